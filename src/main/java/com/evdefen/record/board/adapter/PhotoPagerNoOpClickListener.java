package com.evdefen.record.board.adapter;

import android.view.View;

/**
 * Shared click listener that ignores clicks; PhotoPagerAdapter sets it on each page's photo view.
 */
final class PhotoPagerNoOpClickListener implements View.OnClickListener {
    public static final PhotoPagerNoOpClickListener INSTANCE = new PhotoPagerNoOpClickListener();

    @Override
    public final void onClick(View it) {
    }
}
