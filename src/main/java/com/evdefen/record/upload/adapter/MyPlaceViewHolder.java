/*
 * Keeps a saved-place row's views, found by id once per inflated row; MyPlacesAdapter sets the
 * name text and a delete listener on the remove control through the getters.
 */
package com.evdefen.record.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class MyPlaceViewHolder extends RecyclerView.ViewHolder {
    private final ImageView placeImage;
    private final TextView placeNameView;
    private final ImageView removeButton;

    public MyPlaceViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.iv_place);
        this.placeImage = (ImageView)view;
        view = itemView.findViewById(R.id.tv_place);
        this.placeNameView = (TextView)view;
        // As in the other holders, a view of the wrong type at btn_remove makes the cast throw
        // ClassCastException.
        view = itemView.findViewById(R.id.btn_remove);
        this.removeButton = (ImageView)view;
    }

    public final TextView getPlaceNameView() {
        return this.placeNameView;
    }

    public final ImageView getRemoveButton() {
        return this.removeButton;
    }
}
