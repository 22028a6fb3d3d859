/*
 * Compares an old and a new place list for DiffUtil, identifying each entry by its place name and
 * treating it as unchanged while its creation date stays the same. getChangePayload only defers to
 * the base class, so no partial update data is produced.
 */
package com.evdefen.record.upload.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

/**
 * 장소 목록 Diff Utils
 */
public final class MyPlaceDiffCallback extends DiffUtil.Callback {

    private final List<ResponseData.MyPlaceData> oldList;

    private final List<ResponseData.MyPlaceData> newList;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        // Identity rests on the place name: renaming a place shows up as one removal plus one
        // insertion rather than a change, and two places with the same name are taken as one item.
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getPlaceName(), this.newList.get(newItemPosition).getPlaceName());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ResponseData.MyPlaceData oldItem = this.oldList.get(oldItemPosition);
        ResponseData.MyPlaceData newItem = this.newList.get(newItemPosition);

        return Intrinsics.areEqual(oldItem.getCreateDate(), newItem.getCreateDate());
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base DiffUtil.Callback returns null here, so a changed place is rebound in full
        // rather than through a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    public MyPlaceDiffCallback(List<ResponseData.MyPlaceData> oldItems, List<ResponseData.MyPlaceData> newItem) {

        super();
        this.oldList = oldItems;
        this.newList = newItem;
    }
}
