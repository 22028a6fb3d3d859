/*
 * Shows one board photo in an InstaTag view and keeps its tags in step with the host screen. bind
 * first registers the holder as the tag callback of its host, a BoardThreeFragment or a
 * ShowDetailActivity. It then loads the image from the CDN and starts a once-a-second poll.
 * onRefresh and onTagSelected are the callbacks the host calls later, and both act only on the
 * InstaTag view found during bind, so they need bind to have run first.
 */
package com.evdefen.record.board.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fentatix.instatag.InstaTag
import com.evdefen.record.R
import com.evdefen.record.board.ShowDetailActivity
import com.evdefen.record.board.adapter.diff.BoardActionListener
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.boardFragment.BoardThreeFragment
import com.evdefen.record.upload.tag.model.Photo
import java.util.Timer
import java.util.TimerTask

/**
 * Binds one taggable photo and reports to BoardThreeFragment or ShowDetailActivity through BoardActionListener.
 */
class InstaTagViewHolder(itemView: View, private val activity: Activity)
    : RecyclerView.ViewHolder(itemView), BoardActionListener {

    private lateinit var instaTag: InstaTag
    private lateinit var tagImageView: ImageView
    /**
     * Kept so that a rebind can cancel the previous poll before starting a new one, leaving at
     * most one running timer per holder.
     */
    private var pollTimer: Timer? = null

    /**
     * fragment is a BoardThreeFragment, or null where ShowDetailActivity hosts the pager; either
     * gets this holder as the page's tag callback.
     */
    fun bind(item: ResponseData.BoardAttachData, data: ResponseData.BoardFaceData?, fragment: Fragment?) {
        (fragment as BoardThreeFragment?)?.setTagCallback(this, adapterPosition)
            ?: (activity as? ShowDetailActivity)?.setTagCallback(this, adapterPosition)
        instaTag = itemView.findViewById(R.id.insta_tag_photo)
        tagImageView = itemView.findViewById(R.id.tag_image_view)

        // The image address is the CDN base followed directly by the attachment's fileUrl.
        instaTag.a(activity, "${NetworkManager.cdnUrl}${item.fileUrl}", null)

        pollTimer?.cancel()
        val timer = Timer()
        pollTimer = timer
        // Runs on the Timer's own background thread, first after 1000 ms and then every 1000 ms. A
        // height of 0 means the image view has not been laid out yet.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (tagImageView.height > 0) {
                    (fragment as BoardThreeFragment?)?.getPhotoAt(adapterPosition)
                    // The timer is cancelled once the view has a height, whatever the host. Under
                    // ShowDetailActivity the fragment is null, so nothing is requested.
                    timer.cancel()
                }
            }
        }, 1000, 1000)
    }

    override fun onRefresh() {
        instaTag.b()
    }

    override fun onTagSelected(photo: Photo?, position: Int) {
        // Makes the holder ignore selections aimed at other positions. A null photo or null tags
        // skips applying tags, but the final call still runs.
        if (position == adapterPosition) {
            photo?.tags?.apply {
                instaTag.a(this)
            }
            instaTag.a()
        }
    }
}
