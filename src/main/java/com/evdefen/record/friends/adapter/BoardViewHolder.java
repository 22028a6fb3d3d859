/*
 * Holds one board row for a RecyclerView: the constructor finds the row's container, image and
 * friend nickname views once, and the getters return those same instances. Binding code therefore
 * never repeats the view search, and a recycled holder keeps the same three views.
 */
package com.evdefen.record.friends.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

import org.jetbrains.annotations.NotNull;

public final class BoardViewHolder extends RecyclerView.ViewHolder {

    @NotNull
    private final ConstraintLayout boardLayout;
    @NotNull
    private final ImageView boardImage;
    @NotNull
    private final TextView friendNick;

    @NotNull
    public final ConstraintLayout getBoardLayout() {
        return this.boardLayout;
    }

    @NotNull
    public final ImageView getBoardImage() {
        return this.boardImage;
    }

    @NotNull
    public final TextView getFriendNick() {
        return this.friendNick;
    }

    /**
     * The inflated row must have item_board as a ConstraintLayout, board_image as an ImageView and
     * board_friend_nick as a TextView, or a cast here throws ClassCastException.
     */
    public BoardViewHolder(@NotNull View itemView) {
        super(itemView);
        View view = itemView.findViewById(R.id.item_board);
        this.boardLayout = (ConstraintLayout) view;
        view = itemView.findViewById(R.id.board_image);
        this.boardImage = (ImageView) view;
        view = itemView.findViewById(R.id.board_friend_nick);
        this.friendNick = (TextView) view;
    }
}
