/*
 * When a reply row is tapped, passes the text before the first '|' in the alert's moveValue,
 * together with its target index, to the share listener's onSharePair.
 */
package com.evdefen.record.notification;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;

import java.util.List;

final class ReplyItemClickListener implements View.OnClickListener {
    final  ResponseData.AlarmListData item;
    final  ShareListener listener;

    ReplyItemClickListener(ResponseData.AlarmListData item, ShareListener listener) {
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
        // split never returns an empty list, so get(0) is present: "abc|7" gives "abc", and ""
        // gives "", which is still sent.
        if (parts != null) {
            str = (String) parts.get(0);
        }
        // Nothing is sent when moveValue or the listener is null.
        if (str != null && this.listener != null) {
            this.listener.onSharePair(str, this.item.getTargetIdx());
        }
    }
}
