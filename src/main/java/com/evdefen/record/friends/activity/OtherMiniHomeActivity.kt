/*
 * Shows another user's mini homepage. It reads the target idx from the launching intent, fetches
 * that user's profile, records and albums in one request, and fills a cover image, two recyclers
 * and a two-page pager from the result. The first load and pull-to-refresh both go through
 * loadMiniHomePage. Its success path stores nickname, coverTopic, themeText and friendMode in
 * fields that the menu, the dialogs and the pager adapter read later. The account menu leads to
 * reporting, blocking or unblocking, and the block and unblock responses rewrite friendMode and
 * pass it to the pager adapter. The error code of the page request decides whether the screen
 * fills, a missing-user dialog closes it, or the stored session is cleared and the intro screen
 * opens.
 */
package com.evdefen.record.friends.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.friends.holder.OtherHomeAdapter
import com.evdefen.record.miniHomePage.adapter.AlbumAdapter
import com.evdefen.record.miniHomePage.adapter.RecordAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData.DeclarationMsgBody
import com.evdefen.record.network.data.ResponseData.AlbumResponseData
import com.evdefen.record.network.data.ResponseData.BoardListData
import com.evdefen.record.network.data.ResponseData.MiniHomePageResponseData
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import com.evdefen.record.notification.NotificationListActivity
import com.evdefen.record.upload.gallery.GalleryViewActivity
import com.evdefen.record.user.activity.IntroActivity
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.ScreenDimens
import kotlinx.android.synthetic.main.activity_other_mini_home.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *      친구의 미니홈페이지
 */
class OtherMiniHomeActivity : AppCompatActivity() {

    /**
     * Target user's idx, taken from the "idx" extra in onCreate and handed to the record and pager
     * adapters and to the block calls. Only this class can set it.
     */
    var targetIdx = ""
        private set

    /**
     * Relation code from the last successful load. The menu treats "b" as blocked, and the block
     * and unblock calls set it to "b" or "n". It stays empty until one of these runs.
     */
    var friendMode = ""
    /**
     * These three are filled with toString() on nullable profile fields, so a missing value
     * becomes the text "null". nickname is shown in the block confirmation title.
     */
    var nickname = ""
    var coverTopic = ""
    var themeText = ""

    /**
     * Both lists are given to their adapters, which are created once and then updated through
     * their update methods on later loads.
     */
    private var boardList = arrayListOf<BoardListData>()
    private var albumList = arrayListOf<AlbumResponseData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_mini_home)

        // The !! makes a missing "idx" extra throw here, so every caller must supply it.
        targetIdx = intent.getStringExtra("idx")!!
        Logger.d(targetIdx)

        // btn_back 뒤로가기 클릭 리스너
        btn_back.setOnClickListener {
            onBackPressed()
        }

        // btn_menu 메뉴(신고, 친구 차단) 클릭 리스너
        btn_menu.setOnClickListener {
            showAccountMenu()
        }

        // record_recycler 리사이클러뷰
        record_recycler.setHasFixedSize(true)
        record_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // album_recycler 리사이클러뷰
        album_recycler.setHasFixedSize(true)
        album_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val albumParams = album_recycler.layoutParams
        // Width comes from ScreenDimens and the height starts at half of it. loadMiniHomePage
        // later recomputes the height from the album count.
        albumParams.width = ScreenDimens(this).getWidthRatio828()
        albumParams.height = albumParams.width / 2
        album_recycler.layoutParams = albumParams

        // refreshLayout 당겨서 새로고침
        refreshLayout.setOnRefreshListener {
            // Reloads the same user. The spinner is turned off as soon as the request is queued,
            // because enqueue returns at once, so it does not wait for the answer.
            loadMiniHomePage(targetIdx)
            refreshLayout.isRefreshing = false
        }

        // bottom_navigationView 아래 메뉴바
        bottom_navigationView.setOnNavigationItemSelectedListener(navigationListener)

        loadMiniHomePage(targetIdx)
    }


    /**
     * 배경이미지 업데이트
     * @param path : 서버로 부터 받아온 url 정보 path, 없을경우는 coverTopic
     * @param coverTopic : path 정보가 없을 경우에 사용
     */
    private fun updateCover(path:String?, coverTopic:String?) {
        // The cover is at least content height tall and screen width wide. Glide's override
        // decodes the image to exactly those pixels before center-cropping it.
        val size = ScreenDimens(this).getContentHeight().toInt()
        val width = ScreenDimens(this).getScreenWidth()
        val imageView = findViewById<ImageView>(R.id.cover_imageView)
        imageView.minimumHeight = size
        imageView.minimumWidth = width
        // There are three cases. A server path loads cdnUrl + path, no path but a topic picks a
        // bundled cover, and neither leaves the current image in place.
        if(path.isNullOrEmpty()) {
            if(coverTopic.isNullOrEmpty()) {

            } else {
                // Only the last digit selects the drawable. For example, topic "23" gives 23 % 10
                // = 3, so a non-negative number always maps into 0 to 9. toInt() throws on text
                // that is not a number.
                val resId = CoverImageProvider().getCoverResId(coverTopic.toInt()%10)
                ImageLoader.with(this)
                    .load(resId)
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().override(width, size).dontAnimate())
                    .into(imageView)
            }

        } else {
            val url = NetworkManager.cdnUrl + path
            ImageLoader.with(this)
                .load(url)
                .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().override(width, size).dontAnimate())
                .into(imageView)
        }
        // Returns the page to the top after each cover update, so every load or refresh starts at
        // the header.
        scrollView.scrollTo(0, 0)
    }


    /**
     * 타 유저 미니홈페이지 로딩
     * @param idx : 타 유저 idx
     */
    private fun loadMiniHomePage(idx:String) {
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        // Retrofit on Android runs these callbacks on the main thread, which is why they can touch
        // views directly.
        service.requestMiniHomePage(idx).enqueue(object : Callback<MiniHomePageResponseData> {
            override fun onFailure(call: Call<MiniHomePageResponseData>, t: Throwable) {
                t.printStackTrace()
                // On a network failure the cover falls back to a topic taken from idx and the
                // pager is still built, so the screen does not stay blank.
                updateCover(null, idx)
                setupViewPager()
            }

            override fun onResponse(
                call: Call<MiniHomePageResponseData>,
                response: Response<MiniHomePageResponseData>
            ) {
                Logger.d(response.body().toString())
                val errorCode = response.body()?.message?.resultData?.errorCode
                // errorCode is null when the body or any nested part is missing, and then it falls
                // into the else branch like any unknown code.
                when(errorCode) {
                    "0" -> {
                        val profileData = response.body()?.message?.response?.profileData
                        nickname = profileData?.nickName.toString()
                        coverTopic = profileData?.coverTopic.toString()
                        themeText = profileData?.themeText.toString()

                        // With !!, a success response without friendMode throws here, before the
                        // cover and lists are filled.
                        friendMode = response.body()?.message?.response?.friendMode!!

                        // A null path falls back to a bundled cover chosen from idx. An empty path
                        // does the same, because updateCover checks isNullOrEmpty.
                        val path = profileData?.coverImgUrl
                        if(path != null) {
                            updateCover(path, idx)
                        } else {
                            updateCover(null, idx)
                        }
                        // Reset first, so a response without boardList leaves an empty record row
                        // instead of the records from the previous load.
                        boardList = arrayListOf()
                        response.body()?.message?.response?.boardList?.let {
                            boardList = it
                        }

                        // The first load creates the adapter with its list, and later loads push
                        // data through updateItems, so the recycler keeps the same adapter.
                        if(record_recycler.adapter != null) {
                            (record_recycler.adapter as RecordAdapter).updateItems(boardList)
                        } else {
                            record_recycler.adapter = RecordAdapter(this@OtherMiniHomeActivity, boardList, targetIdx, null)
                        }

                        response.body()?.message?.response?.albumList?.let {
                            albumList = it
                        }
                        // An empty album list gets one placeholder with idx "-1". The album
                        // recycler then always has at least one item and a nonzero height below.
                        if(albumList.size == 0) {
                            val dummy = AlbumResponseData("-1", null, null, null, null, null, null ,null)
                            albumList.add(dummy)
                        }

                        if(album_recycler.adapter != null) {
                            (album_recycler.adapter as AlbumAdapter).updateAlbums(albumList)
                        } else {
                            album_recycler.adapter =
                                AlbumAdapter(
                                    this@OtherMiniHomeActivity,
                                    albumList,
                                    null
                                )
                        }
                        val albumLayoutParams = album_recycler.layoutParams
                        // Height is half the width per album plus one density unit per album. For
                        // example, width 800, density 2.0 and 3 albums give 3*800/2 +
                        // (3*2.0).toInt() = 1200 + 6 = 1206 px. With the placeholder alone it is
                        // 400 + 2 = 402.
                        val albumSize = (albumList.size*albumLayoutParams.width/2)+(albumList.size*resources.displayMetrics.density).toInt()
                        albumLayoutParams.height = albumSize
                        album_recycler.layoutParams = albumLayoutParams
                        album_recycler.postInvalidate()

                        // Runs only after friendMode and the other fields are set, because the
                        // pager's second page reads friendMode when it is selected.
                        setupViewPager()
                    }
                    "-2" -> {
                        showNotUserDialog()
                    }
                    else -> {
                        // Any other code, null included, clears the stored user idx and token and
                        // opens the intro screen. Setting flags to 0 clears the flags on the new
                        // intent, and finish() removes this screen.
                        Preferences.put("userIdx", "")
                        Preferences.put("userToken", "")
                        val intent = Intent(this@OtherMiniHomeActivity, IntroActivity::class.java)
                        intent.flags = 0
                        startActivity(intent)
                        finish()
                    }
                }
            }

        })
    }


    /**
     * 신고 하기
     * @param item : 선택한 신고사유
     */
    private fun requestDeclaration(item:String) {
        val service = NetworkManager.getRetrofitService(UserInterface::class.java)
        // The body carries the reason exactly as the text shown in the reason dialog.
        val body = DeclarationMsgBody(item)
        service.requestDeclaration(body).enqueue(object : Callback<NotResultResponseData> {
            override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<NotResultResponseData>,
                response: Response<NotResultResponseData>
            ) {
                Logger.d(response.body().toString())

                // Only "0" gets a completion dialog. Other codes and network failures are only
                // logged.
                when (response.body()?.message?.resultData?.errorCode) {
                    "0" -> {
                        AlertDialog.Builder(this@OtherMiniHomeActivity)
                            .setTitle(resources.getString(R.string.declaration_complete_title))
                            .setMessage(resources.getString(R.string.declaration_complete_msg))
                            .setPositiveButton(resources.getString(R.string.confirm), null)
                            .create().show()
                    }
                }
            }

        })
    }


    /**
     *     pager
     */
    private fun setupViewPager() {
        // The adapter and the page callback are set up once. Later calls only return to page 0 and
        // refresh the header, so repeated loads do not register extra callbacks.
        if(container.adapter == null) {
            val adapter = OtherHomeAdapter(this, targetIdx)

            container.adapter = adapter
            container.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            container.currentItem = 0

            // Sets the indicator for the starting page before any page change has been reported.
            updatePagerProgress()

            container.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    updatePagerProgress()

                    // Page 0 refreshes its header. Page 1 reloads its list with the current
                    // friendMode each time it is shown, so a block or unblock is reflected there.
                    when(position) {
                        0 -> {
                            (container.adapter as OtherHomeAdapter).refreshHeader()
                        }
                        1 -> {
                            (container.adapter as OtherHomeAdapter).loadListPage(friendMode)
                        }
                    }
                }
            })
        } else {
            container.currentItem = 0
            (container.adapter as OtherHomeAdapter).refreshHeader()
        }
    }


    /**
     * 없는 유저 다이얼로그
     */
    private fun showNotUserDialog() {
        // Only the confirm button closes the screen. If the dialog is dismissed another way, the
        // activity stays open.
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.not_user_title))
            .setMessage(resources.getString(R.string.not_user_msg))
            .setPositiveButton(resources.getString(R.string.confirm)) { dialog, which ->
                finish()
            }
            .create().show()
    }


    /**
     * btn_menu 버튼 클릭시 메뉴 띄우기
     */
    private fun showAccountMenu() {
        val items = arrayListOf<String>()
        items.add(resources.getString(R.string.account_menu_item1))
        // The second item depends on friendMode. "b" shows the unblock label, anything else shows
        // the block label. Blocking and unblocking update friendMode, so the label follows them.
        items.add(if(friendMode == "b") resources.getString(R.string.account_menu_item3) else resources.getString(R.string.account_menu_item2))
        val itemArr = items.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.account))
            .setItems(itemArr) {dialog, which ->
                when(which) {
                    // which is the row index. 0 opens the report reasons, and 1 either asks before
                    // blocking or unblocks at once, matching the label built above.
                    0 -> {
                        showDeclarationDialog()
                    }
                    1 -> {
                        if(friendMode != "b") {
                            showBlockFriendDialog()
                        } else {
                            requestUnblockFriend()
                        }
                    }
                }
            }
            .create().show()
    }


    /**
     * 신고사유, 신고
     */
    private fun showDeclarationDialog() {
        // Four fixed reasons. The text of the chosen row is what requestDeclaration sends.
        val items = arrayListOf<String>()
        items.add(resources.getString(R.string.declaration_item1))
        items.add(resources.getString(R.string.declaration_item2))
        items.add(resources.getString(R.string.declaration_item3))
        items.add(resources.getString(R.string.declaration_item4))
        val itemArr = items.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.declaration_title))
            .setItems(itemArr) {dialog, which ->
                requestDeclaration(itemArr[which])
            }
            .create().show()
    }

    /**
     * 친구 차단 질문
     */
    private fun showBlockFriendDialog() {
        // The block request is sent only from the confirm button. Cancel just closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(nickname+resources.getString(R.string.block_friend_question_title))
            .setMessage(resources.getString(R.string.block_friend_question_msg))
            .setPositiveButton(resources.getString(R.string.confirm)) { dialog, which ->
                requestBlockFriend()
            }
            .setNegativeButton(resources.getString(R.string.cancel), null)
            .create().show()
    }

    /**
     * 친구 차단 완료 알림
     */
    private fun showBlockCompleteDialog() {
        // Shown after a block succeeds.
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.block_friend_complete_title))
            .setMessage(resources.getString(R.string.block_friend_complete_msg))
            .setPositiveButton(resources.getString(R.string.confirm), null)
            .create().show()
    }


    /**
     * When ErrorCodeHandler accepts the code, friendMode becomes "n" and the pager list is
     * reloaded in that mode. Unlike blocking, no dialog is shown. A null code or a network failure
     * changes nothing.
     */
    private fun requestUnblockFriend() {
        val service = NetworkManager.getRetrofitService(FriendsInterface::class.java)
        service.requestUnBlockFriend(targetIdx).enqueue(object : Callback<NotResultResponseData> {
            override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<NotResultResponseData>,
                response: Response<NotResultResponseData>
            ) {
                Logger.d(response.body().toString())

                val errorCode = response.body()?.message?.resultData?.errorCode
                errorCode?.let { errorCodeVal ->
                    if(ErrorCodeHandler(this@OtherMiniHomeActivity).handleErrorCode(errorCodeVal)) {
                        friendMode = "n"
                        container.adapter?.let { adapter ->
                            (adapter as OtherHomeAdapter).updateList("n")
                        }
                    }
                }

            }

        })
    }


    /**
     * 친구 차단 하기
     */
    private fun requestBlockFriend() {
        // Mirrors requestUnblockFriend with "b". friendMode is set whenever the code is accepted,
        // but the list update and the completion dialog happen only when the pager adapter exists.
        val service = NetworkManager.getRetrofitService(FriendsInterface::class.java)
        service.requestBlockFriend(targetIdx).enqueue(object : Callback<NotResultResponseData> {
            override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<NotResultResponseData>,
                response: Response<NotResultResponseData>
            ) {
                Logger.d(response.body().toString())

                val errorCode = response.body()?.message?.resultData?.errorCode
                errorCode?.let { errorCodeVal ->
                    if(ErrorCodeHandler(this@OtherMiniHomeActivity).handleErrorCode(errorCodeVal)) {
                        friendMode = "b"
                        container.adapter?.let { adapter ->
                            (adapter as OtherHomeAdapter).updateList("b")
                            showBlockCompleteDialog()
                        }
                    }
                }

            }

        })
    }


    /**
     * 뷰페이저 인디게이터 업데이트
     */
    fun updatePagerProgress() {
        Logger.d(container.currentItem.toString())
        // Only two pages are mapped: page 0 shows 50 and page 1 shows 100. Any other index leaves
        // the bar as it was.
        when(container.currentItem) {
            0 -> {
                pager_progress.progress = 50
            }
            1 -> {
                pager_progress.progress = 100
            }
        }
    }

    /**
     * Both the system back action and btn_back go through IntentNavigator with a null target
     * instead of the default back behaviour.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityAndFinish(null)
    }


    /**
     * 하단 네비게이션
     */
    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        // Every branch, including unknown ids, returns true, which tells BottomNavigationView to
        // show the tapped item as selected. Each known id opens its screen through
        // IntentNavigator.
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            return when(item.itemId) {
                R.id.navigation_homepage -> {
                    IntentNavigator(this@OtherMiniHomeActivity).startActivity(MainActivity::class.java)
                    true
                }
                R.id.navigation_friends_tab -> {
                    IntentNavigator(this@OtherMiniHomeActivity).startActivity(FriendsTabActivity::class.java)
                    true
                }
                R.id.navigation_gallery -> {
                    IntentNavigator(this@OtherMiniHomeActivity).startActivity(GalleryViewActivity::class.java)
                    true
                }
                R.id.navigation_notifications -> {
                    IntentNavigator(this@OtherMiniHomeActivity).startActivity(NotificationListActivity::class.java)
                    true
                }
                else -> true
            }
        }
    }

}
