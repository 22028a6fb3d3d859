/*
 * A clickable span that passes its stored shareText to the listener's onShareCancel when tapped,
 * and does nothing when either the text or the listener is null.
 */
package com.evdefen.record.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.evdefen.record.pageFragment.listener.ShareListener;

public final class LinkSpan extends ClickableSpan {

	LinkSpan(String shareText, ShareListener listener) {
		this.shareText = shareText;
		this.listener = listener;
	}

	final String shareText;
	final ShareListener listener;

	/**
	 * Both fields are fixed at construction, so every tap reports the same text.
	 */
	public void onClick(View widget) {
		Intrinsics.checkParameterIsNotNull(widget, "widget");
		String text = this.shareText;
		if (text != null) {
			ShareListener shareListener = this.listener;
			if (shareListener != null) {
				shareListener.onShareCancel(text);
			}
		}

	}
}
