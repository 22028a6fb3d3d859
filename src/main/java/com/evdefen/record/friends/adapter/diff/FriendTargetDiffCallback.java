/*
 * Compares two lists of FriendsListData for DiffUtil. Rows are matched by target idx, and a
 * matched row counts as changed only when its target nickname differs. Intrinsics.areEqual treats
 * two nulls as equal.
 */
package com.evdefen.record.friends.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendTargetDiffCallback extends DiffUtil.Callback {
    private final List<ResponseData.FriendsListData> oldList;
    private final List<ResponseData.FriendsListData> newList;

    /**
     * Both lists are held by reference and must stay unchanged while DiffUtil is computing.
     */
    public FriendTargetDiffCallback(List<ResponseData.FriendsListData> oldItems, List<ResponseData.FriendsListData> newItem) {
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

    // same content: matched by target nickname
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: for the same target idx, a different nickname gives a change event and the row
        // is rebound in place. If only other fields differ while the nickname matches, no update
        // is reported.
        ResponseData.FriendsListData oldData = this.oldList.get(oldItemPosition);
        ResponseData.FriendsListData newData = this.newList.get(newItemPosition);
        return Intrinsics.areEqual(oldData.getTargetNickName(), newData.getTargetNickName());
    }
}
