/*
 * Tells DiffUtil how two lists of album entries relate: albumIdx decides whether two entries are
 * the same album, and coverUrl decides whether it looks the same. Both lists are held by
 * reference, so neither may change while the diff runs.
 */
package com.evdefen.record.miniHomePage.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData.AlbumResponseData;

import java.util.List;
import java.util.Objects;

/**
 * @apiNote 아이템이 이전과 같은지 비교 하고 위치가 바뀐경우 알려주는 callback조건을 설정한다.
 * */
public final class AlbumDiffCallback extends DiffUtil.Callback {
    private final List<AlbumResponseData> oldItems;
    private final List<AlbumResponseData> newItems;

    public AlbumDiffCallback(List<AlbumResponseData> oldItems, List<AlbumResponseData> newItem) {
        this.oldItems = oldItems;
        this.newItems = newItem;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(this.oldItems.get(oldItemPosition).getAlbumIdx(), this.newItems.get(newItemPosition).getAlbumIdx());
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only the cover URL is compared, so a change in any other field produces no update;
        // Objects.equals treats two nulls as equal.
        return Objects.equals(this.oldItems.get(oldItemPosition).getCoverUrl(), this.newItems.get(newItemPosition).getCoverUrl());
    }
}
