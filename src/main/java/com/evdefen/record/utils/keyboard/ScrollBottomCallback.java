package com.evdefen.record.utils.keyboard;

/**
 * ScrollEndListener calls this on every scroll event that ends at the bottom, so it can fire
 * repeatedly.
 */
public interface ScrollBottomCallback {
	/**
	 * Called when the bottom of the scroll view is reached
	 */
	void onScrolledToBottom();
}
