/*
 * Compares old and new reply lists for DiffUtil. A reply keeps its identity through equal replyIdx
 * values. Its row is reported changed only when getContents differs, so a change in any other
 * field of a matched reply leaves the row as it was.
 */
package com.evdefen.record.board.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;
import java.util.Objects;

public class ReplyDiffCallback extends DiffUtil.Callback
{
    private final List<ResponseData.ReplyResData> oldItems;
    private final List<ResponseData.ReplyResData> newItems;

    public ReplyDiffCallback(final List<ResponseData.ReplyResData> oldItems,
                             final List<ResponseData.ReplyResData> newItem)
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
        return Objects.equals( oldItems.get(oldItemPosition).getReplyIdx(), newItems.get(newItemPosition).getReplyIdx() );
    }

    @Override
    public int getNewListSize()
    {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Objects.equals counts two null contents as equal, and a null against a non-null as a
        // change that triggers a rebind.
        return Objects.equals(oldItems.get(oldItemPosition).getContents(), newItems.get(newItemPosition).getContents());
    }
}
