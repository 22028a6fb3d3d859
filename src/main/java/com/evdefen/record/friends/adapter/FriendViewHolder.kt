/*
 * Shows one friend row with a round avatar and a nickname, and turns a tap on either one into a
 * tag pick. bind loads the avatar from the CDN when the friend has an image path, and a
 * placeholder drawable otherwise. The two listeners behave the same way. Each hands the host
 * AddTagActivity a reduced FriendsListData that keeps only userIdx, targetIdx and the nickname,
 * and then asks FriendsAdapter3 to log the tagged friend.
 */
package com.evdefen.record.friends.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.ResourceIds
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.AddTagActivity

class FriendViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(activity: Activity, item: ResponseData.FriendsListData, adapter: FriendsAdapter3) {
        // Null and empty image paths both fall back to the placeholder drawable.
        val request = if (!item.targetImgUrl.isNullOrEmpty())
            ImageLoader.with(activity).load("${NetworkManager.cdnUrl}${item.targetImgUrl}")
        else
            ImageLoader.with(activity).load(R.drawable.upload_not_usre_one)

        // The avatar is cropped to a circle and shown without Glide's load animation. The !!
        // throws if the layout has no user_image view.
        request.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop()).into(itemView.findViewById<ImageView>(ResourceIds.Id.user_image)!!)

        itemView.findViewById<TextView>(ResourceIds.Id.user_name).apply {
            text = item.targetNickName
        }

        // New listeners are created on every bind, so a recycled row always reports the friend it
        // currently shows.
        itemView.findViewById<TextView>(ResourceIds.Id.user_name).setOnClickListener(NameClickListener(activity, item, adapter))
        itemView.findViewById<ImageView>(ResourceIds.Id.user_image).setOnClickListener(ImageClickListener(activity, item, adapter))
    }

    /**
     * The cast throws a ClassCastException unless the host is an AddTagActivity. The activity is
     * notified before the adapter logs the friend.
     */
    private class NameClickListener(private val activity: Activity, private val item: ResponseData.FriendsListData, private val adapter: FriendsAdapter3) : View.OnClickListener {
        override fun onClick(v: View?) {
            (activity as AddTagActivity).onFriendSelected(ResponseData.FriendsListData(null, item.userIdx, item.targetIdx, null, null, null, item.targetNickName, null))
            adapter.logTaggedUser(item)
        }
    }

    private class ImageClickListener(private val activity: Activity, private val item: ResponseData.FriendsListData, private val adapter: FriendsAdapter3) : View.OnClickListener {
        override fun onClick(v: View?) {
            (activity as AddTagActivity).onFriendSelected(ResponseData.FriendsListData(null, item.userIdx, item.targetIdx, null, null, null, item.targetNickName, null))
            adapter.logTaggedUser(item)
        }
    }
}
