/*
 * Tells DiffUtil how two lists of ListResData relate for MemoryAdapter.updateItems: param2
 * identifies an entry, and param1 decides whether its content changed.
 */
package com.evdefen.record.miniHomePage.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData.ListResData;

import java.util.List;
import java.util.Objects;

/**
 * @apiNote 아이템이 이전과 같은지 비교 하고 위치가 바뀐경우 알려주는 callback조건을 설정한다.
 * */
public final class ListDiffCallback extends DiffUtil.Callback {
    private final List<ListResData> oldItems;
    private final List<ListResData> newItems;

    public ListDiffCallback(List<ListResData> oldItems, List<ListResData> newItem) {
        this.oldItems = oldItems;
        this.newItems = newItem;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals lets two null param2 values match, so such entries are treated as the
        // same item.
        return Objects.equals(this.oldItems.get(oldItemPosition).getParam2(), this.newItems.get(newItemPosition).getParam2());
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // param1 is the image path MemoryViewHolder loads, so a change here makes DiffUtil report
        // a change for that cell and its image is bound again.
        return Objects.equals(this.oldItems.get(oldItemPosition).getParam1(), this.newItems.get(newItemPosition).getParam1());
    }
}
