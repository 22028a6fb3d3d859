/*
 * Holds one photo page of a paged tagging screen and keeps that page's tags in step with the host
 * SearchTagActivity. bind must run first: it stores the activity, registers this holder as a
 * TagCallback under its adapter position, loads the image into the InstaTag2 view, and polls until
 * the image has height before asking the activity to bind the photo. When the tag view calls the
 * listener's a(x, y), the point is stored and AddTagActivity is opened. Each callback from the
 * activity is ignored unless its position equals this holder's adapterPosition, and any tag change
 * is sent back as a new Photo through updatePhoto.
 */
package com.evdefen.record.upload.tag.adapter2

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.fentatix.instatag.InstaTag2
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.AddTagActivity
import com.evdefen.record.upload.tag.SearchTagActivity
import com.evdefen.record.upload.tag.model.Photo
import com.evdefen.record.upload.tag.listener.TagCallback

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class TagViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), TagCallback {

    private lateinit var tagView: InstaTag2
    private lateinit var tagImage: ImageView
    private lateinit var hostActivity: Activity
    private var boundPosition = 0

    /**
     * Last point passed to the listener's a(x, y); onFriendTagged places the new friend tag here,
     * so it must be set before that callback arrives.
     */
    private var pointX: Int = 0
    private var pointY: Int = 0

    private var imageUrl = ""

    /**
     * Kept so that a rebind cancels the previous poll before starting a new one; otherwise a
     * recycled holder would leave an old timer running against its new image.
     */
    private var layoutTimer: Timer? = null

    private val tagListener = object : InstaTag2.b_2 {

        override fun a(x: Int, y: Int) {

            // Posts to the UI thread so the point update and the activity launch both happen
            // there.
            hostActivity.runOnUiThread {
                pointX = x
                pointY = y

                openAddTag()
            }
        }

        override fun a(event: MotionEvent): Boolean {
            return true
        }

        override fun b(event: MotionEvent): Boolean {
            return true
        }
    }

    private fun openAddTag() {

        val intent = Intent(hostActivity, AddTagActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        // The adapter position goes with the intent under "position"; the callbacks below accept
        // only calls whose position equals adapterPosition.
        intent.putExtra("position", adapterPosition)
        // Started from the host activity, so the result is delivered to that activity with request
        // code 1252, not to this holder.
        hostActivity.startActivityForResult(intent, 1252)
    }

    fun bind(activity: Activity, url: String) {

        hostActivity = activity

        // Throws ClassCastException if the host is not a SearchTagActivity.
        val searchTagActivity = activity as SearchTagActivity
        searchTagActivity.registerTagCallback(this, adapterPosition)

        val instaTag = itemView.findViewById<InstaTag2>(R.id.insta_tag)
        tagView = instaTag
        
        val imageView = itemView.findViewById<ImageView>(R.id.tag_image_view)
        tagImage = imageView

        tagView.setTaggedPhotoEvent(tagListener)

        val viewPager2 = activity.findViewById<ViewPager2>(R.id.tag_viewpager)
        tagView.setViewPager2(viewPager2)

        // Paths containing "board/" get the CDN base prepended, e.g. "board/1.jpg" becomes cdnUrl
        // + "board/1.jpg"; other URLs are used as given.
        imageUrl = if(url.contains("board/")) NetworkManager.cdnUrl + url
        else url

        boundPosition = adapterPosition

        tagView.a(activity,imageUrl,null)

        // Drop the vertical centering of the image
        val params = tagImage.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        tagImage.layoutParams = params

        // Polls until the image has been laid out
        layoutTimer?.cancel()
        // The task runs on the Timer's own thread, first after 500 ms and then every 500 ms, until
        // the image reports a positive height; the activity is then asked to bind the photo and
        // the timer cancels itself.
        val timer = Timer()
        layoutTimer = timer
        val timerTask = object: TimerTask() {
            
            override fun run() {
                
                if(tagImage.height > 0) {
                    
                    searchTagActivity.bindPhoto(adapterPosition)
                    timer.cancel()
                }
            }
        }

        timer.schedule(timerTask, 500, 500)
    }

    override fun onPhotoTagged(photo: Photo?, position: Int) {

        if(position != adapterPosition) {return}

        hostActivity.runOnUiThread {

            // A null photo or tag list gives no iterations, while a tag with a null name or id
            // throws on the !! assertions.
            for(tag in photo?.tags.orEmpty()) {

                val x = tag.b()
                val y = tag.c()
                val tagName = tag.a()!!
                val tagid = tag.d()!!

                tagView.a(x,y,tagName,tagid)
            }
        }
    }

    override fun onPositionSelected(position: Int) {

        if(adapterPosition != position) {return}

        val tags = tagView.tags

        var photo: Photo? = null

        // With non-null tags, a new Photo is built whose id is the current time in milliseconds,
        // marked selected and sent to the activity; with null tags nothing is sent.
        if(tags != null){

            val calendar = Calendar.getInstance()
            val id = "${calendar.timeInMillis}"

            photo = Photo(id, tags!!)
        }

        photo?.setSelected(true)
        photo?.let {
            val activity = hostActivity as SearchTagActivity
            activity.updatePhoto(adapterPosition, it)
        }
    }

    override fun onFriendTagged(position: Int, data: ResponseData.FriendsListData) {
            
        // Skips calls meant for other pages and friends with a null or empty nickname or index.
        if(adapterPosition != position || data.targetNickName.isNullOrEmpty() || data.targetIdx.isNullOrEmpty()) {
            return
        }

        hostActivity.runOnUiThread {

            // Adds the friend at the stored point, then snapshots all tags into a new Photo as
            // onPositionSelected does, but without marking it selected.
            tagView.a(pointX, pointY, data.targetNickName, data.targetIdx)

            val tags = tagView.tags
            var photo: Photo? = null


            if(tags != null) {
                val calendar = Calendar.getInstance()
                val id = "${calendar.timeInMillis}"

                photo = Photo(id, tags)
            }
            photo?.let {
                val activity: SearchTagActivity = hostActivity as SearchTagActivity
                activity.updatePhoto(adapterPosition, it)
            }
        }
    }
}
