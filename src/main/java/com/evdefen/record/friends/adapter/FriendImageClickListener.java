package com.evdefen.record.friends.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

/**
 * Forwards the row's target index (or, with byUser, the requester's userIdx) to LikeListener.onLike.
 * A null index or a null listener makes the tap do nothing.
 */
final class  FriendImageClickListener implements View.OnClickListener
{
    final ResponseData.FriendsListData item;

    final LikeListener listener;
    final boolean byUser;

    FriendImageClickListener(ResponseData.FriendsListData item, LikeListener listener, boolean byUser)
    {
        this.byUser = byUser;
        this.item = item;
        this.listener = listener;
    }

    public final void onClick(View view)
    {
        String it = byUser ? item.getUserIdx() : item.getTargetIdx();

        if(it != null)
        {
            LikeListener likeListener = listener;

            if( likeListener != null )
            {
                likeListener.onLike( it );
            }
        }
    }
}
