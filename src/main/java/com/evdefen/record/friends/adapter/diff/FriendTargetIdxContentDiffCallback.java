/*
 * Compares two lists of FriendsListData for DiffUtil, using target idx both to match rows and to
 * compare their contents. Intrinsics.areEqual treats two nulls as equal.
 */
package com.evdefen.record.friends.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendTargetIdxContentDiffCallback extends DiffUtil.Callback {
    private final List<ResponseData.FriendsListData> oldList;
    private final List<ResponseData.FriendsListData> newList;

    /**
     * Both lists are held by reference and must stay unchanged while DiffUtil is computing.
     */
    public FriendTargetIdxContentDiffCallback(List<ResponseData.FriendsListData> oldItems, List<ResponseData.FriendsListData> newItem) {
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

    // same item: matched by target id
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getTargetIdx(), this.newList.get(newItemPosition).getTargetIdx());
    }

    // same content: also matched by target id
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because this repeats the areItemsTheSame test, any matched pair is judged unchanged.
        // DiffUtil therefore reports only insertions, removals and moves, and never a change, so
        // edits to other fields of a kept row are not rebound.
        ResponseData.FriendsListData oldData = this.oldList.get(oldItemPosition);
        ResponseData.FriendsListData newData = this.newList.get(newItemPosition);
        return Intrinsics.areEqual(oldData.getTargetIdx(), newData.getTargetIdx());
    }
}
