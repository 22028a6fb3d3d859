/*
 * When a non-member's name label is tapped, builds the same FriendsListData as the image listener
 * (userIdx, "0", nickName, the rest null) and passes it to the listener.
 */
package com.evdefen.record.upload.tag.adapter;

import android.view.View;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.tag.listener.FriendSelectListener;

final class NonMemberNameClickListener implements View.OnClickListener {
    final
    FriendSelectListener listener;
    final
    ResponseData.NonMemberData data;

    NonMemberNameClickListener(FriendSelectListener listener , ResponseData.NonMemberData data) {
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
