package com.evdefen.record.board.adapter;

import android.view.MenuItem;

/**
 * Shared menu-item listener that does nothing and returns true, marking the click as handled.
 */
final class NoOpMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public static final NoOpMenuItemClickListener INSTANCE = new NoOpMenuItemClickListener();

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return true;
    }
}
