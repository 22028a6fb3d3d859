/*
 * Tells DiffUtil how two lists of board posts relate: postIdx identifies a post, and createDate
 * decides whether its content changed. Both lists are held by reference, so neither may change
 * while the diff runs.
 */
package com.evdefen.record.miniHomePage.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData.BoardListData;

import java.util.List;
import java.util.Objects;

/**
 * @apiNote 아이템이 이전과 같은지 비교 하고 위치가 바뀐경우 알려주는 callback조건을 설정한다.
 * */
public final class BoardDiffCallback extends DiffUtil.Callback {
    private final List<BoardListData> oldItems;
    private final List<BoardListData> newItems;

    public BoardDiffCallback(List<BoardListData> oldItems, List<BoardListData> newItem) {
        this.oldItems = oldItems;
        this.newItems = newItem;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(this.oldItems.get(oldItemPosition).getPostIdx(), this.newItems.get(newItemPosition).getPostIdx());
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Two posts with the same postIdx and createDate count as unchanged even if other fields
        // differ; two null dates compare equal.
        return Objects.equals(this.oldItems.get(oldItemPosition).getCreateDate(), this.newItems.get(newItemPosition).getCreateDate());
    }
}
