/*
 * Compares an old and a new device media list for DiffUtil, identifying each item by its file
 * path.
 */
package com.evdefen.record.upload.gallery;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 디바이스 미디어 목록 Diff Utils
 */
public final class MediaDiffCallback extends DiffUtil.Callback {

    private final List<MediaItem> oldList;

    private final List<MediaItem> newList;

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getPath(), this.newList.get(newItemPosition).getPath());
    }


    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        MediaItem oldItem = this.oldList.get(oldItemPosition);
        MediaItem newItem = this.newList.get(newItemPosition);

        // Contents are judged only on the selected flag. Toggling selection rebinds the row, while
        // changes to the checked flag or the other fields do not. Because MediaItem is mutable,
        // the two lists must hold distinct objects; otherwise a flag flipped on a shared item
        // reads the same on both sides.
        return oldItem.getSelected() == newItem.getSelected();
    }

    public MediaDiffCallback(List<MediaItem> oldItems, List<MediaItem> newItem) {
        super();
        this.oldList = oldItems;
        this.newList = newItem;
    }

}
