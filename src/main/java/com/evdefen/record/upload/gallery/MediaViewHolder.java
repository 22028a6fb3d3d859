/*
 * Keeps the row view of one media cell, the same view the base class holds as itemView, so callers
 * can reach it through getContainerView.
 */
package com.evdefen.record.upload.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MediaViewHolder extends RecyclerView.ViewHolder {

    private final View containerView;

    public final View getContainerView() {
        return this.containerView;
    }

    public MediaViewHolder(View containerView) {
        super(containerView);

        this.containerView = containerView;
    }

}
