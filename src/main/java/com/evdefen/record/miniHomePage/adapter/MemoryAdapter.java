/*
 * Feeds a RecyclerView with a fixed grid of twelve memory cells. Each cell is bound by position to
 * an entry of the shared items list and sized as a square one third of the screen width.
 * inflateHolder creates the cells, and MemoryViewHolder.bindItem fills them. updateItems replaces
 * the list contents through a DiffUtil pass driven by ListDiffCallback.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.miniHomePage.adapter.diff.ListDiffCallback;
import com.evdefen.record.network.data.ResponseData.ListResData;
import com.evdefen.record.pageFragment.listener.MenuListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;
import java.util.List;

public final class MemoryAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<ListResData> items;
    private final MenuListener listener;
    private int itemSize;

    @Override
     public int getItemCount() {
        // The count is fixed at 12 and does not follow items.size(), so bindHolder needs the list
        // to hold at least 12 entries.
        return 12;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MemoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public MemoryAdapter(Activity act, ArrayList<ListResData> items, MenuListener listener) {
        this.activity = act;
        this.items = items;
        this.listener = listener;

        // Computed once in the constructor; on a 1080px-wide screen each cell is 360px, and
        // integer division drops any remainder.
        this.itemSize = new ScreenDimens(activity).getScreenWidth() / 3;
    }

    public MemoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory_main, parent, false);
        return new MemoryViewHolder(view);
    }

    public void bindHolder(MemoryViewHolder holder, int position) {
        ListResData item = items.get(position);
        holder.bindItem(item, activity, itemSize, listener);
    }

    public final void updateItems(List<ListResData> list) {
        // The diff runs before clear() because the callback holds this same items list as its old
        // list; clearing first would diff against an empty list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(items, list));
        items.clear();
        items.addAll(list);
        // The notification is sent at once, in step with the new list.
        result.dispatchUpdatesTo(MemoryAdapter.this);
    }

}
