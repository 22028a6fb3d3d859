/*
 * Shows a checkable list of the user's albums. Each checked state is reported to the owning
 * activity through addSelection and removeSelection. A row binds the title, a cover loaded from
 * the CDN base plus the server path, and a checkbox whose starting state comes from selectedIdxs.
 * updateAlbums swaps the preselected set and the album list together and then notifies the view.
 */
package com.evdefen.record.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.AlbumChoiceActivity;
import com.evdefen.record.upload.adapter.diff.AlbumDiffCallback;

import java.util.ArrayList;
import java.util.List;

/** 내 앨범을 Show하는 Gallary용 Adapter */
public final class ChoiceAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Albums are shown with a checkbox each. The selection itself lives in the activity, and this
     * adapter only reads it through selectedIdxs.
     */
    private final AlbumChoiceActivity activity;
    /**
     * Held by reference and refilled in place by updateAlbums, so the caller's list changes with
     * it.
     */
    private ArrayList<ResponseData.AlbumListData> items;
    /**
     * These are the album idx strings that start checked. They are compared with getAlbumIdx() on
     * every bind.
     */
    private ArrayList<String> selectedIdxs;

    public ChoiceAlbumAdapter(AlbumChoiceActivity act, ArrayList<ResponseData.AlbumListData> items, ArrayList<String> idxs)
    {
        this.activity = act;
        this.items = items;
        this.selectedIdxs = idxs;
    }

    public final AlbumChoiceActivity getActivity() {
        return activity;
    }

    public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_album, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Each bind sets the title, cover and checkbox of one album row.
     */
    public void bindAlbumHolder(final AlbumViewHolder holder, final int position) {
        holder.getTitleView().setText(items.get(position).getTitle());

        // Cover paths from the server are relative, so they are prefixed with the CDN base before
        // loading.
        ImageLoader.with(activity).load(NetworkManager.getCdnUrl() + items.get(position).getCoverUrl()).apply(RequestOptions.centerCropTransform()).into(holder.getAlbumImage());
        // The listener captures the position at bind time. Rebinding a recycled holder replaces
        // the previous listener.
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    // Checking adds this row's idx and title in the activity, and unchecking
                    // removes them. The position captured at bind time picks the album.
                    activity.addSelection(items.get(position).getAlbumIdx(), items.get(position).getTitle());
                } else {
                    activity.removeSelection(items.get(position).getAlbumIdx(), items.get(position).getTitle());
                }
            }
        });

        // The listener is already attached here, so restoring the saved state also reports it to
        // the activity through addSelection or removeSelection; unchecking first makes a box that is
        // already checked (a reload after onNewIntent) report its album again.
        holder.getCheckBox().setChecked(false);
        // Example: if selectedIdxs holds "12" and this album's idx is "12", the box ends checked
        // and addSelection is called with that idx and title.
        holder.getCheckBox().setChecked(selectedIdxs.contains(items.get(position).getAlbumIdx()));
    }

    public final void updateAlbums(List<ResponseData.AlbumListData> list, ArrayList<String> idxArrayList) {
        // The selection is swapped first, so rows rebound after this update are checked against
        // the new set.
        this.selectedIdxs = idxArrayList;
        // The diff must run before items is cleared. Afterwards it would compare the new list with
        // an empty one.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback)(new AlbumDiffCallback(items, list)));
        this.items.clear();
        this.items.addAll(list);
        // This runs at once, in step with the new list.
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter)ChoiceAlbumAdapter.this);
        // A full refresh follows the diff dispatch, so every visible row is rebound and its
        // checkbox is set again from the new selectedIdxs.
        ChoiceAlbumAdapter.this.notifyDataSetChanged();
    }

    public final ArrayList<ResponseData.AlbumListData> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        // The count follows items, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindAlbumHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createAlbumHolder(parent, viewType);
    }
}
