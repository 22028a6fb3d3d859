/*
 * Makes the first occurrence of a keyword in a TextView's current text tappable and bold, and a
 * tap reports shareText to a ShareListener. makeClickable finds the range and sets a LinkSpan over
 * it. applyBoldUnderline then rebuilds the resulting text to add bold and no-underline styling.
 * Finally LinkMovementMethod is installed so that taps reach the span.
 */
package com.evdefen.record.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.evdefen.record.pageFragment.listener.ShareListener;

public final class ClickableTextHelper {
	private final Activity activity;

	public ClickableTextHelper(Activity act) {
		Intrinsics.checkParameterIsNotNull(act, "act");
		this.activity = act;
	}

	/**
	 * The builder copies the text as it stands, so spans already on it, such as the LinkSpan,
	 * carry over. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
	 * does not take the styling.
	 */
	private final void applyBoldUnderline(TextView textView, int wordStart, int wordEnd) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder((CharSequence)textView.getText());
		spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), wordStart, wordEnd, 33);
		spannableBuilder.setSpan(new NoUnderlineSpan(), wordStart, wordEnd, 33);
		textView.setText((CharSequence)spannableBuilder);
	}

	/**
	 * Only the first occurrence of shareKeyword is linked; the span covers the text as it is when
	 * this runs.
	 */
	public final void makeClickable(TextView textView, String shareKeyword, String shareText, ShareListener listener) {
		Intrinsics.checkParameterIsNotNull(textView, "textView");
		String fullText = textView.getText().toString();
		int wordStart = 0;
		boolean keywordEmpty;
		if (shareKeyword == null || shareKeyword.length() == 0) {
			keywordEmpty = true;
		} else {
			keywordEmpty = false;
		}

		// Matching is case-sensitive. For example, keyword "share" in "Tap share now" gives
		// wordStart 4, and a keyword that is absent returns early and leaves the view untouched.
		if (keywordEmpty ^ true) {
			wordStart = StringsKt.indexOf((CharSequence)fullText, shareKeyword, 0, false);
			if (wordStart < 0) {
				return;
			}
		}

		if (shareKeyword == null || shareKeyword.length() == 0) {
			keywordEmpty = true;
		} else {
			keywordEmpty = false;
		}

		// Without a keyword only the first character is made clickable
		int wordEnd = 1;
		// With "share" at 4, wordEnd is 9, covering exactly the keyword. Without a keyword the
		// range 0..1 needs text of at least one character.
		if (keywordEmpty ^ true) {
			wordEnd = wordStart + shareKeyword.length();
		}

		LinkSpan clickableSpan = new LinkSpan(shareText, listener);
		SpannableString spannableString = new SpannableString((CharSequence)textView.getText());
		spannableString.setSpan(clickableSpan, wordStart, wordEnd, 33);
		textView.setText((CharSequence)spannableString);
		this.applyBoldUnderline(textView, wordStart, wordEnd);

		// LinkMovementMethod routes touches to ClickableSpans; without it the span is drawn but
		// taps do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
