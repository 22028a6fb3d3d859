/*
 * Menu callbacks for closing, choosing by position, and item strings.
 */
package com.evdefen.record.pageFragment.listener;

public interface MenuListener {
    void onMenuClose();

    void onMenuIndex(int index);

    void onMenuItem(String item);

    void onMenuSelect(String item);
}
