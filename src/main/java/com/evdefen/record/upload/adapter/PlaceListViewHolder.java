/*
 * Keeps a place-picker row's image and title, found by id once per inflated row;
 * MyPlacesListAdapter sets the place name on the title and makes both views clickable.
 */
package com.evdefen.record.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class PlaceListViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView titleView;

    public PlaceListViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.iv_place);
        this.imageView = (ImageView)view;
        view = itemView.findViewById(R.id.tv_place);
        this.titleView = (TextView)view;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
