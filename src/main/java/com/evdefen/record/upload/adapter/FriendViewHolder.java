/*
 * Keeps a friend row's profile image, name text and add control, each found by id once at
 * construction, so binding code can use the getters without repeated lookups.
 */
package com.evdefen.record.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class FriendViewHolder extends RecyclerView.ViewHolder {

    private final ImageView profileImage;
    private final TextView nameView;
    private final ImageView addButton;

    public FriendViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.iv_profile);

        this.profileImage = (ImageView) view;
        view = itemView.findViewById(R.id.tv_name);

        this.nameView = (TextView) view;
        // The add control is cast to ImageView, so btn_add must be an ImageView or a subclass such
        // as ImageButton, or construction throws ClassCastException.
        view = itemView.findViewById(R.id.btn_add);

        this.addButton = (ImageView) view;
    }

    public final ImageView getProfileImage() {
        return this.profileImage;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final ImageView getAddButton() {
        return this.addButton;
    }
}
