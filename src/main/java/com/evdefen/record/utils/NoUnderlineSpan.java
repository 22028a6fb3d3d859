/*
 * An UnderlineSpan subclass whose drawing step turns underlining off; ClickableTextHelper uses it
 * to keep its clickable keyword from being underlined.
 */
package com.evdefen.record.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import kotlin.jvm.internal.Intrinsics;

public final class NoUnderlineSpan extends UnderlineSpan {

	NoUnderlineSpan() {
	}

	public void updateDrawState(TextPaint tp) {
		Intrinsics.checkParameterIsNotNull(tp, "tp");
		tp.setUnderlineText(false);
	}
}
