/*
 * Holds the cover image and title views of one album item, found once when the holder is created,
 * so AlbumAdapter can reuse them on every bind.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView title;

    public AlbumViewHolder(View view) {
        super(view);
        // The item layout must contain iv_album as an ImageView and tv_album as a TextView, or
        // these casts fail.
        View findViewById = view.findViewById(R.id.iv_album);
        this.cover = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.tv_album);
        this.title = (TextView) findViewById2;
    }

    public final ImageView getCover() {
        return this.cover;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
