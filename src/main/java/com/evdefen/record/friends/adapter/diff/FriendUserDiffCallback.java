/*
 * Compares two lists of FriendsListData for DiffUtil. Rows are matched by user idx, not by target
 * idx, and a matched row counts as changed when its target nickname differs. Intrinsics.areEqual
 * treats two nulls as equal.
 */
package com.evdefen.record.friends.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendUserDiffCallback extends DiffUtil.Callback {
    private final List<ResponseData.FriendsListData> oldList;
    private final List<ResponseData.FriendsListData> newList;

    /**
     * Both lists are held by reference and must stay unchanged while DiffUtil is computing.
     */
    public FriendUserDiffCallback(List<ResponseData.FriendsListData> oldItems, List<ResponseData.FriendsListData> newItem) {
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

    // same item: matched by user id
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getUserIdx(), this.newList.get(newItemPosition).getUserIdx());
    }

    // same content: matched by target nickname
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: for the same user idx, a different target nickname gives a change event for
        // that row. Rows that share a user idx but have different target idx values are still
        // treated as one item.
        ResponseData.FriendsListData oldData = this.oldList.get(oldItemPosition);
        ResponseData.FriendsListData newData = this.newList.get(newItemPosition);
        return Intrinsics.areEqual(oldData.getTargetNickName(), newData.getTargetNickName());
    }
}
