/*
 * Lists the replies of one board post and hands the filling of each row to ReplyViewHolder.bind,
 * together with the activity, the adapter itself, the like listener, the hosting fragment and the
 * post id. New data comes in through updateItems. It snapshots the given list, then on the main
 * thread diffs it against the current items with ReplyDiffCallback, swaps the contents in place
 * and dispatches only the changed positions. Rows therefore update one by one instead of the whole
 * list redrawing.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.board.adapter.diff.ReplyDiffCallback;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;
import com.evdefen.record.pageFragment.boardFragment.ReplyFragment;

import java.util.ArrayList;
import java.util.List;

public final class ReplyListAdapter

        extends RecyclerView.Adapter {
    private final Activity activity;
    private final String boardIdx;
    private final LikeListener listener;
    /**
     * The same list object passed to the constructor; updateItems clears and refills it instead of
     * replacing it, so the caller's reference also sees the new replies.
     */
    private ArrayList<ResponseData.ReplyResData> items;
    private final ReplyFragment replyFragment;

    public ReplyListAdapter(Activity act, ArrayList<ResponseData.ReplyResData> items, ReplyFragment replyFragment, LikeListener listener, String boardIdx) {
        this.activity = act;
        this.items = items;
        this.replyFragment = replyFragment;
        this.listener = listener;
        this.boardIdx = boardIdx;
    }


    public ReplyViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false);
        return new ReplyViewHolder(view);
    }

    public void bindHolder(ReplyViewHolder holder, int position) {
        Object data = this.items.get(position);
        ResponseData.ReplyResData data1 = (ResponseData.ReplyResData) data;
        holder.bind(this.activity, data1, this, this.listener, this.replyFragment, this.boardIdx);
    }

    public final void updateItems(List<ResponseData.ReplyResData> list) {
        // Copying first means edits to the caller's list made before the posted task runs do not
        // change what gets shown.
        final List<ResponseData.ReplyResData> newList = new ArrayList<>(list);
        // The list change and the notifications are posted to the main looper together, so the
        // adapter is told of the changes on the UI thread after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // The callback is given the current items list itself, so the diff has to be
                // worked out here, before that list is cleared below.
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ReplyDiffCallback(ReplyListAdapter.this.items, newList));
                ReplyListAdapter.this.items.clear();
                ReplyListAdapter.this.items.addAll(newList);
                // Dispatching only after the refill means the insert, remove and change
                // notifications find the new data when rows rebind.
                diffResult.dispatchUpdatesTo(ReplyListAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds a ReplyViewHolder.
        this.bindHolder((ReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
