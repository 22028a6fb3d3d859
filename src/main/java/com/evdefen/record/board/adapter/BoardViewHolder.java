/*
 * Caches the single thumbnail ImageView of a board item, found by the iv_thumb id when the holder
 * is built, so that BoardAdapter can load images into it and attach taps.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class BoardViewHolder extends RecyclerView.ViewHolder {
    private final ImageView thumb;

    public BoardViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.iv_thumb);
        this.thumb = (ImageView) findViewById;
    }

    public final ImageView getThumb() {
        return this.thumb;
    }
}
