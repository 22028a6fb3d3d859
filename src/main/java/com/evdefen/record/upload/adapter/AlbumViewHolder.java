/*
 * Keeps an album row's image, title and check box, each found by id once when the holder is built,
 * so whoever binds the row reaches them through the getters instead of searching the view tree on
 * every bind.
 */
package com.evdefen.record.upload.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    private final ImageView albumImage;
    private final TextView titleView;
    private final CheckBox checkBox;

    public AlbumViewHolder(View itemView) {
        super(itemView);

        // A missing id leaves the field null, while a view of another type makes the cast throw
        // ClassCastException here.
        View view = itemView.findViewById(R.id.iv_album);

        this.albumImage = (ImageView) view;
        view = itemView.findViewById(R.id.tv_album);

        this.titleView = (TextView) view;
        view = itemView.findViewById(R.id.cb_album);

        this.checkBox = (CheckBox) view;
    }

    public final ImageView getAlbumImage() {
        return this.albumImage;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final CheckBox getCheckBox() {
        return this.checkBox;
    }
}
