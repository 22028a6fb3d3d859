/*
 * Compares two lists of FriendsListData for DiffUtil. Rows count as the same item when their
 * target idx values are equal, and as having the same contents when their friend idx values are
 * equal. Intrinsics.areEqual treats two nulls as equal.
 */
package com.evdefen.record.friends.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendIdxDiffCallback extends DiffUtil.Callback {
    private final List<ResponseData.FriendsListData> oldList;
    private final List<ResponseData.FriendsListData> newList;

    /**
     * Both lists are held by reference, so they must not change while DiffUtil is computing.
     */
    public FriendIdxDiffCallback(List<ResponseData.FriendsListData> oldItems, List<ResponseData.FriendsListData> newItem) {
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

    // same content: matched by friend id
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: two rows with the same target idx but different friend idx pass areItemsTheSame
        // and fail here, so DiffUtil reports a change for that row instead of a removal and an
        // insertion.
        ResponseData.FriendsListData oldData = this.oldList.get(oldItemPosition);
        ResponseData.FriendsListData newData = this.newList.get(newItemPosition);
        return Intrinsics.areEqual(oldData.getFriendIdx(), newData.getFriendIdx());
    }
}
