/*
 * Sends the text before the first '|' of an alert's moveValue to the share listener's onShare when
 * the image in a message row is tapped.
 */
package com.evdefen.record.notification;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;

import java.util.List;

final class MessageImageClickListener implements View.OnClickListener {
    final  ResponseData.AlarmListData item;
    final  ShareListener listener;

    MessageImageClickListener(ResponseData.AlarmListData item, ShareListener listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        List parts;
        String str = null;
        if (this.item.getMoveValue() != null) {
            // split moveValue on '|'
            parts = kotlin.text.StringsKt.split((CharSequence) this.item.getMoveValue(), new String[]{"|"}, false, 0);
        } else {
            parts = null;
        }
        // Kotlin's split never returns an empty list, so get(0) always has an element: "abc|42"
        // gives "abc", "abc" gives "abc", and "" gives "", which is still shared.
        if (parts != null) {
            str = (String) parts.get(0);
        }
        // If moveValue or the listener is null, the tap does nothing.
        if (str != null && this.listener != null) {
            this.listener.onShare(str);
        }
    }
}
