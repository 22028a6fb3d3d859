/*
 * Callback interface reporting a tagged photo, a tagged friend or a selected position, each with
 * its position.
 */
package com.evdefen.record.upload.tag.listener;

import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.tag.model.Photo;

public interface TagCallback {
    void onPhotoTagged(Photo photo, int position);
    void onFriendTagged(int position, ResponseData.FriendsListData friend);
    void onPositionSelected(int position);
}
