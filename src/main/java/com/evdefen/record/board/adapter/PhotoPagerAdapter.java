/*
 * Adapts a list of board attachments to pager pages inflated from item_list_image. Unlike
 * PhotoListAdapter, it does the image loading in onBindViewHolder itself and uses PhotoViewHolder
 * only as a cache for the PhotoView. Each bind appends the attachment's file URL to the CDN base,
 * loads the result without transformation and sets a click listener that does nothing.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.BoardListener;

import java.util.ArrayList;

public final class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    private final ArrayList<ResponseData.BoardAttachData> items;
    private final Activity activity;
    private final BoardListener fragment;

    public PhotoPagerAdapter(Activity act, ArrayList<ResponseData.BoardAttachData> items, BoardListener fragment) {
        this.activity = act;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_image, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        // The Activity supplies the loader's context. Loading into the holder's cached view on
        // every bind lets a recycled page replace the image of the attachment it showed before.
        ImageLoader.with(activity)
                .load(NetworkManager.getCdnUrl() + items.get(position).getFileUrl())
                .apply(com.bumptech.glide.request.RequestOptions.noTransformation())
                .into(holder.getPhotoView());

        // The shared no-op listener is set again on each bind, so a recycled view keeps no click
        // behaviour from elsewhere.
        holder.getPhotoView().setOnClickListener(PhotoPagerNoOpClickListener.INSTANCE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
