/*
 * Receives keyboard visibility changes; SoftKeyboardWatcher passes true with a height, or false
 * with 0.
 */
package com.evdefen.record.utils.keyboard;

public interface KeyboardCallback {
	void onKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight);
}
