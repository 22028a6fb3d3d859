/*
 * Builds the main home screen from one server request: a cover image, a horizontal row of records,
 * a vertical column of albums, a three-column grid of memory tiles and a three-page ViewPager2.
 * The fetched profile fields go into Preferences, and the lists are kept in fields on the fragment
 * instance. When the view is created again, those lists are either refetched or simply rebound
 * through refreshRecyclers, depending on whether they are empty and on the activity's upload flag.
 * Each list reuses the adapter already set on its RecyclerView, or creates one if there is none.
 * The listener overrides turn taps into analytics events and navigation actions that carry the
 * tapped id or index.
 */
package com.evdefen.record.pageFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.EventTracker
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.miniHomePage.adapter.AlbumAdapter
import com.evdefen.record.miniHomePage.adapter.MainPagerAdapter
import com.evdefen.record.miniHomePage.adapter.MemoryAdapter
import com.evdefen.record.miniHomePage.adapter.RecordAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData.AlbumResponseData
import com.evdefen.record.network.data.ResponseData.BoardListData
import com.evdefen.record.network.data.ResponseData.FaceResData
import com.evdefen.record.network.data.ResponseData.GoodResData
import com.evdefen.record.network.data.ResponseData.HashResData
import com.evdefen.record.network.data.ResponseData.ListResData
import com.evdefen.record.network.data.ResponseData.MemoryResponseData
import com.evdefen.record.network.data.ResponseData.MiniHomePageResponseData
import com.evdefen.record.network.data.ResponseData.PlaceResData
import com.evdefen.record.pageFragment.listener.MenuListener
import com.evdefen.record.pageFragment.listener.ToggleListener
import com.evdefen.record.Preferences
import com.evdefen.record.upload.gallery.GridSpacingItemDecoration
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.LogoutHandler
import com.evdefen.record.utils.ScreenDimens
import kotlinx.android.synthetic.main.fragment_homepage.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes itself as the listener to every adapter it creates and registers itself with
 * MainHomeActivity in onAttach, so taps and toggles from those objects arrive in the override
 * methods below.
 */
class HomePageMainFragment: CachedViewFragment(), ToggleListener, MenuListener {

    /**
     * Assigned in onAttach from the context. Because it is lateinit, reading it before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    /**
     * Belongs to the fragment instance, so it outlives the view. onViewCreated checks it to decide
     * whether a new request is needed. A successful response replaces it only when the server
     * sends a board list.
     */
    private var boardList: ArrayList<BoardListData> = ArrayList()
    /**
     * Replaced by the server's album list when one is sent, and given a single marker entry when
     * empty, so it has at least one item after any rebind.
     */
    private var albumList: ArrayList<AlbumResponseData> = ArrayList()
    /**
     * Filled only by the four build functions, which append in the fixed order people, place,
     * hash, likes. It must be cleared before a rebuild, or the tiles are duplicated.
     */
    private var memoryList: ArrayList<ListResData> = ArrayList()

    /**
     * Cover path from the last successful response, or "" when none was sent; refreshRecyclers
     * passes it back to loadCoverImage, where an empty value leads to the placeholder cover.
     */
    private var coverUrl = ""
    /**
     * Last page chosen in the pager, written by the page-change callback and restored by
     * refreshRecyclers.
     */
    private var pageIndex = 0

    /**
     * Rebinds the lists already held, without a network request; it does the same steps as the
     * success path of fetchHomePage, except that it keeps the memory adapter and returns the pager
     * to the saved page instead of page 0.
     */
    private fun refreshRecyclers() {

        loadCoverImage(coverUrl)

        val recyclerView: RecyclerView = record_recycler
        // An existing adapter only receives the new list. A new adapter is created only when the
        // RecyclerView has none yet.
        if (recyclerView.adapter != null) {
            val adapter = recyclerView.adapter as RecordAdapter
            adapter.updateItems(boardList)
            // The scroll reset is posted to the main looper, so it runs in a later message, after
            // the current work on the main thread.
            Handler(Looper.getMainLooper()).post(object: Runnable {
                override fun run() {
                    record_recycler.postInvalidate()
                    record_recycler.scrollToPosition(0)
                    record_recycler.scrollTo(0, 0)
                }
            })

        } else {
            recyclerView.adapter = RecordAdapter(activity, boardList, Preferences.getString("userIdx"), this)
        }

        // An empty album list gets one entry with idx "-1", the current userIdx and every other
        // field null. The adapter therefore always has one row, and the height formula below never
        // gives zero.
        if (albumList.size == 0) {
            val userIdx = Preferences.getString("userIdx")
            albumList.add(AlbumResponseData("-1", userIdx, null, null, null, null, null, null))
        }
        val albumRecyclerView: RecyclerView = album_recycler
        if (albumRecyclerView.adapter != null) {
            val adapter = albumRecyclerView.adapter as AlbumAdapter
            adapter.updateAlbums(albumList)
        } else {
            albumRecyclerView.adapter = AlbumAdapter(activity, albumList, this)
        }
        val params = albumRecyclerView.layoutParams
        // The height is one half-width row per album plus roughly one dp per album, computed in
        // Int as (size * width) / 2. For example, width 800, three albums and density 2.75 give
        // 2400 / 2 = 1200, plus (8.25).toInt() = 8, so 1208 px.
        params.height = albumList.size * params.width / 2 + (albumList.size * resources.displayMetrics.density).toInt()
        albumRecyclerView.layoutParams = params
        albumRecyclerView.postInvalidate()

        // The builders only append, so they run here only on an empty list. With null input they
        // give 3 + 3 + 3 + 3 = 12 entries, which fill four rows of the three-column grid.
        if (memoryList.size <= 0) {
            buildPeopleItems(null)
            buildPlaceItems(null)
            buildHashItems(null)
            buildGoodItems(null)
        }
        val memoryRecyclerView: RecyclerView = memory_recycler
        if (memoryRecyclerView.adapter != null) {
            val adapter = memoryRecyclerView.adapter as MemoryAdapter
            adapter.updateItems(memoryList)
        } else {
            memoryRecyclerView.adapter = MemoryAdapter(activity, memoryList, this)
        }
        // Brings the pager back to the page that was selected before the view was rebuilt.
        setupPager(pageIndex)
    }

    /**
     * Clears the activity's upload flag before fetching, so the next onViewCreated with lists
     * still held takes the rebind path unless the flag is set again.
     */
    private fun loadData() {
        (activity as MainHomeActivity).setUploadFlag(false)
        fetchHomePage()
    }

    /**
     * Sends the home page request for the userIdx stored in Preferences. Retrofit's enqueue runs
     * it in the background and on Android delivers the callbacks on the main thread, which is why
     * they can touch views directly.
     */
    private fun fetchHomePage() {
        val call = NetworkManager.getRetrofitService(MinihomePageInterface::class.java).requestMiniHomePage(Preferences.getString("userIdx"))
        call.enqueue(object: Callback<MiniHomePageResponseData> {
            override fun onFailure(call: Call<MiniHomePageResponseData>, t: Throwable) {
                t.printStackTrace()
                // The callback can arrive after the view is destroyed. The synthetic view
                // accessors are not usable then, so the callback stops here.
                if (view == null) return
                // On failure the lists keep their previous contents; only the placeholder cover
                // and the first page are shown.
                loadCoverImage(null)
                setupPager(0)
            }

            override fun onResponse(call: Call<MiniHomePageResponseData>, response: Response<MiniHomePageResponseData>) {
                Logger.d(response.body().toString())
                // Same guard as on failure: nothing below runs once the view is gone.
                if (view == null) return
                try {

                    // If the body, message, resultData or errorCode is missing, the let below is
                    // skipped and the screen stays as it was.
                    val errorCode = response.body()?.message?.resultData?.errorCode
                    errorCode?.let { code ->
                        if (ErrorCodeHandler(activity).handleErrorCode(code)) {
                            val profileData = response.body()?.message?.response?.profileData
                            // Each profile field is written to Preferences only when present, so a
                            // missing field keeps the value stored earlier.
                            profileData?.coverImgUrl?.let {
                                Preferences.put("coverImgUrl", it)
                            }
                            // Reset to "" when no cover is sent, so a later refreshRecyclers shows
                            // the placeholder instead of an older cover.
                            coverUrl = profileData?.coverImgUrl ?: ""
                            loadCoverImage(profileData?.coverImgUrl)
                            profileData?.imgUrl?.let {
                                Preferences.put("imgUrl", it)
                            }
                            profileData?.coverTopic?.let {
                                Preferences.put("coverTopic", it)
                            }
                            profileData?.themeText?.let {
                                Preferences.put("themeText", it)
                            }
                            profileData?.nickName?.let { Preferences.put("nickName", it) }

                            val added1 = response.body()?.message?.response?.boardList
                            // When the response carries no board list, the previous boardList is
                            // kept and shown again.
                            added1?.let {
                                boardList = response.body()?.message?.response?.boardList!!
                            }
                            val recyclerView: RecyclerView = record_recycler
                            if (recyclerView.adapter != null) {
                                val adapter = recyclerView.adapter as RecordAdapter
                                adapter.updateItems(boardList)
                                Handler(Looper.getMainLooper()).post(object: Runnable {
                                    override fun run() {
                                        record_recycler.postInvalidate()
                                        record_recycler.scrollToPosition(0)
                                        record_recycler.scrollTo(0, 0)
                                    }
                                })

                            } else {
                                // Inside the anonymous Callback, plain this is the callback, so
                                // the fragment is named with this@HomePageMainFragment.
                                recyclerView.adapter = RecordAdapter(activity, boardList, Preferences.getString("userIdx"), this@HomePageMainFragment)
                            }

                            val added2 = response.body()?.message?.response?.albumList
                            added2?.let {
                                // As with boards, a missing album list leaves the previous one in
                                // place before the empty check below.
                                albumList = response.body()?.message?.response?.albumList!!
                            }
                            if (albumList.size == 0) {
                                val userIdx = Preferences.getString("userIdx")
                                albumList.add(AlbumResponseData("-1", userIdx, null, null, null, null, null, null))
                            }
                            val albumRecyclerView: RecyclerView = album_recycler
                            if (albumRecyclerView.adapter != null) {
                                val adapter = albumRecyclerView.adapter as AlbumAdapter
                                adapter.updateAlbums(albumList)
                            } else {
                                albumRecyclerView.adapter = AlbumAdapter(activity, albumList, this@HomePageMainFragment)
                            }
                            var params = albumRecyclerView.layoutParams
                            // The same row-height formula as in refreshRecyclers, applied to the
                            // newly received album count.
                            params.height = albumList.size * params.width / 2 + (albumList.size * resources.displayMetrics.density).toInt()
                            albumRecyclerView.layoutParams = params
                            album_recycler.postInvalidate()

                            // Cleared first because each builder appends three entries; without
                            // this, every fetch would add twelve more tiles.
                            memoryList.clear()
                            val memory: MemoryResponseData? = response.body()?.message?.response?.memoryData
                            buildPeopleItems(memory?.faceData)
                            buildPlaceItems(memory?.placeData)
                            buildHashItems(memory?.hashData)
                            buildGoodItems(memory?.myGoodData)
                            val memoryRecyclerView: RecyclerView = memory_recycler
                            // Unlike refreshRecyclers, a successful fetch always installs a new
                            // MemoryAdapter over the rebuilt list.
                            memoryRecyclerView.adapter = MemoryAdapter(activity, memoryList, this@HomePageMainFragment)
                            val adapter = memoryRecyclerView.adapter as MemoryAdapter
                            adapter.notifyDataSetChanged()
                            // A fresh load always returns the pager to the first page.
                            setupPager(0)
                        }
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException raised while applying the response is printed. It
                    // then opens a network-error dialog whose only button dismisses it.
                    e.printStackTrace()
                    ConfirmDialog(activity, resources.getString(R.string.network_error), resources.getString(R.string.network_error_msg), resources.getString(R.string.confirm), null,
                        DialogInterface.OnClickListener { di, _ -> di.dismiss() }).show()
                }
            }
        })
    }

    private fun showError() {
        // Ends the session through LogoutHandler. It is reached when no userIdx is stored for the
        // placeholder cover.
        LogoutHandler(activity).logout()
    }

    /**
     * Required by ToggleListener and left empty, so toggle events have no effect on this screen.
     */
    override fun onToggle() {
    }

    // 앨범 더보기
    override fun onMenuItem(idx: String) {
        // Failures in event logging or navigation are printed and swallowed, so a tap that cannot
        // navigate just does nothing.
        try {
            EventTracker(activity).logEvent(
                resources.getString(R.string.event_category_home_album),
                resources.getString(R.string.category_home),
                resources.getString(R.string.action_click),
                resources.getString(R.string.label_album)
            )

            val bundle = Bundle()
            bundle.putString("targetIdx", idx)
            // If the view is already gone, the safe call skips navigation. The album id travels
            // under "targetIdx".
            view?.let { Navigation.findNavController(it) }?.navigate(R.id.action_homePageMainFragment_to_albumFragment, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //  메모리 더보기
    override fun onMenuIndex(index: Int) {

        // Indexes 0 to 3 map to the people, place, hash and likes tiles. Any other index, such as
        // 5, logs empty category and label strings and still navigates with that raw index.
        val event = when(index) {
            0 -> resources.getString(R.string.event_category_home_memory_peo)
            1 -> resources.getString(R.string.event_category_home_memory_loca)
            2 -> resources.getString(R.string.event_category_home_memory_hash)
            3 -> resources.getString(R.string.event_category_home_memory_likes)
            else -> ""
        }
        val category = resources.getString(R.string.category_home)
        val action = resources.getString(R.string.action_click)
        val label = when(index) {
            0 -> resources.getString(R.string.label_memory_peo)
            1 -> resources.getString(R.string.label_memory_loca)
            2 -> resources.getString(R.string.label_memory_hash)
            3 -> resources.getString(R.string.label_memory_likes)
            else -> ""
        }
        EventTracker(activity).logEvent(event, category, action, label)

        val bundle = Bundle()
        // The memory list screen receives the same index under "type".
        bundle.putInt("type", index)
        view?.let { Navigation.findNavController(it) }?.navigate(R.id.action_homePageMainFragment_to_memoryListFragment, bundle)
    }

    // 게시판 카드 눌러서 상세 페이지 진입
    override fun onMenuSelect(idx: String) {
        // Logs the record-card event before navigating to the board detail with the card id.
        EventTracker(activity).logEvent(
            resources.getString(R.string.event_category_home_record),
            resources.getString(R.string.category_home),
            resources.getString(R.string.action_click),
            resources.getString(R.string.label_record)
        )
        val bundle = Bundle()
        bundle.putString("targetIdx", idx)
        view?.let { Navigation.findNavController(it) }?.navigate(R.id.action_homePageMainFragment_to_recordBoardFragment, bundle)
    }

    // 피플 리스트 진입
    override fun onMenuClose() {
        // Opens the friends list with no arguments.
        view?.let { Navigation.findNavController(it) }?.navigate(R.id.action_homePageMainFragment_to_myFriendsFragment)
    }

    /**
     * Returns true only when the scroll view is already at the top and the pager is on page 0.
     * Otherwise it moves back there and returns false, so a second call after the reset reports
     * true. For example, scrollY 200 on page 1 starts a smooth scroll, selects page 0 and returns
     * false. If any step throws, for instance because the views are unavailable, it returns null.
     */
    override fun isChecked(): Boolean? {
        try {
            val top = scrollView.scrollY == 0
            val bindex = container.currentItem == 0
            if (!top) {
                scrollView.smoothScrollTo(0, 0)
            }
            if (!bindex) {
                container.currentItem = 0
            }
            return top && bindex
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Locks this screen to portrait each time the host activity is created.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must be a MainHomeActivity; any other host fails with ClassCastException on
        // the cast below.
        activity = context as Activity
        (activity as MainHomeActivity).setFragmentCallback(this, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, because the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_homepage, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Clears the analytics screen name while the fragment is paused; onResume sets it again.
        EventTracker(activity).setScreenName(null)
    }

    override fun onResume() {
        super.onResume()
        // Reports the main home screen name each time the fragment becomes visible.
        EventTracker(activity).setScreenName(resources.getString(R.string.screen_mainhome))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the activity's bottom navigation visible whenever this view is created.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).setVisibility(View.VISIBLE)

        val recordRecyclerView = record_recycler
        recordRecyclerView.setHasFixedSize(true)
        // Records scroll sideways in a single row.
        recordRecyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))

        val albumRecyclerView = album_recycler
        albumRecyclerView.setHasFixedSize(true)
        albumRecyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        val lp = albumRecyclerView.layoutParams
        // The album column width comes from ScreenDimens, and its first height is one half-width
        // row. The height is recalculated after the adapter is filled.
        lp.width = ScreenDimens(activity).getWidthRatio828()
        lp.height = lp.width / 2
        albumRecyclerView.layoutParams = lp

        val memoryRecyclerView = memory_recycler
        memoryRecyclerView.setHasFixedSize(true)
        // Three columns match the builders, each of which adds exactly three entries, so each
        // category fills one grid row.
        val lm = GridLayoutManager(activity, 3)
        memoryRecyclerView.setLayoutManager(lm)
        // The spacing decoration receives the display density.
        memoryRecyclerView.addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))

        val mSwipeRefreshLayout = refreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
                // The spinner is stopped right after loadData only queues the request, so it
                // disappears before the response arrives.
                refreshLayout.setRefreshing(false)
            }
        })

        // The data is fetched when all three lists are empty. Otherwise the activity's upload flag
        // decides between a new request and a rebind of the held lists.
        if (boardList.size <= 0 && albumList.size <= 0 && memoryList.size <= 0) {
            loadData()
        } else {
            if ((activity as MainHomeActivity).isUploadFlag()) {
                loadData()
            } else {
                refreshRecyclers()
            }
        }
    }

    /**
     * Picks a bundled cover from the last decimal digit of userIdx. For example, "1234" gives 1234
     * % 10 = 4 and getCoverResId(4). A non-numeric id makes toLong throw, and loadCoverImage's
     * catch prints that exception.
     */
    private fun loadCoverPlaceholder(width: Int, height: Int) {
        val userId = Preferences.getString("userIdx")
        // 사용자 ID가 있는 경우 해당 ID로 이미지 설정
        if (!userId.isNullOrEmpty()) {
            val number = userId.toLong() % 10 // userId의 마지막 숫자

            val coverImageProvider = CoverImageProvider() // 클래스 인스턴스 생성
            val imageId = coverImageProvider.getCoverResId(number.toInt())

            ImageLoader.with(this)
                .load(imageId)
                .placeholder(R.drawable.empty_drawable) // 기본 이미지
                .apply(RequestOptions.centerCropTransform().override(width, height).dontAnimate())
                .into(cover_imageView)
        } else {
            // Without a stored userIdx, no placeholder is chosen and the session is ended instead.
            showError()
        }
    }

    /**
     * Loads the cover at screen width and a cached height, using the server path when one is given
     * and the placeholder otherwise. Any exception is printed and ignored.
     */
    private fun loadCoverImage(coverImgUrl: String?) {
        try {
            var coverHeight = Preferences.getInt("coverHeight")
            val screenWidth = ScreenDimens(activity).getScreenWidth()

            // A stored height of zero or less is treated as unset. The content height is computed
            // once and saved, so later loads reuse it.
            if (coverHeight <= 0) {
                coverHeight = ScreenDimens(activity).getContentHeight().toInt()
                Preferences.put("coverHeight", coverHeight)
            }

            val coverImageView = cover_imageView
            // Gives the image view that minimum height before any image arrives, so the space is
            // kept while loading.
            coverImageView?.setMinimumHeight(coverHeight)

            if (!coverImgUrl.isNullOrEmpty()) {
                // The server sends a path relative to the CDN; it is appended to
                // NetworkManager.cdnUrl.
                val combinedUrl = "${NetworkManager.cdnUrl}$coverImgUrl"

                // Center-crops the image to screenWidth by coverHeight with no fade-in, and shows
                // empty_drawable while it loads.
                ImageLoader.with(this)
                    .load(combinedUrl)
                    .placeholder(R.drawable.empty_drawable) // 기본 이미지
                    .apply(RequestOptions.centerCropTransform().override(screenWidth, coverHeight).dontAnimate())
                    .into(cover_imageView)
            } else {
                loadCoverPlaceholder(screenWidth, coverHeight)
            }

            // Every cover load also scrolls the page back to the top.
            scrollView.scrollTo(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always appends three entries: a header with only type "people", then two tiles. If fewer
     * than two faces exist, the missing tiles are filled with null-data entries, and any faces
     * past the second are ignored. For example, one face gives header, face 0 and one blank.
     */
    private fun buildPeopleItems(faceData: ArrayList<FaceResData>?) {
        memoryList.add(ListResData(null, null, null, "people"))
        faceData?.let {
            if (faceData.size >= 2) {
                memoryList.add(ListResData(
                    faceData[0].fileUrl,
                    faceData[0].postIdx,
                    faceData[0].faceNickName, "people"
                ))

                memoryList.add(ListResData(
                    faceData[1].fileUrl,
                    faceData[1].postIdx,
                    faceData[1].faceNickName, "people"
                ))
            } else if (faceData.size == 1) {
                memoryList.add(ListResData(
                    faceData[0].fileUrl,
                    faceData[0].postIdx,
                    faceData[0].faceNickName, "people"
                ))
                memoryList.add(ListResData(null, null, null, "people"))
            } else {
                memoryList.add(ListResData(null, null, null, "people"))
                memoryList.add(ListResData(null, null, null, "people"))
            }
        }?: run {
            memoryList.add(ListResData(null, null, null, "people"))
            memoryList.add(ListResData(null, null, null, "people"))
        }
    }

    /**
     * Follows the same three-entry pattern as buildPeopleItems, with placeName as the text and
     * "place" as the type.
     */
    private fun buildPlaceItems(placeData: ArrayList<PlaceResData>?) {
        memoryList.add(ListResData(null, null, null, "place"))
        placeData?.let {
            if (placeData.size >= 2) {
                memoryList.add(ListResData(
                    placeData[0].fileUrl,
                    placeData[0].postIdx,
                    placeData[0].placeName, "place"
                ))

                memoryList.add(ListResData(
                    placeData[1].fileUrl,
                    placeData[1].postIdx,
                    placeData[1].placeName, "place"
                ))
            } else if (placeData.size == 1) {
                memoryList.add(ListResData(
                    placeData[0].fileUrl,
                    placeData[0].postIdx,
                    placeData[0].placeName, "place"
                ))
                memoryList.add(ListResData(null, null, null, "place"))
            } else {
                memoryList.add(ListResData(null, null, null, "place"))
                memoryList.add(ListResData(null, null, null, "place"))
            }
        }?: run {
            memoryList.add(ListResData(null, null, null, "place"))
            memoryList.add(ListResData(null, null, null, "place"))
        }
    }

    /**
     * Follows the same three-entry pattern, with hashTag as the text and "hash" as the type.
     */
    private fun buildHashItems(hashData: ArrayList<HashResData>?) {
        memoryList.add(ListResData(null, null, null, "hash"))
        hashData?.let {
            if (hashData.size >= 2) {
                memoryList.add(ListResData(
                    hashData[0].fileUrl,
                    hashData[0].postIdx,
                    hashData[0].hashTag, "hash"
                ))

                memoryList.add(ListResData(
                    hashData[1].fileUrl,
                    hashData[1].postIdx,
                    hashData[1].hashTag, "hash"
                ))
            } else if (hashData.size == 1) {
                memoryList.add(ListResData(
                    hashData[0].fileUrl,
                    hashData[0].postIdx,
                    hashData[0].hashTag, "hash"
                ))
                memoryList.add(ListResData(null, null, null, "hash"))
            } else {
                memoryList.add(ListResData(null, null, null, "hash"))
                memoryList.add(ListResData(null, null, null, "hash"))
            }
        }?: run {
            memoryList.add(ListResData(null, null, null, "hash"))
            memoryList.add(ListResData(null, null, null, "hash"))
        }
    }

    /**
     * Unlike the other builders, it has no leading header. It adds two tiles with null text and
     * null type, padded with blanks, then one blank entry at the end, so it still adds three
     * entries.
     */
    private fun buildGoodItems(myGoodData: ArrayList<GoodResData>?) {
        myGoodData?.let {
            if (myGoodData.size >= 2) {
                memoryList.add(ListResData(
                    myGoodData[0].fileUrl,
                    myGoodData[0].postIdx,
                    null, null
                ))

                memoryList.add(ListResData(
                    myGoodData[1].fileUrl,
                    myGoodData[1].postIdx,
                    null, null
                ))
            } else if (myGoodData.size == 1) {
                memoryList.add(ListResData(
                    myGoodData[0].fileUrl,
                    myGoodData[0].postIdx,
                    null, null
                ))
                memoryList.add(ListResData(null, null, null, null))
            } else {
                memoryList.add(ListResData(null, null, null, null))
                memoryList.add(ListResData(null, null, null, null))
            }
        }?: run {
            memoryList.add(ListResData(null, null, null, null))
            memoryList.add(ListResData(null, null, null, null))
        }
        memoryList.add(ListResData(null, null, null, null))
    }

    /**
     * On the first call, it creates the adapter, starts on page 0 whatever position is passed, and
     * registers the page callback once. Later calls only select position. Exceptions are printed
     * and ignored.
     */
    private fun setupPager(position: Int) {
        try {
            if (container.adapter == null) {

                val views: ArrayList<View> = ArrayList()

                container.adapter = MainPagerAdapter(activity, this)
                container.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                container.currentItem = 0
                // The first child of a ViewPager2 is its internal RecyclerView; turning off its
                // overscroll removes the edge glow.
                container.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
                updateProgressBar()
                // Registered only inside the first-setup branch, so repeated setupPager calls do
                // not stack callbacks.
                container
                    .registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            pageIndex = position
                            updateProgressBar()
                            // Whenever page 0 is shown, the adapter is asked to refresh its theme
                            // info.
                            if (position == 0) {
                                (container.adapter as MainPagerAdapter).refreshThemeInfo()
                            }
                        }
                    })
            } else {
                container.currentItem = position
                if (position == 0) {
                    (container.adapter as MainPagerAdapter).refreshThemeInfo()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps pages 0, 1 and 2 to 33, 66 and 100 percent. Any other page index leaves the progress
     * bar unchanged.
     */
    fun updateProgressBar() {
        val pager = container
        when(pager.currentItem) {
            0 -> pager_progress.setProgress(33)
            1 -> pager_progress.setProgress(66)
            2 -> pager_progress.setProgress(100)
        }
    }
}
