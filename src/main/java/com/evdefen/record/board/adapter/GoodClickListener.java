/*
 * Click handler for one entry of the like list that passes the entry's user index to a
 * LikeListener.
 */
package com.evdefen.record.board.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

final class GoodClickListener implements View.OnClickListener {
    private final ResponseData.GoodListRes res;
    private final LikeListener listener;

    GoodClickListener(ResponseData.GoodListRes res, LikeListener likeListener) {
        this.res = res;
        this.listener = likeListener;
    }

    @Override
    public void onClick(View view) {
        // The user index is read from the response object at click time, and a null index or a
        // null listener makes the click do nothing.
        String userIdx = this.res.getUserIdx();
        if (userIdx != null) {
            LikeListener likeListener = this.listener;
            if (likeListener != null) {
                likeListener.onLike(userIdx);
            }
        }
    }
}
