/*
 * Shows a board post's attached images in a ViewPager2 and lets the user toggle face tags on the
 * page currently shown. onViewCreated reads the post from the fragment arguments and gathers its
 * face records. It pairs each attachment with the face record that has the same file URL, then
 * parses those records into per-page Photo tag lists. Listeners for each page arrive through
 * setTagCallback, and tag data is read back through getPhotoAt. Because of this, the three
 * per-page arrays are sized in onViewCreated before the adapter is set. Views are looked up once
 * and kept in viewCache until onDestroyView clears it.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.ActivityNavigator
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.fentatix.instatag.c_2
import com.evdefen.record.R
import com.evdefen.record.board.adapter.BoardImageAdapter
import com.evdefen.record.board.adapter.diff.BoardActionListener
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.upload.tag.model.Photo
import java.util.Calendar

class BoardThreeFragment : CachedViewFragment() {
    private lateinit var activity: Activity
    /**
     * One flag shared by all pages: the first click on the tag button asks the current page to
     * show its tags, and the next click asks it to refresh.
     */
    private var showingTag: Boolean = false
    private var faceList: ArrayList<ResponseData.BoardFaceData> = arrayListOf()
    /**
     * One slot per attachment, holding the face record whose fileUrl matches that attachment, or
     * null when none matches.
     */
    private lateinit var tagIndex: Array<ResponseData.BoardFaceData?>
    /**
     * Parsed tags per attachment position, left null when the matching record lacks user ids or
     * names.
     */
    private lateinit var photoList: Array<Photo?>
    /**
     * Per-page listeners indexed by pager position, filled through setTagCallback.
     */
    private lateinit var tagCallback: Array<BoardActionListener?>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_board_three, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the activity's bottom navigation bar while this screen is shown.
        val navBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        if (navBar.visibility == View.VISIBLE) {
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).visibility = View.GONE
        }

        (findCachedView(R.id.btn_back) as ImageView).setOnClickListener {
            Navigation.findNavController(view)?.popBackStack()
            ActivityNavigator.applyPopAnimationsToPendingTransition(activity)
        }

        // Type 0 means BoardOnceData and 1 means BoardListData; missing arguments give -1, which
        // makes item Unit.
        val parcelableType = arguments?.getInt("parcelable_type", -1) ?: -1
        val item = when (parcelableType) {
            0 -> {
                arguments?.getParcelable<ResponseData.BoardOnceData>("board_data")
            }
            1 -> {
                arguments?.getParcelable<ResponseData.BoardListData>("board_data")
            }
            else -> Unit
        }
        Logger.d(item.toString())

        // Both post types supply face records (appended to faceList) and the attachment list that
        // drives the pager.
        val boardAttachList = when (parcelableType) {
            0 -> {
                val data = item as ResponseData.BoardOnceData
                data.boardFaceData?.let { faceList.addAll(it) }
                data.boardAttachData
            }
            1 -> {
                val data = item as ResponseData.BoardListData
                data.boardFaceData?.let { faceList.addAll(it) }
                data.boardAttachData
            }
            else -> null
        }

        // The arrays are sized to the attachment count only when attachments exist; otherwise both
        // tag arrays are empty.
        if (!boardAttachList.isNullOrEmpty() && boardAttachList.size > 0) {
            tagIndex = arrayOfNulls(boardAttachList.size)
            photoList = arrayOfNulls(boardAttachList.size)
            tagCallback = arrayOfNulls(boardAttachList.size)
            // Match each attachment with its face-tag data by file URL
            for ((index, boardAttachData) in boardAttachList.withIndex()) {
                // The inner loop keeps overwriting, so when several face records share a URL the
                // last one wins; e.g. attachments [a, b] with faces [b-record] give tagIndex
                // [null, b-record].
                for ((innerIndex, boardFaceData) in faceList.withIndex()) {
                    if (boardAttachData.fileUrl == boardFaceData.fileUrl) {
                        tagIndex[index] = faceList[innerIndex]
                    }
                }
            }
        } else {
            tagIndex = arrayOfNulls(0)
            tagCallback = arrayOfNulls(0)
        }

        for ((i, data) in tagIndex.withIndex()) {
            val xy = data?.faceXY
            val names = data?.faceNickName
            val users = data?.faceUserIdx

            // Both user ids and names are required before tags are built for this position.
            if (!users.isNullOrEmpty()) {
                if (!names.isNullOrEmpty()) {
                    // Names and user ids are comma-separated; coordinates are "x,y" pairs separated by '|'
                    val nameList = names.split(",")
                    val userList = users.split(",")
                    // Example: "0.2,0.3|0.5,0.6" gives two pairs, and user i takes pair i, split
                    // into x 0.2 and y 0.3; with no coordinates the Photo is still stored, with an
                    // empty tag list.
                    val xyList = xy?.split("|")

                    var taglist = ArrayList<c_2>()
                    for (i in 0 until userList.size) {
                        val xyStr = xyList?.get(i)
                        val xy = xyStr?.split(",")
                        if (xy != null) {
                            taglist.add(
                                c_2(
                                    nameList[i], xy[0].toFloat(), xy[1].toFloat(),
                                    userList[i]
                                )
                            )
                        }
                    }
                    // The current time in milliseconds serves as the Photo's identifier string.
                    val timeStamp: String = Calendar.getInstance().timeInMillis.toString()
                    photoList[i] = Photo(timeStamp, taglist)
                }
            }
        }

        (findCachedView(R.id.detail_image_pager) as ViewPager2).apply {
            // No adapter is set when the post has no attachment list; pages get tagIndex and this
            // fragment for callbacks.
            adapter = boardAttachList?.let {
                BoardImageAdapter(this@BoardThreeFragment.activity, boardAttachList, tagIndex, this@BoardThreeFragment)
            }
        }
        (findCachedView(R.id.detail_image_pager) as ViewPager2).offscreenPageLimit = 9
        (findCachedView(R.id.detail_image_pager) as ViewPager2).getChildAt(0).overScrollMode =
            View.OVER_SCROLL_NEVER

        (findCachedView(R.id.detail_image_pager) as ViewPager2).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The tag button appears only for pages with a matched face record whose URL is
                // non-empty.
                val url = tagIndex[position]?.fileUrl
                if (!url.isNullOrEmpty()) {
                    setTagButtonVisibility(true)
                } else {
                    setTagButtonVisibility(false)
                }

                val adapter = (findCachedView(R.id.detail_image_pager) as ViewPager2).adapter
                adapter?.itemCount
            }
        })

        (findCachedView(R.id.btn_showing_tag) as ImageView).setOnClickListener {
            // The click passes the current page's Photo and position to that page's listener. If
            // no listener is registered, only the flag changes.
            if (!showingTag) {
                showingTag = true
                val index = (findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem
                Logger.d("$index, ${photoList[(findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem]}")
                tagCallback[(findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem]?.onTagSelected(
                    photoList[(findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem], (findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem
                )
            } else {
                showingTag = false
                tagCallback[(findCachedView(R.id.detail_image_pager) as ViewPager2).currentItem]?.onRefresh()
            }
        }
    }

    /**
     * This is ignored when there are no attachments; otherwise index must be below the attachment
     * count, or the array access throws.
     */
    fun setTagCallback(tagCallback: BoardActionListener, index: Int) {
        if (this.tagCallback.size > 0) {
            this.tagCallback[index] = tagCallback
        }
    }

    /**
     * Returns null for pages whose face record had no usable names or user ids.
     */
    fun getPhotoAt(index: Int): Photo? {
        return photoList[index]
    }

    private fun setTagButtonVisibility(visibility: Boolean) {
        if (visibility) {
            (findCachedView(R.id.btn_showing_tag) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.btn_showing_tag) as ImageView).visibility = View.GONE
        }
        (findCachedView(R.id.btn_showing_tag) as ImageView).postInvalidate()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created lazily and stores findViewById results by id. A null result is looked up
     * again on the next call, and the method returns null before the fragment's view exists.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache?.get(viewId)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    /**
     * Emptied when the view is destroyed so that views from an old hierarchy are not returned
     * after the view is recreated.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
