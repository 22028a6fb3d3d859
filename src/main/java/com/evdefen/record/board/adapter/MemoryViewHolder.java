/*
 * Holds the image and text views of one memory item, found by id once when the holder is created.
 * MemoryAdapter loads images into, and attaches taps to, the image it gets through getImage.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class MemoryViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView text;

    public MemoryViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.imageView);
        this.image = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.textView);
        this.text = (TextView) findViewById2;
    }

    public final ImageView getImage() {
        return this.image;
    }
}
