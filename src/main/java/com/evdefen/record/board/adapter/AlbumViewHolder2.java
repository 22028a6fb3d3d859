package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

/**
 * Keeps the root ConstraintLayout as well as the image, because RecordAlbumBoardAdapter rebuilds the
 * image's constraints inside it on every bind. item_board must be a ConstraintLayout.
 */
public final class AlbumViewHolder2

        extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final ConstraintLayout itemLayout;

    public AlbumViewHolder2(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.item_board);
        this.itemLayout = (ConstraintLayout) findViewById;
        View findViewById2 = itemView.findViewById(R.id.board_image);
        this.image = (ImageView) findViewById2;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final ConstraintLayout getItemLayout() {
        return this.itemLayout;
    }

}
