/*
 * Caches the PhotoView with id list_image from an inflated page, so that PhotoPagerAdapter can
 * load images into it on every bind without a fresh lookup.
 */
package com.evdefen.record.board.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.evdefen.record.R;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {

    private final PhotoView photoView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        this.photoView = (PhotoView) itemView.findViewById(R.id.list_image);
    }

    public final PhotoView getPhotoView() {
        return photoView;
    }
}
