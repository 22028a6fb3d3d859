package com.evdefen.record.board.adapter;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context-menu listener that adds no items; ReplyViewHolder installs it on reply rows the viewer
 * may not delete.
 */
final class NoOpContextMenuListener implements View.OnCreateContextMenuListener {
    public static final NoOpContextMenuListener INSTANCE = new NoOpContextMenuListener();

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
    }
}
