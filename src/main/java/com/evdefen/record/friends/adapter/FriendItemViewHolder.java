/*
 * Holds the container layout, image and name views of a friend row, looked up once by id when the
 * holder is created, so binding code reaches them through the getters without repeated view
 * lookups.
 */
package com.evdefen.record.friends.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class FriendItemViewHolder extends RecyclerView.ViewHolder {
    private final ConstraintLayout itemLayout;
    private final ImageView image;
    private final TextView name;

    public FriendItemViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.item_friend);

        // The item_friend view must be a ConstraintLayout, or this cast throws ClassCastException.
        this.itemLayout = (ConstraintLayout) findViewById;
        this.image = itemView.findViewById(R.id.friend_image);
        this.name = itemView.findViewById(R.id.friend_name);
    }

    public final ConstraintLayout getItemLayout() {
        return this.itemLayout;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final TextView getName() {
        return this.name;
    }
}
