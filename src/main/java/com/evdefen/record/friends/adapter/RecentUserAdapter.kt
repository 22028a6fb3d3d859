/*
 * Lists recently used friends, each with a round avatar, a name and a remove button. The key
 * passed in decides what a tap does. Under "recentlyUser" a tap on the avatar or name sends the
 * friend's targetIdx to the LikeListener. Under "recentlyTagUser" it hands AddTagActivity a
 * reduced friend record, and under any other key taps do nothing. Removing a row rewrites the list
 * saved in Preferences under that same key before the row is dropped in memory.
 */
package com.evdefen.record.friends.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evdefen.record.ImageLoader
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.friends.adapter.diff.FriendTargetIdxContentDiffCallback
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.listener.LikeListener
import com.evdefen.record.upload.tag.AddTagActivity
import org.json.JSONArray

/**
 * The list passed in is mutated in place by removeItem and updateItems, so the caller's list
 * changes too.
 */
class RecentUserAdapter(private val activity: Activity, private val items: ArrayList<ResponseData.FriendsListData>, private val key: String, private val listener: LikeListener?) : RecyclerView.Adapter<RecentFriendViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentFriendViewHolder {
        return RecentFriendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recently_users, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecentFriendViewHolder, index: Int) {
        val item = items[index]

        val request = if (!item.targetImgUrl.isNullOrEmpty())
            ImageLoader.with(activity).load("${NetworkManager.cdnUrl}${item.targetImgUrl}")
        else
            ImageLoader.with(activity).load(R.drawable.upload_not_usre_one)

        request.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop()).into(viewHolder.image)

        viewHolder.name.text = item.targetNickName

        viewHolder.image.setOnClickListener {
            // The position is read at tap time rather than taken from the bound index, because
            // removals shift rows. NO_POSITION means the row is being removed or is not laid out
            // yet, so the tap is ignored.
            val pos = viewHolder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // A null targetIdx skips the listener call.
            if (key == "recentlyUser") items[pos].targetIdx?.apply { listener?.onLike(this) }
            else if (key == "recentlyTagUser") (activity as AddTagActivity).onFriendSelected(ResponseData.FriendsListData(null, items[pos].userIdx, items[pos].targetIdx, null, null, null, items[pos].targetNickName, null))
        }

        viewHolder.name.setOnClickListener {
            val pos = viewHolder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (key == "recentlyUser") items[pos].targetIdx?.apply { listener?.onLike(this) }
            else if (key == "recentlyTagUser") (activity as AddTagActivity).onFriendSelected(ResponseData.FriendsListData(null, items[pos].userIdx, items[pos].targetIdx, null, null, null, items[pos].targetNickName, null))
        }

        // The remove button uses the same tap-time position, so it removes the row the user
        // actually sees.
        viewHolder.removeButton.setOnClickListener {
            val pos = viewHolder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            removeItem(pos)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun removeItem(index: Int) {
        val jsonArray = JSONArray()
        // Builds the stored form of every row except the removed one, as
        // targetIdx<tag>nickname<tag>imageUrl, leaving off the last part when there is no image.
        // For example, target 7 with nickname nick and no image is stored as "7<tag>nick".
        for (i in 0 until itemCount) {
            if (i != index) {
                if (!items[i].targetImgUrl.isNullOrEmpty() && items[i].targetImgUrl != null) {
                    jsonArray.put("${items[i].targetIdx}<tag>${items[i].targetNickName}<tag>${items[i].targetImgUrl}")
                } else {
                    jsonArray.put("${items[i].targetIdx}<tag>${items[i].targetNickName}")
                }
            }
        }
        // Saving runs before removeAt, so the loop sees the full list and index still points at
        // the tapped row.
        Preferences.putJsonArray(key, jsonArray)

        items.removeAt(index)
        // Every later row shifts down by one, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun updateItems(newItems: List<ResponseData.FriendsListData>) {
        // The diff is calculated while items still holds the old rows, before it is cleared.
        val diffResult = DiffUtil.calculateDiff(FriendTargetIdxContentDiffCallback(items, newItems))
        // Both branches clear the list, so a null or empty newItems leaves the adapter empty.
        if (!newItems.isNullOrEmpty()) {
            items.clear()
            items.addAll(newItems)
        } else {
            items.clear()
        }
        // Updates are dispatched only after items holds the new contents, so the item count
        // matches the changes being reported.
        diffResult.dispatchUpdatesTo(this)
    }

}
