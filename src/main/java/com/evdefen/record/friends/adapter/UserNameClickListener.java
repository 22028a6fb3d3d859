/*
 * Click handler that UserViewHolder attaches to a user row's name text. It sends the user's id to
 * the optional LikeListener only when both the id and the listener are non-null. After that it
 * records the user through the adapter.
 */
package com.evdefen.record.friends.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

final class UserNameClickListener implements View.OnClickListener {
    final ResponseData.FriendsListData item;
    final LikeListener callback;
    final FriendsAdapter3 adapter;
    UserNameClickListener(ResponseData.FriendsListData item, LikeListener callback,FriendsAdapter3 adapter) {
        this.item = item;
        this.callback = callback;
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View v) {
        String targetIdx = this.item.getTargetIdx();
        if (targetIdx != null) {
            LikeListener listener = this.callback;
            if (listener != null) {
                listener.onLike(targetIdx);
            }
        }
        (new Handler(Looper.getMainLooper())).post((Runnable)(new Runnable() {
            @Override
            public final void run() {
                adapter.logTaggedUser(item);
            }
        }));
    }
}
