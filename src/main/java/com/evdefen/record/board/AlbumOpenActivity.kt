/*
 * Shows one album's header (title, cover image, optional message) and a paged list of its boards,
 * in one of two layouts chosen by a toggle. onCreate reads the intent extras and requests the
 * first page. onNewIntent re-reads extras when the running activity receives a new intent, then
 * resets paging and reloads. loadBoards appends each successful page to boardList and advances
 * boardOffset; refreshBoardView either builds a new adapter or pushes the grown list into the
 * current one. The owner's menu leads to editing or deleting, and both deletion and back return to
 * AlbumActivity for userIdx and finish this screen.
 */
package com.evdefen.record.board

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.board.adapter.RecordAlbumBoardAdapter
import com.evdefen.record.board.adapter.VerticalAlbumBoardAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.ScreenDimens

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlbumOpenActivity : AppCompatActivity() {

    /**
     * Set in onCreate from a required extra, so later requests and the edit screen always have an
     * album index.
     */
    private lateinit var albumIdx: String
    /**
     * Index of the album's owner: compared with the stored user index to gate the menu, sent with
     * board requests, and passed back to AlbumActivity.
     */
    private var userIdx: String? = null
    private var albumTitle: String? = null
    private var coverImageUrl: String? = null
    private var coverMessage: String? = null
    /**
     * Only forwarded to the edit screen; nothing here displays it.
     */
    private var viewNum: Int? = null

    /**
     * Offset of the next page to request. It is 0 before the first page and after a reset, and
     * that value makes the next response rebuild the adapter.
     */
    private var boardOffset = 0
    /**
     * 0 or 1, flipped by the layout toggle; selects the adapter and bottom padding in
     * refreshBoardView.
     */
    private var layoutStyle = 0
    private var gridBottomPadding = 0
    private var listBottomPadding = 0

    /**
     * -1 means no bundled cover was chosen. onNewIntent sets it, the edit screen receives it, and
     * it is reset to -1 once that screen starts.
     */
    private var coverImageResId = -1

    private val pageSize = 20
    /**
     * -1 until a successful response reports the album's total board count.
     */
    private var targetCount = -1

    /**
     * Accumulates every loaded page. Adapters get copies or update calls, never this instance
     * directly.
     */
    private val boardList: ArrayList<ResponseData.BoardListData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_open)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Both paddings are converted from dp once, so later layout switches only reapply them.
        gridBottomPadding = ScreenDimens(this).dpToPx(100f).toInt()
        listBottomPadding = ScreenDimens(this).dpToPx(42f).toInt()

        // 전달 받은 정보 확인(유저인덱스, 앨범명 앨범커버, 앨범메시지, 조회수 등)
        userIdx = intent.getStringExtra("userIdx")
        // The menu button is visible only when the viewed album belongs to the stored user.
        if (userIdx == Preferences.getString("userIdx")) {
            findViewById<ImageView>(R.id.btn_album_open_menu).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.btn_album_open_menu).visibility = View.GONE
        }
        // Throws if the albumIdx extra is missing.
        albumIdx = intent.getStringExtra("albumIdx")!!
        albumTitle = intent.getStringExtra("title")
        coverImageUrl = intent.getStringExtra("coverImage")
        coverMessage = intent.getStringExtra("coverMsg")
        viewNum = intent.getIntExtra("viewNum", 0)

        findViewById<TextView>(R.id.tv_album_title).text = albumTitle

        ImageLoader.with(this).load(NetworkManager.cdnUrl + coverImageUrl)
            .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
            .into(findViewById<ImageView>(R.id.iv_album_cover))

        showCoverMessage()

        findViewById<RecyclerView>(R.id.recycler_album_board).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_album_board).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Pull-to-refresh clears paging state so the next response counts as a first page and
        // rebuilds the adapter. The spinner is stopped right away, without waiting for the
        // request.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            // 보드 초기화
            targetCount = -1
            boardOffset = 0
            boardList.clear()
            loadBoards()

            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(buttonClickListener)
        findViewById<ToggleButton>(R.id.btn_layout_style).setOnClickListener(buttonClickListener)
        findViewById<ImageView>(R.id.btn_album_open_menu).setOnClickListener(buttonClickListener)


        // Cover height keeps a 4:3 ratio on the width minus 32dp. For example, a 1080px screen at
        // density 3 gives (1080 − 96) / 4 × 3 = 738px.
        val screenWidth = ScreenDimens(this).getScreenWidth()
        val px32 = ScreenDimens(this).dpToPx(32f)
        val ivCoverHeight = (screenWidth - px32).div(4).times(3)
        findViewById<ImageView>(R.id.iv_album_cover).layoutParams.height = ivCoverHeight.toInt()

        // 앨범의 게시글 불러오기
        if (targetCount == -1 || boardOffset < targetCount) {
            loadBoards()
        }
    }

    /**
     * Views are matched by comparing the clicked id with each view's looked-up id.
     */
    private val buttonClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                findViewById<ImageView>(R.id.btn_back).id -> {
                    onBackPressed()
                }
                findViewById<ToggleButton>(R.id.btn_layout_style).id -> {
                    // A toggle rebuilds the adapter for the new style with every board loaded so
                    // far.
                    layoutStyle = if (layoutStyle == 0) 1 else 0
                    refreshBoardView(true)
                }
                findViewById<ImageView>(R.id.btn_album_open_menu).id -> {
                    // Ownership is checked again, as well as hiding the button.
                    if (userIdx == Preferences.getString("userIdx"))
                        showMenuDialog()
                }
            }
        }
    }

    /**
     * Runs when this activity instance is reused for a new intent. Only extras that are present
     * overwrite the current album fields.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.d("onNewIntent 들어왔다\n$intent")

        intent?.let {
            val idx = it.getStringExtra("albumIdx")
            val title = it.getStringExtra("title")
            val coverImageRes = it.getIntExtra("coverImageRes", -1)
            val coverUrl = it.getStringExtra("coverImage")
            val coverMsg = it.getStringExtra("coverMsg")

            idx?.let { albumIdx = idx }
            title?.let { albumTitle = title }

            // 커버 이미지 설정
            val request = if (coverImageRes != -1) {
                coverImageResId = coverImageRes
                ImageLoader.with(this).load(CoverImageProvider().getAlbumCoverResId(coverImageRes))
            } else {
                if (coverUrl != null && coverUrl.isNotEmpty()) {
                    coverImageUrl = coverUrl
                    ImageLoader.with(this).load(NetworkManager.cdnUrl + coverImageUrl)
                } else {
                    ImageLoader.with(this).load(NetworkManager.cdnUrl + coverImageUrl)
                }
            }
            request.apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                .into(findViewById<ImageView>(R.id.iv_album_cover))

            // 커버 메시지 설정
            coverMsg?.let { coverMessage = coverMsg }
            // 커버 메시지 보이기/숨기기 설정
            findViewById<TextView>(R.id.tv_album_title).apply { text = albumTitle }
            showCoverMessage()
            // 보드 초기화
            targetCount = -1
            boardOffset = 0
            boardList.clear()
            // 보드 로딩
            loadBoards()
        }
    }

    /**
     * A null or empty message hides the text view instead of showing a blank line.
     */
    private fun showCoverMessage() {
        if (!coverMessage.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_album_msg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_album_msg).text = coverMessage
        } else {
            findViewById<TextView>(R.id.tv_album_msg).visibility = View.GONE
        }
    }

    /**
     * Requests pageSize boards starting at boardOffset; for example, offset 40 asks for boards 40
     * to 59. Failures and any errorCode other than "0" are only logged or ignored, leaving offset
     * and list unchanged, so a retry asks for the same page.
     */
    private fun loadBoards() {

        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)

        api.requestAlbumBoard(boardOffset, pageSize, albumIdx, userIdx)
            .enqueue(object : Callback<ResponseData.BoardListResponseData> {
                override fun onFailure(call: Call<ResponseData.BoardListResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<ResponseData.BoardListResponseData>,
                    response: Response<ResponseData.BoardListResponseData>) {
                    Logger.d(response.body().toString())
                    val errorCode = response.body()?.message?.resultData?.errorCode
                    if (errorCode == "0") {
                        // 보드리스트
                        targetCount = response.body()?.message?.response?.boardTotalCount!!
                        val result = response.body()?.message?.response?.boardList
                        result?.let { boardList.addAll(result) }

                        // The first page has no matching adapter yet, so it builds one; later
                        // pages update the adapter already in place.
                        if (boardOffset == 0) {
                            refreshBoardView(true)
                        } else {
                            refreshBoardView(false)
                        }
                        // Advanced only after the view refresh, because refreshBoardView relies on
                        // offset 0 to mark the first page. After the first page it becomes 20.
                        boardOffset += pageSize
                    }
                }
            })
    }

    /**
     * true builds a fresh adapter from a snapshot copy of boardList and sets header visibility.
     * false keeps the adapter and hands it the full accumulated list.
     */
    private fun refreshBoardView(isLayoutStyleChange: Boolean) {
        if (isLayoutStyleChange) {

            when(layoutStyle) {
                0 -> {
                    setBottomPadding(gridBottomPadding)

                    // Style 0 shows the cover, and shows the message when there is one; style 1
                    // hides both.
                    findViewById<ImageView>(R.id.iv_album_cover).apply { visibility = View.VISIBLE }
                    showCoverMessage()

                    findViewById<RecyclerView>(R.id.recycler_album_board).apply {
                        adapter = RecordAlbumBoardAdapter(
                            this@AlbumOpenActivity, ArrayList(boardList), null
                        )
                    }
                }
                1 -> {
                    setBottomPadding(listBottomPadding)

                    findViewById<ImageView>(R.id.iv_album_cover).apply { visibility = View.GONE }
                    findViewById<TextView>(R.id.tv_album_msg).apply { visibility = View.GONE }

                    findViewById<RecyclerView>(R.id.recycler_album_board).apply {
                        adapter = VerticalAlbumBoardAdapter(
                            this@AlbumOpenActivity, ArrayList(boardList), null
                        )
                    }
                }
            }
        } else {
            // The casts rely on the adapter having been built for the current layoutStyle, either
            // by the first page or by the last toggle. The adapter holds its own copy of the list,
            // so updateItems/updateList can diff it against the grown boardList.
            when(layoutStyle) {
                0 -> {
                    // Padding is reapplied on every page, even though the style has not changed.
                    setBottomPadding(gridBottomPadding)

                    (findViewById<RecyclerView>(R.id.recycler_album_board).adapter as RecordAlbumBoardAdapter)
                        .updateItems(boardList)
                }
                1 -> {
                    setBottomPadding(listBottomPadding)

                    (findViewById<RecyclerView>(R.id.recycler_album_board).adapter as VerticalAlbumBoardAdapter)
                        .updateList(boardList)
                }
            }
        }
    }

    /**
     * Also zeroes the left, top and right padding of padding_layout.
     */
    private fun setBottomPadding(padding: Int) {
        findViewById<ConstraintLayout>(R.id.padding_layout).setPadding(0, 0, 0, padding)
    }

    /**
     * Menu positions map to actions: 0 edits, while 1 and 2 both confirm a deletion and pass their
     * position as the delete type.
     */
    private fun showMenuDialog() {
        val itemList = ArrayList<String>()
        itemList.add(resources.getString(R.string.album_menu_btn_item1))
        itemList.add(resources.getString(R.string.album_menu_btn_item2))
        itemList.add(resources.getString(R.string.album_menu_btn_item3))
        val items = itemList.toTypedArray() as Array<CharSequence>

        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.album_menu_btn_title))
            .setItems(items) { _, position ->
                when(position) {
                    0 -> {  // 앨범 수정
                        val intent = Intent(this@AlbumOpenActivity, AlbumEditActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        intent.putExtra("viewNum", viewNum)
                        intent.putExtra("albumIdx", albumIdx)
                        intent.putExtra("title", albumTitle)
                        intent.putExtra("coverImageRes", coverImageResId)
                        intent.putExtra("coverImage", coverImageUrl)
                        intent.putExtra("coverMsg", coverMessage)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        // Cleared after the handoff so a later edit does not resend a stale
                        // bundled cover.
                        coverImageResId = -1
                    }
                    1 -> {  // 앨범 삭제
                        val message = resources.getString(R.string.album_remove_msg)
                        showDeleteDialog(message, position)
                    }
                    2 -> {
                        val message = resources.getString(R.string.album_all_remove_msg)
                        showDeleteDialog(message, position)
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * type is the menu position. Only the positive button sends a request, with 1 meaning "one"
     * and 2 meaning "all"; cancel just closes the dialog.
     */
    private fun showDeleteDialog(message: String, type: Int) {

        val dialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(resources.getString(R.string.remove)) { di, _ ->
                when(type) {
                    1 -> requestDeleteBoards("one")
                    2 -> requestDeleteBoards("all")
                }
                di.dismiss()
            }
            .setNegativeButton(resources.getString(R.string.cancel), null)
            .create()
        dialog.show()
    }

    /**
     * Any response, including an error body, navigates back to AlbumActivity and finishes this
     * screen. A network failure is only logged, and the user stays here.
     */
    private fun requestDeleteBoards(type: String) {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)

        api.requestDeleteAlbum(albumIdx, type).enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                Logger.d(response.body().toString())
                // 앨범 화면으로 돌아가기
                IntentNavigator(this@AlbumOpenActivity)
                    .startActivityWithIndexAndFinish(AlbumActivity::class.java, userIdx)
            }
        })
    }

    /**
     * Back always opens AlbumActivity for the album owner and finishes this activity, instead of
     * simply popping the stack.
     */
    override fun onBackPressed() {
        IntentNavigator(this)
            .startActivityWithIndexAndFinish(AlbumActivity::class.java, userIdx)
    }
}
