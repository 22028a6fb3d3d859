/*
 * Adapts a list of board attachments to PhotoDetailViewHolder rows inflated from item_list_image.
 * Each bind passes the stored Activity and BoardListener, together with the attachment at that
 * position, to the holder, which does the image loading. The adapter keeps the caller's list
 * itself rather than a copy, so later changes to that list show up only after the caller notifies
 * the adapter.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.BoardListener;

import java.util.ArrayList;

public final class PhotoListAdapter extends RecyclerView.Adapter<PhotoDetailViewHolder> {

    private final ArrayList<ResponseData.BoardAttachData> items;
    private final Activity activity;
    private final BoardListener fragment;

    public PhotoListAdapter(Activity act, ArrayList<ResponseData.BoardAttachData> items, BoardListener fragment) {
        this.activity = act;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public PhotoDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_image, parent, false);
        return new PhotoDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoDetailViewHolder holder, int position) {
        // The position indexes the list directly. Because getItemCount returns the list size, the
        // position stays in range as long as the list is not changed without notifying the
        // adapter.
        ResponseData.BoardAttachData item = items.get(position);
        holder.bind(activity, item, fragment);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
