/*
 * Shows memory items, each an image loaded from the CDN with a dark overlay and a caption, and
 * turns a tap into a search request for the hosting screen. onCreateViewHolder inflates the row
 * and also works out the square image size that every later bind uses, so a holder must be created
 * before any bind reads imageSize. Taps reach the SearchListener either as a plain query string or
 * as a Bundle, chosen by whether the item has a memory type.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.evdefen.record.R;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.SearchListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;

public final class MemoryListAdapter

extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Side of the square image request in pixels, set in createHolder; it stays 0 until the first
     * holder is made.
     */
    private int imageSize;
    /**
     * Kept by reference, not copied, so the caller owns this list and must notify the adapter when
     * it changes.
     */
    private final ArrayList<ResponseData.ListResData> items;
    private final SearchListener listener;

    public MemoryListAdapter(Activity act, ArrayList<ResponseData.ListResData> items, SearchListener listener) {
        this.activity = act;
        this.items = items;
        this.listener = listener;
    }

    public MemoryViewHolder2 createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_memory_list, viewGroup, false);
        Resources resources = this.activity.getResources();
        float scale = resources.getDisplayMetrics().density;
        // Two columns: half the screen width minus 24dp
        this.imageSize = (new ScreenDimens(this.activity).getScreenWidth() / 2) - ((int) (((float) 24) * scale));
        return new MemoryViewHolder2(view);
    }

    public void bindHolder(MemoryViewHolder2 viewHolder, int position) {
        // SRC_ATOP draws the translucent color only over the image's own pixels, so the picture is
        // darkened without tinting the area around it.
        viewHolder.getImageView().setColorFilter(Color.parseColor("#54000000"), PorterDuff.Mode.SRC_ATOP);
        // The URL is the CDN base followed by getParam1. The placeholder shows while loading, and
        // the override makes the loader decode a center-cropped square of imageSize pixels.
        ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.items.get(position).getParam1()).placeholder(R.drawable.empty_drawable).apply(RequestOptions.centerCropTransform().override(this.imageSize, this.imageSize)).into(viewHolder.getImageView());
        CharSequence charSequence = this.items.get(position).getParam3();
        Object obj = null;
        // obj works as a flag: it is non-null exactly when the caption is null or empty, and then
        // the text is cleared.
        if (charSequence == null || charSequence.length() == 0) {
            obj = 1;
        }
        if (obj == null) {
            viewHolder.getTextView().setText(this.items.get(position).getParam3());
        } else {
            viewHolder.getTextView().setText("");
        }
        // The listener reads the item at the position this row was bound with, and it does so at
        // tap time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Items without a memory type open the post, the others open a search
                if (items.get(position).getParam4() == null) {
                    String param2 = items.get(position).getParam2();
                    // With no param2 or no listener, the tap does nothing.
                    if (param2 != null) {
                        if (listener != null) {
                            listener.onSearchQuery(param2);
                        }
                    }
                } else {
                    // These keys must match what the onSearchBundle receiver reads. Values may be
                    // null, because Bundle.putString accepts null.
                    Bundle bundle = new Bundle();
                    bundle.putString("searchIdx", items.get(position).getParam2());
                    bundle.putString("searchText", items.get(position).getParam3());
                    bundle.putString("memory_type", items.get(position).getParam4());
                    if (listener != null) {
                        listener.onSearchBundle(bundle);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MemoryViewHolder2.
        this.bindHolder((MemoryViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
