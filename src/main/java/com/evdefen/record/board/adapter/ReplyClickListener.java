/*
 * Click handler for a reply's write-reply control. It captures a ReplyFragment and one reply when
 * the row is bound. On click it asks the fragment to set that reply's nickname and user index as
 * the reply target. A null fragment makes the click do nothing.
 */
package com.evdefen.record.board.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.boardFragment.ReplyFragment;

final class ReplyClickListener implements View.OnClickListener {
    final ReplyFragment fragment;
    final ResponseData.ReplyResData reply;

    ReplyClickListener(ReplyFragment fragment, ResponseData.ReplyResData reply) {
        this.fragment = fragment;
        this.reply = reply;
    }

    @Override
    public final void onClick(View view) {
        if (fragment != null)
            fragment.setReplyTarget(reply.getNickName(), reply.getUserIdx());
    }
}
