/*
 * Detects the soft keyboard appearing or disappearing by watching a window's visible area. The
 * constructor registers a global-layout listener on the decor view. On each layout pass the
 * listener compares the visible frame height with the previous pass's height, kept in lastHeight.
 * A shrink of more than threshold pixels is reported as the keyboard shown, with its height, and a
 * growth of more than threshold as hidden. Each time, the optional Kotlin functions and the
 * required KeyboardCallback are notified.
 */
package com.evdefen.record.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.evdefen.record.utils.keyboard.KeyboardCallback;

public final class SoftKeyboardWatcher {

	private final Window window;

	/**
	 * Height changes of up to 100 pixels between two passes are not reported.
	 */
	private final int threshold = 100;
	private final KeyboardCallback keyboardCallback;

	private final Function1<Integer, Unit> onKeyboardChanged;
	private final Function0<Unit> onHidden;
	private int lastHeight;
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * This one Rect is reused on every layout pass rather than allocating a new one.
	 */
	private final Rect visibleFrame = new Rect();

	public SoftKeyboardWatcher(Window window, Function1<? super Integer, Unit> onKeyboardChanged, Function0<Unit> onHidden, KeyboardCallback callback) {
		super();
		Intrinsics.checkParameterIsNotNull(window, "window");
		Intrinsics.checkParameterIsNotNull(callback, "callback");
		this.window = window;
		this.onKeyboardChanged = (Function1<Integer, Unit>) onKeyboardChanged;
		this.onHidden = onHidden;
		this.keyboardCallback = callback;
		// Detects keyboard show/hide by comparing the visible frame height with the previous layout pass
		this.layoutListener = (new ViewTreeObserver.OnGlobalLayoutListener() {
			public final void onGlobalLayout() {
				window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				int visibleHeight = visibleFrame.height();
				// The first pass only records the height, since there is no earlier value to
				// compare against.
				if (lastHeight != 0) {
					// Example: with lastHeight 1800 and visibleHeight 1000, 1800 exceeds 1000 +
					// 100, so the keyboard counts as shown. Its height is the decor view's height
					// minus the visible frame's bottom.
					if (lastHeight > visibleHeight + threshold) {
						View decorView = window.getDecorView();
						Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
						int keyboardHeight = decorView.getHeight() - visibleFrame.bottom;
						Function1 shownListener = onKeyboardChanged;
						if (shownListener != null) {
							shownListener.invoke(keyboardHeight);
						}

						keyboardCallback.onKeyboardVisibilityChanged(true, keyboardHeight);
					} else if (lastHeight + threshold < visibleHeight) {
						Function0 hiddenListener = onHidden;
						if (hiddenListener != null) {
							hiddenListener.invoke();
						}

						keyboardCallback.onKeyboardVisibilityChanged(false, 0);
					}
				}

				// lastHeight is updated on every pass, even when the change is within the
				// threshold. Each comparison therefore uses only the previous pass, and small
				// changes are never added up.
				lastHeight = visibleHeight;
			}
		});
		window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this.layoutListener);
	}

	// Default-argument constructor: bit 2 drops onKeyboardChanged, bit 4 drops onHidden
	public SoftKeyboardWatcher(Window window, Function1 onKeyboardChanged, Function0 onHidden, KeyboardCallback callback, int defaultMask, DefaultConstructorMarker marker) {
		this(window,
				(defaultMask & 2) != 0 ? (Function1) null : onKeyboardChanged,
				(defaultMask & 4) != 0 ? (Function0) null : onHidden,
				callback);
	}
}
