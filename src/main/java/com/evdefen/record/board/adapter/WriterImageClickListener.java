/*
 * Click handler for a reply writer's avatar that passes the reply's user index to
 * LikeListener.onLike. With a null listener the tap is ignored. The reply is captured at bind
 * time, so the index always belongs to the row as it was last bound.
 */
package com.evdefen.record.board.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

final class WriterImageClickListener implements View.OnClickListener {
    final LikeListener likeListener;
    final ResponseData.ReplyResData reply;

    WriterImageClickListener(LikeListener likeListener, ResponseData.ReplyResData reply) {
        this.likeListener = likeListener;
        this.reply = reply;
    }

    @Override
    public final void onClick(View view) {
        if (likeListener != null)
            likeListener.onLike(reply.getUserIdx());
    }
}
