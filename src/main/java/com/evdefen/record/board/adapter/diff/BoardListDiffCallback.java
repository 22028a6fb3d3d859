/*
 * Tells DiffUtil how an old and a new board list differ. Rows count as the same item when their
 * postIdx values are equal under Objects.equals, so two null ids also match. Both lists are stored
 * by reference, so neither may change while DiffUtil.calculateDiff reads them.
 */
package com.evdefen.record.board.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;
import java.util.Objects;

public class BoardListDiffCallback extends DiffUtil.Callback
{
    private final List<ResponseData.BoardListData> oldItems;
    private final List<ResponseData.BoardListData> newItems;

    public BoardListDiffCallback(final List<ResponseData.BoardListData> oldItems,
                                 final List<ResponseData.BoardListData> newItem)
    {
        super();

        this.oldItems = oldItems;
        this.newItems = newItem;
    }

    @Override
    public int getOldListSize()
    {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Each position DiffUtil passes is within its own list's size, so get never goes out of
        // range here.
        return Objects.equals( oldItems.get(oldItemPosition).getPostIdx(), newItems.get(newItemPosition).getPostIdx() );
    }

    @Override
    public int getNewListSize()
    {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        // This compares the whole post data, so a matched pair whose contents changed gets a rebind.
        return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }
}
