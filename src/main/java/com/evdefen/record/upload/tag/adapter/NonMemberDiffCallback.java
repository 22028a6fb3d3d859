/*
 * DiffUtil callback over two lists of non-members. Items are treated as the same entry when their
 * nonIdx values match, and matched entries count as unchanged when createDate is equal, so changes
 * in other fields alone are not reported as updates.
 */
package com.evdefen.record.upload.tag.adapter;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

public final class NonMemberDiffCallback extends DiffUtil.Callback
{

    private final List<ResponseData.NonMemberData> oldItems;
    private final List<ResponseData.NonMemberData> newItems;


    // Size of the old list.
    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    // Same item when the non-member ids match.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Intrinsics.areEqual is null-safe, so two null ids count as the same item.
        return Intrinsics.areEqual(((ResponseData.NonMemberData)this.oldItems.get(oldItemPosition)).getNonIdx(), ((ResponseData.NonMemberData)this.newItems.get(newItemPosition)).getNonIdx());
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    // Same contents when the creation dates match.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ResponseData.NonMemberData oldItem = (ResponseData.NonMemberData)this.oldItems.get(oldItemPosition);
        ResponseData.NonMemberData newItem = (ResponseData.NonMemberData)this.newItems.get(newItemPosition);
        return Intrinsics.areEqual(oldItem.getCreateDate(), newItem.getCreateDate());
    }

    /**
     * Both lists are kept as given; changing either one while a diff runs changes the result.
     */
    public NonMemberDiffCallback(List<ResponseData.NonMemberData> oldItems, List<ResponseData.NonMemberData> newItems) {
        super();
        this.oldItems = oldItems;
        this.newItems = newItems;
    }
}
