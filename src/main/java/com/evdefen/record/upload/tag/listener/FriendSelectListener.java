/*
 * Callback interface that receives one friend entry when it is selected.
 */
package com.evdefen.record.upload.tag.listener;

import com.evdefen.record.network.data.ResponseData;

public interface FriendSelectListener {
    void onFriendSelected(ResponseData.FriendsListData friend);
}
