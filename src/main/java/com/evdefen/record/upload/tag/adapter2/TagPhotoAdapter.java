/*
 * Shows a list of strings in a RecyclerView, one row per entry, each row inflated from
 * fragment_tag_photo and handed to a TagViewHolder together with the activity. The adapter keeps
 * the caller's list reference rather than a copy, so the row count follows that list's current
 * size.
 */
package com.evdefen.record.upload.tag.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

import java.util.ArrayList;

public final class TagPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<String> items;

    public TagPhotoAdapter(Activity act, ArrayList<String> items) {
        this.activity = act;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tag_photo, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(activity, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
