/*
 * Reports a checked state that may be null and performs a toggle.
 */
package com.evdefen.record.pageFragment.listener;

public interface ToggleListener {
    Boolean isChecked();

    void onToggle();
}
