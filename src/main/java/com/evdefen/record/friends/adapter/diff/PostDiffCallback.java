/*
 * Compares two lists of BoardListData for DiffUtil, using post idx both to match rows and to
 * compare their contents. Intrinsics.areEqual treats two nulls as equal.
 */
package com.evdefen.record.friends.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PostDiffCallback extends DiffUtil.Callback {
    private final List<ResponseData.BoardListData> oldList;
    private final List<ResponseData.BoardListData> newList;

    /**
     * Both lists are held by reference and must stay unchanged while DiffUtil is computing.
     */
    public PostDiffCallback(List<ResponseData.BoardListData> oldItems, List<ResponseData.BoardListData> newItem) {
        this.oldList = oldItems;
        this.newList = newItem;
    }

    // size of the old list
    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    // size of the new list
    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    // same item: matched by post id
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getPostIdx(), this.newList.get(newItemPosition).getPostIdx());
    }

    // same content: also matched by post id
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because this repeats the areItemsTheSame test, a matched post is always judged
        // unchanged. DiffUtil therefore emits only insertions, removals and moves, and edits to
        // other fields of a kept post are not rebound.
        ResponseData.BoardListData oldData = this.oldList.get(oldItemPosition);
        ResponseData.BoardListData newData = this.newList.get(newItemPosition);
        return Intrinsics.areEqual(oldData.getPostIdx(), newData.getPostIdx());
    }
}
