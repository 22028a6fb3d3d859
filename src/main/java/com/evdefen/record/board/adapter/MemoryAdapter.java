/*
 * Shows posts as image tiles, each half the screen width less a margin, and forwards a tap to
 * SearchListener.onSearchQuery with the post's index string. createHolder computes the tile width
 * and stores it in a field, and bindMemory uses it as the image decode size, so the width must be
 * set before any bind. RecyclerView creates a holder before it binds it, which keeps this order.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.SearchListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;

public final class MemoryAdapter extends RecyclerView.Adapter<MemoryViewHolder> {
    private final Activity activity;
    /**
     * Tile size in pixels, zero until the first holder is created.
     */
    private int itemWidth;
    private final SearchListener listener;
    private final ArrayList<ResponseData.BoardListData> posts;

    public MemoryAdapter(Activity act, ArrayList<ResponseData.BoardListData> posts, SearchListener listener) {
        this.activity = act;
        this.posts = posts;
        this.listener = listener;
    }

    public void bindMemory(MemoryViewHolder memoryViewHolder, final int i) {
        // Loads the post's file from the CDN as a square center crop that is itemWidth on each
        // side, with an empty placeholder while it loads.
        ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.posts.get(i).getFileUrl()).placeholder(R.drawable.empty_drawable).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().override(this.itemWidth, this.itemWidth)).into(memoryViewHolder.getImage());
        memoryViewHolder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read at tap time, and a null index or a null listener makes the tap
                // do nothing.
                String postIdx = posts.get(i).getPostIdx();
                if (postIdx != null) {
                    SearchListener searchListener = listener;
                    if (searchListener != null) {
                        searchListener.onSearchQuery(postIdx);
                    }
                }
            }
        });
    }

    @NonNull
    public MemoryViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_memory_list, viewGroup, false);
        // Half the screen width minus 24dp of spacing
        float margin = this.activity.getResources().getDisplayMetrics().density * 24.0f;
        // Recomputed for each new holder, with the same result each time: for a 1080-pixel screen
        // at density 3.0 the margin is 72 pixels and the width is 540 - 72 = 468.
        this.itemWidth = (new ScreenDimens((Context) this.activity).getScreenWidth() / 2) - ((int) margin);
        return new MemoryViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.posts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MemoryViewHolder memoryViewHolder, int i) {
        bindMemory(memoryViewHolder, i);
    }

    @NonNull
    @Override
    public MemoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
