/*
 * Fetches the stored user's home-page data and fills this screen with it: a cover image, a
 * horizontal record list, a vertical album list, a three-column memory grid and a horizontal pager
 * with a progress bar. refresh() enqueues a single Retrofit call. If the result code is "0", the
 * callback saves profile fields to Preferences, hands each list to its adapter (creating the
 * adapter the first time and updating it after that), rebuilds mItems through the four add*Items
 * helpers in a fixed order, and then calls updatePager(). A network failure still draws the
 * default cover and the pager. Any other result sends the user through navigateTo to
 * IntroActivity.
 */
package com.evdefen.record

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.friends.activity.FriendsTabActivity
import com.evdefen.record.miniHomePage.adapter.AlbumAdapter
import com.evdefen.record.miniHomePage.adapter.MainPagerAdapter
import com.evdefen.record.miniHomePage.adapter.MemoryAdapter
import com.evdefen.record.miniHomePage.adapter.RecordAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.notification.NotificationListActivity
import com.evdefen.record.upload.gallery.GalleryViewActivity
import com.evdefen.record.upload.gallery.GridSpacingItemDecoration
import com.evdefen.record.user.activity.IntroActivity
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.ScreenDimens
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    /**
     * Replaced only when a response carries a non-null boardList, so a response without one keeps
     * showing the previous records.
     */
    private var boardList = ArrayList<ResponseData.BoardListData>()
    /**
     * Replaced only by a non-null albumList from the response; after a successful refresh it is
     * never empty, because an empty list gets a placeholder album.
     */
    private var albumList = ArrayList<ResponseData.AlbumResponseData>()

    override fun onBackPressed() {

        super.onBackPressed()

        // Passing 0, 0 after super suppresses the exit animation.
        overridePendingTransition(0, 0)
    }

    /**
     * The recyclers are set up before the first refresh() because the response callback reads
     * their adapters and album_recycler's layoutParams width.
     */
    override fun onCreate(instanceState: Bundle?) {

        super.onCreate(instanceState)

        setContentView(R.layout.activity_main)

        selectHomeTab()

        Logger.d(Preferences.getString("userToken"))

        record_recycler.setHasFixedSize(true)
        // Records scroll sideways; setHasFixedSize is safe because the recycler's size is set by
        // layout, not by its content.
        record_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        album_recycler.setHasFixedSize(true)
        album_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        var params = album_recycler.layoutParams
        // Width comes from ScreenDimens and height is half of it, which is one album's slot; for
        // example, width 800 gives height 400, and onResponse later scales this by the album
        // count.
        params.width = ScreenDimens(this).getWidthRatio828()
        params.height = params.width / 2
        album_recycler.layoutParams = params

        memory_recycler.setHasFixedSize(true)
        memory_recycler.layoutManager =  GridLayoutManager(this, 3)
        // The decoration gets the display density so the grid gaps scale with the screen.
        memory_recycler.addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))

        refreshLayout.setOnRefreshListener {
            refresh()
            // refresh() only enqueues the request, so the spinner is cleared immediately and not
            // when the data arrives.
            refreshLayout.isRefreshing = false
        }

        bottom_navigationView.setOnNavigationItemSelectedListener(navigationListener)

        refresh()
    }

    /**
     * Handles a new intent delivered to this already-running instance by returning to the home tab
     * and reloading the data.
     */
    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        Logger.d("onNewIntent ")

        selectHomeTab()

        refresh()
    }

    /**
     * After another section's activity is closed, the bar may still show that section, so home is
     * selected again.
     */
    override fun onResume() {
        super.onResume()

        selectHomeTab()
    }

    /**
     * Returns true for every item so the tapped item is shown as selected even when it opened
     * another activity; onResume and onNewIntent later switch the bar back to home.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
        when (menuItem.itemId) {
            R.id.navigation_homepage -> {

                // Tapping home while already here brings the content back to the top.
                findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)

            }
            R.id.navigation_friends_tab -> {

                IntentNavigator(this).startActivity(FriendsTabActivity::class.java)
            }
            R.id.navigation_gallery -> {

                IntentNavigator(this).startActivity(GalleryViewActivity::class.java)
            }
            R.id.navigation_notifications -> {

                IntentNavigator(this).startActivity(NotificationListActivity::class.java)
            }

        }

        true
    }

    /**
     * Clears userIdx and userToken first. When a destination is given, it starts that activity
     * with no extra flags, finishes this one without animation, and then, whether or not a
     * destination was given, calls finishAffinity and System.exit(0).
     */
    private fun navigateTo(destination: Class<*>?) {

        Preferences.put("userIdx", "")
        Preferences.put("userToken", "")

        if(destination != null) {
            val intent = Intent(this, destination)
            intent.flags = 0
            startActivity(intent)
            finish()

            overridePendingTransition(0, 0)
        }

        finishAffinity()
        System.runFinalization()
        System.exit(0)
    }

    /**
     * The cover height is computed from getContentHeight only when the stored "coverHeight" is 0
     * or less, and the result is saved, so later calls reuse it. Glide then center-crops the image
     * to screen width × coverHeight. When no URL is given, a bundled cover is chosen from the last
     * digit of userIdx; when there is also no userIdx, navigateTo(null) runs.
     */
    private fun updateCover(coverImgUrl: String?) {

        val resource : Int?

        val imgWidth : Int

        var coverHeight = Preferences.getInt("coverHeight")

        imgWidth = ScreenDimens(this).getScreenWidth()

        if (coverHeight <= 0) {
            coverHeight = ScreenDimens(this).getContentHeight().toInt()

            Preferences.put("coverHeight", coverHeight)
        }

        val cover_imageView = findViewById<ImageView>(R.id.cover_imageView)

        // minimumHeight reserves the cover's height before the image loads.
        cover_imageView.minimumHeight = coverHeight

        if(coverImgUrl.isNullOrEmpty()){

            val idx = Preferences.getString("userIdx")

            if(!idx.isNullOrEmpty()){
                // Worked example: userIdx "1234" gives 1234 % 10 = 4, so getCoverResId(4) is used.
                // A non-numeric userIdx makes toLong throw.
                resource = CoverImageProvider().getCoverResId((idx!!.toLong() % 10).toInt())

                ImageLoader.with(this)
                    .load(resource)
                    .apply(RequestOptions.centerCropTransform().override(imgWidth, coverHeight).dontAnimate())
                    .into(cover_imageView)
            }else {
                navigateTo(null)
            }
        }else {
            // The server returns a path, and the CDN base is put in front of it.
            val reqCoverImgUrl = StringBuilder().apply {
                append(NetworkManager.cdnUrl)
                append(coverImgUrl)
            }

            ImageLoader.with(this)
                .load(reqCoverImgUrl.toString())
                .apply(RequestOptions.centerCropTransform().override(imgWidth, coverHeight).dontAnimate())
                .into(cover_imageView)
        }

        // Loading a new cover resets the scroll position to the top.
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
    }

    /**
     * Always adds exactly three entries: a type-only "people" header, then two items. With two or
     * more faces, the first two are mapped and the rest are ignored. With one face, the second
     * entry is a blank placeholder. With an empty or null list, both entries are placeholders. A
     * null element in the list becomes a null entry, not a placeholder. The label field is
     * faceNickName.
     */
    private fun addFaceItems(items: ArrayList<ResponseData.FaceResData>?) {
        // type-only entry ahead of the section's two items
        mItems.add(ResponseData.ListResData(null, null, null, "people"))
        var firstItem : ResponseData.ListResData? = ResponseData.ListResData(null, null, null, "people")
        var secondItem : ResponseData.ListResData?
        if (items != null) {
            if (items.size >= 2) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.faceNickName, "people") else null
                val data2 = items.get(1)
                secondItem = if (data2 != null) ResponseData.ListResData(data2.fileUrl, data2.postIdx, data2.faceNickName, "people") else null
            } else if (items!!.size == 1) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.faceNickName, "people") else null
                secondItem = ResponseData.ListResData(null, null, null, "people")
            } else {
                secondItem = ResponseData.ListResData(null, null, null, "people")
            }
        } else {
            secondItem = ResponseData.ListResData(null, null, null, "people")
        }
        mItems.add(firstItem)
        mItems.add(secondItem)
    }

    /**
     * Same three-entry layout as addFaceItems with type "place", using placeName as the label.
     */
    private fun addPlaceItems(items: ArrayList<ResponseData.PlaceResData>?) {
        // type-only entry ahead of the section's two items
        mItems.add(ResponseData.ListResData(null, null, null, "place"))
        var firstItem : ResponseData.ListResData? = ResponseData.ListResData(null, null, null, "place")
        var secondItem : ResponseData.ListResData?
        if (items != null) {
            if (items.size >= 2) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.placeName, "place") else null
                val data2 = items.get(1)
                secondItem = if (data2 != null) ResponseData.ListResData(data2.fileUrl, data2.postIdx, data2.placeName, "place") else null
            } else if (items!!.size == 1) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.placeName, "place") else null
                secondItem = ResponseData.ListResData(null, null, null, "place")
            } else {
                secondItem = ResponseData.ListResData(null, null, null, "place")
            }
        } else {
            secondItem = ResponseData.ListResData(null, null, null, "place")
        }
        mItems.add(firstItem)
        mItems.add(secondItem)
    }

    /**
     * Same three-entry layout as addFaceItems with type "hash", using hashTag as the label.
     */
    private fun addHashItems(items: ArrayList<ResponseData.HashResData>?) {
        // type-only entry ahead of the section's two items
        mItems.add(ResponseData.ListResData(null, null, null, "hash"))
        var firstItem : ResponseData.ListResData? = ResponseData.ListResData(null, null, null, "hash")
        var secondItem : ResponseData.ListResData?
        if (items != null) {
            if (items.size >= 2) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.hashTag, "hash") else null
                val data2 = items.get(1)
                secondItem = if (data2 != null) ResponseData.ListResData(data2.fileUrl, data2.postIdx, data2.hashTag, "hash") else null
            } else if (items!!.size == 1) {
                val data1 = items.get(0)
                firstItem = if (data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, data1.hashTag, "hash") else null
                secondItem = ResponseData.ListResData(null, null, null, "hash")
            } else {
                secondItem = ResponseData.ListResData(null, null, null, "hash")
            }
        } else {
            secondItem = ResponseData.ListResData(null, null, null, "hash")
        }
        mItems.add(firstItem)
        mItems.add(secondItem)
    }

    /**
     * Also adds exactly three entries, but with no header and null types: two items with only
     * fileUrl and postIdx, then one all-null trailing entry. Together with the other helpers, this
     * makes twelve entries per refresh.
     */
    private fun addGoodItems(items: ArrayList<ResponseData.GoodResData>?) {
        val firstItem : ResponseData.ListResData?
        val secondItem : ResponseData.ListResData?
        var thirdItem = ResponseData.ListResData(null, null, null, null)
        if(items != null) {
            if (items.size >= 2) {
                val data1 = items.get(0)
                firstItem = if(data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, null, null) else null
                val data2 = items.get(1)
                secondItem = if(data2 != null) ResponseData.ListResData(data2.fileUrl, data2.postIdx, null, null) else null
            } else if (items!!.size == 1) {
                val data1 = items.get(0)
                firstItem = if(data1 != null) ResponseData.ListResData(data1.fileUrl, data1.postIdx, null, null) else null
                secondItem = ResponseData.ListResData(null, null, null, null)
            } else {
                firstItem = ResponseData.ListResData(null, null, null, null)
                secondItem = ResponseData.ListResData(null, null, null, null)
            }
        } else {
            firstItem = ResponseData.ListResData(null, null, null, null)
            secondItem = ResponseData.ListResData(null, null, null, null)
        }
        mItems.add(firstItem)
        mItems.add(secondItem)
        mItems.add(thirdItem)
    }

    /**
     * This list is shared with MemoryAdapter, which receives it at creation or through
     * updateItems. onResponse clears it before the helpers refill it.
     */
    private val mItems = ArrayList<ResponseData.ListResData?>()

    /**
     * The first call creates the adapter, sets horizontal orientation (0), disables over-scroll on
     * the pager's inner child view and registers the page callback, so the callback is registered
     * only once. Later calls just jump back to page 0 and refresh the theme info.
     */
    private fun updatePager(){

        if(container.adapter != null){
            container.currentItem = 0

            (container.adapter as MainPagerAdapter).refreshThemeInfo()
        }else {
            val items = ArrayList<Any>()
            val adapter = MainPagerAdapter(this, null)
            container.adapter = adapter
            container.orientation = 0
            container.currentItem = 0

            // A ViewPager2's first child is its internal RecyclerView; turning off over-scroll
            // there removes the edge glow.
            container.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

            updatePagerProgress()

            container.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    updatePagerProgress()

                    // Coming back to the first page reloads its theme info.
                    if (position == 0) {
                        (container.adapter as MainPagerAdapter).refreshThemeInfo()
                    }
                }
            })
        }
    }

    /**
     * Maps pages 0, 1 and 2 to 33, 66 and 100 percent; any other position leaves the progress bar
     * unchanged.
     */
    fun updatePagerProgress(){
        when(container.currentItem){
            0 -> {
                pager_progress.progress = 33
            }
            1 -> {
                pager_progress.progress = 66
            }
            2 -> {
                pager_progress.progress = 100
            }
        }
    }

    private fun selectHomeTab(){
        // The guard skips reselecting when home is already selected.
        if(bottom_navigationView.selectedItemId != R.id.navigation_homepage){
            bottom_navigationView.selectedItemId = R.id.navigation_homepage
        }
    }

    private fun refresh() {

        // The request is keyed by the stored userIdx; the callbacks run on the main thread, so
        // they touch views directly.
        var call = NetworkManager.getRetrofitService(MinihomePageInterface::class.java).requestMiniHomePage(Preferences.getString("userIdx"))
        call.enqueue(object : Callback<ResponseData.MiniHomePageResponseData> {
            override fun onFailure(call: Call<ResponseData.MiniHomePageResponseData>, t: Throwable) {
                t.printStackTrace()

                // On failure, the cover falls back to the bundled image (or to navigateTo(null) if
                // there is no userIdx), and the pager is still built.
                updateCover(null)

                updatePager()
            }

            override fun onResponse( call: Call<ResponseData.MiniHomePageResponseData>, response: Response<ResponseData.MiniHomePageResponseData>) {

                Logger.d(response.body().toString())

                // A missing body or message makes errorCode null, which goes to the else branch
                // like any other non-"0" code.
                val errorCode = response.body()?.message?.resultData?.errorCode
                if(errorCode == "0"){
                    val data = response.body()?.message?.response?.profileData

                    // Only non-null fields overwrite Preferences, so values from earlier responses
                    // remain when a field is absent.
                    data?.coverImgUrl?.let { Preferences.put("coverImgUrl",it) }

                    updateCover(data?.coverImgUrl)

                    data?.imgUrl?.let { Preferences.put("imgUrl",it) }
                    data?.coverTopic?.let { Preferences.put("coverTopic",it) }
                    data?.themeText?.let { Preferences.put("themeText",it) }
                    data?.nickName?.let {  Preferences.put("nickName",it) }

                    val recordList = response.body()?.message?.response?.boardList

                    if(recordList != null) {
                        boardList = recordList
                    }

                    if(record_recycler.adapter != null){
                        (record_recycler.adapter as RecordAdapter)?.updateItems(boardList)

                        // Posting the scroll reset to the main looper lets it run after the
                        // adapter update is handled, so the list starts at its first record.
                        Handler(Looper.getMainLooper()).post(Runnable {
                            record_recycler.postInvalidate()
                            record_recycler.scrollToPosition(0)
                            record_recycler.scrollTo(0,0)
                        })
                    }else {
                        record_recycler.adapter = RecordAdapter(this@MainActivity, boardList, Preferences.getString("userIdx"), null)
                    }

                    val albums = response.body()?.message?.response?.albumList

                    if(albums != null) {
                        albumList = albums
                    }

                    // The placeholder album has id "-1" and the user's index, which guarantees at
                    // least one row.
                    if(albumList.size == 0){
                        albumList!!.add(
                            ResponseData.AlbumResponseData(
                                "-1",
                                Preferences.getString("userIdx"),
                                null,
                                null,null,null,null,null
                            )
                        )
                    }

                    if(album_recycler.adapter != null){
                        (album_recycler.adapter as AlbumAdapter)?.updateAlbums(albumList)
                    }else {
                        album_recycler.adapter = AlbumAdapter(this@MainActivity, albumList, null)
                    }

                    var params = album_recycler.layoutParams

                    // Each album gets half the width, plus one density unit in pixels for spacing.
                    // Example: width 800, density 3 and 2 albums give 2 * 800 / 2 + 6 = 806.
                    params.height = albumList.size * params.width / 2 + (albumList.size * resources.displayMetrics.density).toInt()

                    album_recycler.layoutParams = params
                    album_recycler.postInvalidate()

                    mItems.clear()

                    // 추억 저장소
                    val memory: ResponseData.MemoryResponseData? = response.body()?.message?.response?.memoryData

                    // The call order fixes the grid layout: face, place, hash, then good entries.
                    addFaceItems(memory?.faceData)
                    addPlaceItems(memory?.placeData)
                    addHashItems(memory?.hashData)
                    addGoodItems(memory?.myGoodData)

                    // The existing adapter is passed the same mItems list it already holds.
                    if(memory_recycler.adapter != null){
                        (memory_recycler.adapter as MemoryAdapter)?.updateItems(mItems)
                    }else {
                        memory_recycler.adapter = MemoryAdapter(this@MainActivity, mItems, null)
                    }

                    // The pager is updated last, once the profile values it may read have been
                    // saved.
                    updatePager()
                } else {
                    // Any result code other than "0" clears the stored credentials, opens
                    // IntroActivity and ends the app.
                    navigateTo(IntroActivity::class.java)
                }
            }
        })

    }
}
