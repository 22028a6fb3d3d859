/*
 * Tells DiffUtil how an old and a new album list differ. Two entries are the same album when their
 * album indexes are equal, and that album is unchanged when the creation dates are also equal.
 * DiffUtil calls the size methods and then these comparisons, passing positions into the two lists
 * kept from the constructor.
 */
package com.evdefen.record.upload.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

public final class AlbumDiffCallback extends DiffUtil.Callback {

    private final List<ResponseData.AlbumListData> oldList;

    private final List<ResponseData.AlbumListData> newList;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getAlbumIdx(), this.newList.get(newItemPosition).getAlbumIdx());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ResponseData.AlbumListData oldItem = this.oldList.get(oldItemPosition);
        ResponseData.AlbumListData newItem = this.newList.get(newItemPosition);

        // Only the creation date is compared, so an album that changes other fields but keeps its
        // date counts as unchanged and its row is not rebound.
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

    public AlbumDiffCallback(List<ResponseData.AlbumListData> oldItems, List<ResponseData.AlbumListData> newItem) {
        super();
        this.oldList = oldItems;
        this.newList = newItem;
    }
}
