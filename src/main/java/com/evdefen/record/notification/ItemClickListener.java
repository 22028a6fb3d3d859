/*
 * Handles a click on a whole friend-request row. On each click it reads the item's userIdx and
 * passes it to shareListener.onShareCancel; a null userIdx or a null listener makes the click do
 * nothing.
 */
package com.evdefen.record.notification;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;

final class ItemClickListener implements View.OnClickListener {
    final ShareListener shareListener;
    final ResponseData.AlarmListData item;

    ItemClickListener(ResponseData.AlarmListData item, ShareListener shareListener) {
        this.item = item;
        this.shareListener = shareListener;
    }

    @Override
    public final void onClick(View it) {
        // userIdx is read at click time rather than when the listener is built, so a later change
        // to the item is picked up.
        String userIdx = item.getUserIdx();
        if (userIdx != null) {
            ShareListener listener = shareListener;
            if (listener != null) {
                listener.onShareCancel(userIdx);
            }
        }
    }
}
