/*
 * When a non-member's image is tapped, wraps it as FriendsListData carrying its userIdx, "0" and
 * nickName, with the other fields null, and hands it to the listener.
 */
package com.evdefen.record.upload.tag.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.tag.listener.FriendSelectListener;

final class NonMemberImageClickListener implements View.OnClickListener {
    final
    FriendSelectListener listener;
    final
    ResponseData.NonMemberData data;

    NonMemberImageClickListener(FriendSelectListener listener , ResponseData.NonMemberData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void onClick(View it) {
        // A null listener makes the tap do nothing.
        if(this.listener != null)
            listener.onFriendSelected(new ResponseData.FriendsListData(null,data.getUserIdx(),"0",null,null,null,data.getNickName(),null));

    }
}
