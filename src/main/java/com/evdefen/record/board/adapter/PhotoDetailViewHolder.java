/*
 * Shows one board attachment in a zoomable PhotoView cached by the constructor. bind builds the
 * image address by appending the attachment's file URL to the CDN base from NetworkManager. It
 * loads that address with the Activity as the loader's context and then gives the view a click
 * listener that does nothing.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.BoardListener;

public final class PhotoDetailViewHolder extends RecyclerView.ViewHolder {

    private final PhotoView photoView;

    public PhotoDetailViewHolder(View itemView) {
        super(itemView);
        this.photoView = (PhotoView) itemView.findViewById(R.id.list_image);
    }

    public final void bind(final Activity act, final ResponseData.BoardAttachData item, final BoardListener fragment) {

        // noTransformation stops the loader from cropping or reshaping the image, so the full
        // picture reaches the PhotoView. Loading into the same view on a later bind replaces the
        // earlier request for that view.
        ImageLoader.with(act)
                .load(NetworkManager.getCdnUrl() + item.getFileUrl())
                .apply(com.bumptech.glide.request.RequestOptions.noTransformation())
                .into((PhotoView) itemView.findViewById(R.id.list_image));

        ((PhotoView) itemView.findViewById(R.id.list_image)).setOnClickListener(PhotoDetailNoOpClickListener.INSTANCE);
    }
}
