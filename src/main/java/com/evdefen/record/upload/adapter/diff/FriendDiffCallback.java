/*
 * Compares an old and a new friend list for DiffUtil. Entries are matched by target index, and a
 * matched entry is unchanged as long as its target nickname is the same. Intrinsics.areEqual
 * returns true when both values are null, so two entries with no index are taken as the same
 * friend.
 */
package com.evdefen.record.upload.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

/**
 * 친구 목록 Diff Utils
 */
public final class FriendDiffCallback extends DiffUtil.Callback {

    private final List<ResponseData.FriendsListData> oldList;

    private final List<ResponseData.FriendsListData> newList;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getTargetIdx(), this.newList.get(newItemPosition).getTargetIdx());
    }


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ResponseData.FriendsListData oldItem = this.oldList.get(oldItemPosition);
        ResponseData.FriendsListData newItem = this.newList.get(newItemPosition);

        // A friend whose nickname changes is reported as changed and rebound; a change to any
        // other field goes undetected.
        return Intrinsics.areEqual(oldItem.getTargetNickName(), newItem.getTargetNickName());
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    public FriendDiffCallback(List<ResponseData.FriendsListData> oldItems, List<ResponseData.FriendsListData> newItem) {
        super();

        this.oldList = oldItems;
        this.newList = newItem;
    }
}
