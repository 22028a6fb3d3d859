package com.evdefen.record.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import c.p;
import c.d.b.Intrinsics;
import c.d.b.e;
import com.evdefen.record.utils.keyboard.KeyboardCallback;

/**
 * Watches the window's visible frame on every global layout pass and reports keyboard show or hide
 * to the optional lambdas and the required callback.
 */
public final class SoftKeyboardWatcher {

	private final Window window;

	/**
	 * Pixel change in visible height that must be exceeded before a show or hide is reported;
	 * smaller shifts are ignored.
	 */
	private final int threshold = 100;
	private final KeyboardCallback keyboardCallback;

	private final c.d.a.b_2<Integer, p> onKeyboardChanged;
	private final c.d.a.a_2<p> onHidden;
	private int lastHeight;
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private final Rect visibleFrame = new Rect();

	public SoftKeyboardWatcher(Window window, c.d.a.b_2<? super Integer, p> onKeyboardChanged, c.d.a.a_2<p> onHidden, KeyboardCallback callback) {
		super();
		Intrinsics.b(window, "window");
		Intrinsics.b(callback, "callback");
		this.window = window;
		this.onKeyboardChanged = (c.d.a.b_2<Integer, p>) onKeyboardChanged;
		this.onHidden = onHidden;
		this.keyboardCallback = callback;
		// Detects keyboard show/hide by comparing the visible frame height with the previous layout pass
		this.layoutListener = (new ViewTreeObserver.OnGlobalLayoutListener() {
			public final void onGlobalLayout() {
				window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				int visibleHeight = visibleFrame.height();
				// The first pass only records a baseline height, so no event is reported for it.
				if (lastHeight != 0) {
					if (lastHeight > visibleHeight + threshold) {
						View decorView = window.getDecorView();
						Intrinsics.a(decorView, "window.decorView");
						// Decor height minus visible bottom, e.g. decor 2000 and visible bottom
						// 1200 gives a keyboard height of 800.
						int keyboardHeight = decorView.getHeight() - visibleFrame.bottom;
						c.d.a.b_2 shownListener = onKeyboardChanged;
						if (shownListener != null) {
							shownListener.invoke(keyboardHeight);
						}

						keyboardCallback.onKeyboardVisibilityChanged(true, keyboardHeight);
					} else if (lastHeight + threshold < visibleHeight) {
						c.d.a.a_2 hiddenListener = onHidden;
						if (hiddenListener != null) {
							hiddenListener.a();
						}

						keyboardCallback.onKeyboardVisibilityChanged(false, 0);
					}
				}

				// Stored on every pass, so each comparison is against the previous pass rather
				// than the first one.
				lastHeight = visibleHeight;
			}
		});
		window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this.layoutListener);
	}

	// Default-argument constructor: bit 2 drops onKeyboardChanged, bit 4 drops onHidden
	public SoftKeyboardWatcher(Window window, c.d.a.b_2 onKeyboardChanged, c.d.a.a_2 onHidden, KeyboardCallback callback, int defaultMask, e marker) {
		this(window,
				(defaultMask & 2) != 0 ? (c.d.a.b_2) null : onKeyboardChanged,
				(defaultMask & 4) != 0 ? (c.d.a.a_2) null : onHidden,
				callback);
	}
}
