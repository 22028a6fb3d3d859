/*
 * Backs a fixed grid of eight record cells from a caller-owned list of board entries. Holders are
 * inflated with a square image whose size is set once from ScreenDimens. Each bind passes the
 * entry to the holder, or null past the end of the list, together with the activity, user idx and
 * menu listener. updateItems replaces the list contents in place and lets DiffUtil report the
 * changes.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.miniHomePage.adapter.diff.BoardDiffCallback;
import com.evdefen.record.network.data.ResponseData.BoardListData;
import com.evdefen.record.pageFragment.listener.MenuListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;
import java.util.List;

/**
 * Always shows eight record cells. Slots past the end of items are bound with a null item.
 */
public final class RecordAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * The caller's list is kept, not copied, so updateItems also changes the list the caller
     * holds.
     */
    private final ArrayList<BoardListData> items;
    private final String userIdx;
    private final MenuListener listener;
    /**
     * The side length in pixels for every cell image, computed once in the constructor and shared
     * by all holders.
     */
    private final int itemHeight;

    @Override
    public int getItemCount() {
        // The count does not follow items.size(). With three items, positions 3 to 7 are still
        // bound, each with a null item.
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public RecordAdapter(Activity act, ArrayList<BoardListData> items, String userIdx, MenuListener listener) {
        this.activity = act;
        this.items = items;
        this.userIdx = userIdx;
        this.listener = listener;

        this.itemHeight = new ScreenDimens(activity).getWidthRatio292();
    }

    public RecordViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_main, parent, false);

        RecordViewHolder view_holder = new RecordViewHolder(view);
        // The image is made square once per holder, since itemHeight is fixed at construction.
        view_holder.getRecordImage().getLayoutParams().height = itemHeight;
        view_holder.getRecordImage().getLayoutParams().width = itemHeight;

        return view_holder;
    }

    public void bindHolder(RecordViewHolder holder, int position) {
        // The size check lets fewer than eight items show without an index error. bind receives
        // null for the empty slots.
        BoardListData item = items.size() > position ? items.get(position) : null;
        holder.bind(item, activity, userIdx, listener);
    }

    public final void updateItems(List<BoardListData> list) {
        // Must run before clear(), because the callback's old side is this same items list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new BoardDiffCallback(items, list));
        items.clear();
        items.addAll(list);
        // The notification is sent at once, in step with the new list.
        result.dispatchUpdatesTo(RecordAdapter.this);
    }

}
