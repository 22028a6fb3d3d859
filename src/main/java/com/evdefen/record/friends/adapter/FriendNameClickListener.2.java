package com.evdefen.record.friends.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

/**
 * On a tap of the name, passes the requester's userIdx to onLike. It does nothing if either the
 * userIdx or the listener is null.
 */
final class FriendNameClickListener implements View.OnClickListener {
    final ResponseData.FriendsListData item;
    final LikeListener listener;

    FriendNameClickListener(ResponseData.FriendsListData friendsListData, LikeListener likeListener) {
        this.item = friendsListData;
        this.listener = likeListener;
    }

    @Override
    public final void onClick(View view) {
        String userIdx = this.item.getUserIdx();
        if (userIdx != null) {
            LikeListener likeListener = this.listener;
            if (likeListener != null) {
                likeListener.onLike(userIdx);
            }
        }
    }
}
