/*
 * A NestedScrollView listener that calls the callback after any scroll change when the view can no
 * longer scroll further down.
 */
package com.evdefen.record.utils;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;
import com.evdefen.record.utils.keyboard.ScrollBottomCallback;

public final class ScrollEndListener implements NestedScrollView.OnScrollChangeListener {

	public ScrollEndListener(ScrollBottomCallback callback) {
		Intrinsics.checkParameterIsNotNull(callback, "callback");
		this.callback = callback;
	}

	private final ScrollBottomCallback callback;

	public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// Direction 1 checks downward scrolling. The callback fires again on every change while
		// the view stays at the bottom, and also fires when view is null.
		if (view != null ? !view.canScrollVertically(1) : true) {
			this.callback.onScrolledToBottom();
		}

	}
}
