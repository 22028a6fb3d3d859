package com.evdefen.record.board.adapter;

import android.view.View;

/**
 * Shared click listener that ignores clicks; PhotoDetailViewHolder sets it on its photo view.
 */
final class PhotoDetailNoOpClickListener implements View.OnClickListener {
    public static final PhotoDetailNoOpClickListener INSTANCE = new PhotoDetailNoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
