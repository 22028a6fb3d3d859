/*
 * Lets the user tag people on a set of images, one per page, and returns the tags to the caller as
 * three parallel string arrays. onCreate parses the incoming faceXY, faceNick and faceIdx extras
 * into one Photo per image in photoList, indexed like imagePaths. TagCallback objects registered
 * through registerTagCallback sit at the same positions in tagInfoListener, and bindPhoto and
 * updatePhoto read and write the Photo at a position. Pressing done calls every registered
 * callback with its index, then polls photoList once a second until some Photo reports isSelected,
 * when buildResult turns all Photos back into the same string formats and finishes with RESULT_OK.
 * Friend picks arriving in onActivityResult go to the callback at the returned position.
 */
package com.evdefen.record.upload.tag

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.viewpager2.widget.ViewPager2
import com.fentatix.instatag.c_2
import com.evdefen.record.EventTracker
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.adapter2.TagPhotoAdapter
import com.evdefen.record.upload.tag.listener.TagCallback
import com.evdefen.record.upload.tag.model.Photo
import com.evdefen.record.utils.IntentNavigator
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class SearchTagActivity : AppCompatActivity() {
    /**
     * Paths from the "imagesPath" extra; its size fixes the length of photoList and
     * tagInfoListener, so every position lookup shares one range.
     */
    private var imagePaths: ArrayList<String>? = ArrayList()

    /**
     * One entry per image, holding that image's tag coordinates as "x,y" pairs joined by "|", e.g.
     * "0.1,0.2|0.3,0.4".
     */
    private var faceXYs: Array<String> = emptyArray() // xy
    /**
     * Nicknames and uids are comma-separated per image, in the same tag order as faceXYs.
     */
    private var faceNicks: Array<String> = emptyArray() // nickname
    private var faceIndices: Array<String> = emptyArray() // uid

    /**
     * Parsed tags per image, parallel to imagePaths; an entry stays null when its extras were not
     * parsed.
     */
    private lateinit var photoList: Array<Photo?>
    /**
     * Positions that were never registered stay null and are skipped by the ?. calls.
     */
    private lateinit var tagInfoListener: Array<TagCallback?>

    private var loadingDialog: AppCompatDialog? = null

    /**
     * The dialog cannot be cancelled by the user; it is shown by the done handler and dismissed
     * only in buildResult.
     */
    private fun initLoadingDialog() {
        loadingDialog = AppCompatDialog(this).apply {
            this.setCancelable(false)
            this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.setContentView(R.layout.item_indicator)
        }
    }

    /**
     * Back is handed to IntentNavigator instead of the default handling, so no RESULT_OK with tags
     * is set on this path.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag)

        // 초기 다이얼로그 초기화
        initLoadingDialog()

        imagePaths = intent.getStringArrayListExtra("imagesPath")
        imagePaths?.let {
            photoList = arrayOfNulls(it.size)
            tagInfoListener = arrayOfNulls(it.size)
        }

        // Tag Info
        faceXYs = intent.getStringArrayExtra("faceXY") // 좌표
        faceNicks = intent.getStringArrayExtra("faceNick") // 닉네임들
        faceIndices = intent.getStringArrayExtra("faceIdx") // uid

        // Tags are parsed only when there is one faceIdx entry per image; a malformed number or a
        // too-short split throws, is printed, and leaves the Photo entries not yet reached null.
        try {
            // Load TagInfo
            if (imagePaths != null && imagePaths!!.size == faceIndices.size && faceIndices.isNotEmpty()) {
                for (index in faceIndices.indices) {
                    val nicknames = faceNicks[index].split(",")
                    val uids = faceIndices[index].split(",")
                    // For one image the i-th nickname, uid and coordinate pair belong to the same
                    // tag.
                    val xys = faceXYs[index].split("|")

                    val tags: ArrayList<c_2> = arrayListOf()
                    for (i in uids.indices) {
                        val xy = xys[i].split(",")
                        // A coordinate without a comma drops that tag instead of failing, e.g.
                        // "0.5" splits into one part and is skipped.
                        if (xy.size > 1) {
                            val xPercent = xy[0].toFloat()
                            val yPercent = xy[1].toFloat()
                            tags.add(
                                c_2(
                                    nicknames[i],
                                    xPercent,
                                    yPercent,
                                    uids[i]
                                )
                            )
                        }
                    }
                    // The first Photo argument is the current time in milliseconds as a string.
                    photoList[index] = Photo(
                        Calendar.getInstance().timeInMillis.toString(),
                        tags
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<TextView>(Id.btn_done).setOnClickListener(doneClickListener)

        val viewPager = findViewById<ViewPager2>(Id.tag_viewpager)
        // With no image list the pager gets no adapter and shows no pages.
        viewPager.adapter = imagePaths?.let { TagPhotoAdapter(this, it) }
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // ViewPager2 keeps up to nine pages on each side of the current one alive instead of
        // recycling them.
        viewPager.offscreenPageLimit = 9

        // edges
        viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

        findViewById<TextView>(Id.image_page).visibility = View.GONE

        findViewById<ViewPager2>(Id.tag_viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                imagePaths?.let { images ->
                    val sb: Spannable
                    // With several images the title gets a counter, e.g. page index 1 of 3 gives
                    // "<title> (2/3)"; the text before the space ahead of "(" is bold and the
                    // counter normal. A single image gets a fully bold title without a counter.
                    if (images.size > 1) {
                        findViewById<TextView>(Id.tv_title).text =
                            resources.getString(R.string.upload_tag) + " (" + (position + 1) + "/" + images.size + ")"
                        sb = findViewById<TextView>(Id.tv_title).text as Spannable
                        val index = findViewById<TextView>(Id.tv_title).text.indexOf("(")
                        sb.setSpan(StyleSpan(Typeface.BOLD), 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sb.setSpan(StyleSpan(Typeface.NORMAL), index, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        findViewById<TextView>(Id.tv_title).text =
                            resources.getString(R.string.upload_tag)
                        sb = findViewById<TextView>(Id.tv_title).text as Spannable
                        sb.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            sb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    findViewById<TextView>(Id.tv_title).text = sb
                }
            }
        })
    }

    /////////////////////////////////////////////////////
    // click listener

    private val doneClickListener: View.OnClickListener = object: View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id

            // Compares against the done button's id so the handler acts only for that view.
            if (id == findViewById<TextView>(Id.btn_done).id) {
                EventTracker(this@SearchTagActivity).logEvent(
                    this@SearchTagActivity
                        .resources
                        .getString(R.string.event_category_upload_people),
                    this@SearchTagActivity
                        .resources
                        .getString(R.string.category_upload),
                    this@SearchTagActivity
                        .resources
                        .getString(R.string.action_click),
                    this@SearchTagActivity
                        .resources
                        .getString(R.string.label_people)
                )

                // loading
                loadingDialog?.show()

                // Each registered callback receives its own index; null slots are skipped.
                for ((index, info) in tagInfoListener.withIndex()) {
                    info?.onPositionSelected(index)
                }

                // Polling starts after one second and repeats every second; the task keeps running
                // until some Photo in photoList has isSelected set.
                val greetTimer = Timer()
                greetTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // any photo reported by its page ends the wait
                        var tagExists = false
                        for (photo in photoList) {
                            tagExists = tagExists || (photo?.isSelected ?: false)
                        }

                        if (tagExists) {
                            buildResult()
                            // Cancelling the task inside run stops further polls, so buildResult
                            // runs once.
                            this.cancel()
                        }
                    }
                }, 1000, 1000)
            }
        }
    }

    /**
     * Rebuilds the input formats from photoList. For tags built as (nick "a", 0.1, 0.2, uid "5")
     * and ("b", 0.3, 0.4, "7") it yields uid "5,7", nick "a,b" and xy "0.1,0.2|0.3,0.4". A null
     * Photo or null tags gives empty strings at that index, so all three arrays keep one entry per
     * image.
     */
    private fun buildResult() {
        var tagNickResult: Array<String?> = kotlin.arrayOfNulls(photoList.size)
        var tagXyResult: Array<String?> = kotlin.arrayOfNulls(photoList.size)
        var tagIndexResult: Array<String?> = kotlin.arrayOfNulls(photoList.size)

        for (index in photoList.indices) {
            val xy = StringBuilder()
            val nickName = StringBuilder()
            val idx = StringBuilder()

            photoList[index]?.let {
                if (it.tags != null) {
                    for (tag in it.tags) {
                        idx.append(tag.d())
                        nickName.append(tag.a())
                        xy.append(tag.b().toString() + "," + tag.c())

                        if (tag != it.tags.last()) {
                            idx.append(",")
                            nickName.append(",")
                            xy.append("|")
                        }
                    }
                }
            }

            tagIndexResult[index] = idx.toString()
            tagNickResult[index] = nickName.toString()
            tagXyResult[index] = xy.toString()
        }

        // intent에 데이터 담아서 리턴
        intent.apply {
            // The result reuses the launching intent, so its other extras remain and these three
            // keys are replaced; the flag and overridePendingTransition(0, 0) suppress the closing
            // animation.
            this.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            this.putExtra("faceXY", tagXyResult)
            this.putExtra("faceNick", tagNickResult)
            this.putExtra("faceIdx", tagIndexResult)

            setResult(Activity.RESULT_OK, this)
            loadingDialog?.dismiss()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Pushes the stored Photo for pos to the callback registered at that position, if any.
     */
    fun bindPhoto(pos: Int) {
        tagInfoListener[pos]?.onPhotoTagged(photoList[pos], pos)
    }

    /**
     * The done handler's polling and buildResult read the entries written here.
     */
    fun updatePhoto(pos: Int, photo: Photo) {
        photoList[pos] = photo
    }

    fun registerTagCallback(tagInfoListener: TagCallback, pos: Int) {
        this.tagInfoListener[pos] = tagInfoListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK with data for request code 1252 is handled; the chosen friend goes to
        // the callback at the returned "position".
        if (requestCode == 1252) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val pos = data.getIntExtra("position", -1)
                    val friend = data.getParcelableExtra<ResponseData.FriendsListData>("friend")

                    this.tagInfoListener[pos]?.onFriendTagged(pos, friend)
                }
            }
        }
    }
}
