/*
 * Holds the three child views of one friend row (a profile image, a name label and a cancel icon).
 * They are looked up once when the holder is built, so binding code can reach them through the
 * getters without searching the row again.
 */
package com.evdefen.record.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class FriendViewHolder2 extends RecyclerView.ViewHolder {

    private final ImageView profileImage;

    private final TextView nameText;
    private final ImageView cancelButton;

    public final ImageView getProfileImage() {
        return this.profileImage;
    }

    public final TextView getNameText() {
        return this.nameText;
    }

    public final ImageView getCancelButton() {
        return this.cancelButton;
    }

    /**
     * The row layout must contain views with these three ids and of these types, because a view of
     * another type makes the cast throw ClassCastException here.
     */
    public FriendViewHolder2(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.iv_profile);

        this.profileImage = (ImageView) view;
        view = itemView.findViewById(R.id.tv_name);

        this.nameText = (TextView) view;
        view = itemView.findViewById(R.id.btn_cancel);

        this.cancelButton = (ImageView) view;

    }
}
