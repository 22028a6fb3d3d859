/*
 * Holds one row of the album order list and links its drag handle to an ItemClearCallback.
 * Pressing the handle passes this holder to the callback, while AlbumOrderAdapter.bindItem fills
 * the title view.
 */
package com.evdefen.record.board.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.utils.touch.ItemClearCallback;

public final class OrderViewHolder extends RecyclerView.ViewHolder {
    private final ImageView arrow;
    private final TextView title;

    public OrderViewHolder(View view, final ItemClearCallback listener) {
        super(view);
        ((ImageView) view.findViewById(ResourceIds.Id.album_arrange)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                // Dragging starts as soon as the handle is pressed
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onItemCleared(OrderViewHolder.this);
                }
                // Returning false leaves the event unconsumed, so it goes on to the view's own
                // handling and its parents.
                return false;
            }
        });
        View findViewById = view.findViewById(R.id.album_arrange);
        this.arrow = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.album_title);
        this.title = (TextView) findViewById2;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
