/*
 * Holds the image, name and remove-button views of a recent-friend row, looked up once by id in
 * the constructor. Binding code reads them through the getters to fill in data and attach click
 * handlers.
 */
package com.evdefen.record.friends.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class RecentFriendViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView name;
    private final ImageView removeButton;

    public RecentFriendViewHolder(View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.recently_image);
        this.name = itemView.findViewById(R.id.recently_name);
        this.removeButton = itemView.findViewById(R.id.btn_remove);
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final TextView getName() {
        return this.name;
    }

    public final ImageView getRemoveButton() {
        return this.removeButton;
    }
}
