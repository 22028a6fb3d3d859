/*
 * Shows one album: a header with title, cover image and story, fetched once, and below it the
 * album's posts, fetched in pages of 15 and appended to one shared list. onViewCreated reads the
 * userIdx and albumIdx arguments, starts the header request and the first page, and wires
 * swipe-to-refresh and scroll-to-bottom to loadBoardList. Each page response adds rows to
 * boardList. updateAdapter then either builds a new adapter for the current layout style or
 * notifies the existing one. boardCall holds the one page request in flight and blocks new ones
 * until it answers, fails or is cancelled. When the viewer owns the album, a menu leads to editing
 * or deleting it.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.board.adapter.RecordAlbumBoardAdapter
import com.evdefen.record.board.adapter.VerticalAlbumBoardAdapter
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.AlbumListener
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the AlbumListener for both list adapters, which report row actions back here for
 * navigation. It is also the ScrollBottomCallback that ScrollEndListener calls to request the next
 * page.
 */
class AlbumBoardFragment: CachedViewFragment(), AlbumListener,
    ScrollBottomCallback {
    private lateinit var activity: Activity
    private lateinit var albumIdx: String
    private var userIdx: String? = null
    /**
     * Start index of the next page to request. It grows by pageSize after each successful page and
     * is reset to 0 when the view is created or refreshed.
     */
    private var boardOffset = 0
    /**
     * The page request in flight. While it is non-null, loadBoardList returns at once, and
     * responses from any other call are ignored.
     */
    private var boardCall: Call<ResponseData.BoardListResponseData>? = null
    private val pageSize = 15
    /**
     * 0 shows the cover layout with RecordAlbumBoardAdapter; 1 hides the cover and story and uses
     * VerticalAlbumBoardAdapter.
     */
    private var layoutStyle = 0
    /**
     * -1 means the server has not yet reported a total; otherwise it holds the last
     * boardTotalCount received.
     */
    private var totalCount = -1
    private var title: String? = null
    private var coverUrl: String? = null
    private var story: String? = null
    private var viewNum: Int? = null
    /**
     * The same list instance is handed to whichever adapter is built, so addAll followed by a
     * notify is enough to show new rows.
     */
    private var boardList = ArrayList<ResponseData.BoardListData>()
    private var coverImageRes = -1
    /**
     * Pixel paddings computed in onViewCreated and applied by setListPadding for each layout
     * style.
     */
    private var listPadding = 0
    private var albumCoverPadding = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host to be an Activity; it is kept for dialogs, image loading and screen
        // measurements.
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_album_board, container, false)
    }

    override fun onDestroyView() {
        // Cancelling stops a late page callback from touching a destroyed view. Clearing the field
        // lets loadBoardList start again when the view is recreated. The cancelled call's
        // onFailure then sees a different boardCall and leaves the field alone.
        boardCall?.cancel()
        boardCall = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(Id.toolbar)
        (activity as MainHomeActivity).setSupportActionBar(toolbar)
        val bottomNav = activity.findViewById<BottomNavigationView>(Id.bottom_navigationView)
        bottomNav.visibility = View.VISIBLE

        // The view can be created again while the fragment's fields survive, so paging restarts
        // from the first page and old rows are dropped.
        boardOffset = 0
        boardList.clear()
        val dimens = ScreenDimens(activity)
        albumCoverPadding = dimens.dpToPx(100f).toInt()
        listPadding = dimens.dpToPx(42f).toInt()
        userIdx = arguments?.getString("userIdx")
        albumIdx = arguments?.getString("albumIdx") ?: ""
        val btnOpenMenu = requireView().findViewById<ImageView>(Id.btn_album_open_menu)
        // The menu button appears only when the album's userIdx argument equals the stored
        // userIdx, i.e. the viewer owns the album.
        btnOpenMenu.visibility = if (userIdx == Preferences.getString("userIdx")) View.VISIBLE
                else View.GONE
        // The header is requested only when a userIdx argument was given.
        userIdx?.let { loadAlbumInfo(it, albumIdx) }

        requireView().findViewById<RecyclerView>(Id.recycler_album_board).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(Id.recycler_album_board).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // ScrollEndListener is given this fragment as its ScrollBottomCallback; its
        // onScrolledToBottom asks for the next page.
        requireView().findViewById<NestedScrollView>(Id.scrollView).setOnScrollChangeListener(ScrollEndListener(this))

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(Id.refreshLayout)
        // Refresh clears the rows and notifies the adapter so stale rows vanish. It also cancels
        // and clears boardCall so loadBoardList's guard lets the new first page through. The
        // header is reloaded only in the cover layout, and the spinner is hidden at once rather
        // than when data arrives.
        refreshLayout.setOnRefreshListener {
            totalCount = -1
            boardOffset = 0
            boardList.clear()
            requireView().findViewById<RecyclerView>(Id.recycler_album_board).adapter?.notifyDataSetChanged()
            boardCall?.cancel()
            boardCall = null

            if (layoutStyle == 0)
                userIdx?.let { loadAlbumInfo(it, albumIdx) }
            loadBoardList()
            refreshLayout.isRefreshing = false
        }

        requireView().findViewById<ImageView>(Id.btn_back).setOnClickListener(clickListener)
        requireView().findViewById<ToggleButton>(Id.btn_layout_style).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(Id.btn_album_open_menu).setOnClickListener(clickListener)

        // Cover height is three quarters of the screen width minus 32dp of margins
        val screenWidth = ScreenDimens(activity).getScreenWidth()
        // Example: on a 1080px-wide screen where dpToPx(32f) returns 96, size is (1080 - 96) / 4 =
        // 246 and the cover height is 738.
        val size = (screenWidth - ScreenDimens(activity).dpToPx(32f)) / 4
        val albumCoverHeight = size * 3
        val albumCoverLayoutParams = requireView().findViewById<ImageView>(Id.iv_album_cover).layoutParams
        albumCoverLayoutParams.height = albumCoverHeight.toInt()

        // boardOffset was just reset to 0, so this loads unless a previous load had already
        // reported a total of 0.
        if (totalCount == -1 || boardOffset < totalCount)
            loadBoardList()
    }

    /**
     * The top argument becomes the bottom padding of padding_layout, and the bottom argument
     * becomes the top padding of the RecyclerView.
     */
    private fun setListPadding(top: Int, bottom: Int) {
        requireView().findViewById<ConstraintLayout>(Id.padding_layout).setPadding(0, 0, 0, top)
        requireView().findViewById<RecyclerView>(Id.recycler_album_board).setPadding(0, bottom, 0, 0)
    }

    /**
     * Matches the clicked view's id against ids looked up in the current view, so it must only run
     * while the view exists.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            requireView().findViewById<ImageView>(Id.btn_back).id -> { view?.let {
                Navigation.findNavController(it)?.popBackStack() } }
            requireView().findViewById<ToggleButton>(Id.btn_layout_style).id -> {
                // Switching style rebuilds the adapter over the same boardList without fetching
                // again.
                layoutStyle = if (layoutStyle == 0) 1 else 0
                updateAdapter(true)
            }
            // Ownership is checked again here, not just by the button's visibility.
            requireView().findViewById<ImageView>(Id.btn_album_open_menu).id -> if (userIdx == Preferences.getString("userIdx")) showAlbumMenu()
        }
    }

    private fun showAlbumMenu() {
        val items = arrayOf(
            resources.getString(R.string.album_menu_btn_item1),
            resources.getString(R.string.album_menu_btn_item2),
            resources.getString(R.string.album_menu_btn_item3)
        )

        // Choice 0 opens the edit screen with the header fields. Choices 1 and 2 ask for
        // confirmation, passing their index on as the delete mode selector.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when(which) {
                0 -> { val bundle = Bundle()
                    // viewNum is only set once the header response arrived, so the key may be
                    // absent.
                    viewNum?.let { bundle.putInt("viewNum", it) }
                    bundle.putString("albumIdx", albumIdx)
                    bundle.putString("title", title)
                    bundle.putInt("coverImageRes", coverImageRes)
                    bundle.putString("coverImage", coverUrl)
                    bundle.putString("coverMsg", story)
                    view?.let { Navigation.findNavController(it)?.navigate(R.id.action_albumBoardFragment_to_albumEditFragment, bundle) } }
                1 -> { val message = resources.getString(R.string.album_remove_msg)
                    showRemoveDialog(message, which) }
                2 -> { val message = resources.getString(R.string.album_all_remove_msg)
                    showRemoveDialog(message, which) }
            }
            // The list dialog closes after any choice, including after starting navigation.
            dialog.dismiss()
        }

        val title = resources.getString(R.string.album_menu_btn_title)
        val listDialog = ListDialog(activity, title, items, listener)
        listDialog.show()
    }

    /**
     * which comes from the album menu: 1 deletes in mode "one", 2 in mode "all"; any other value
     * only dismisses the dialog.
     */
    private fun showRemoveDialog(message: String, which: Int) {
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            when (which) {
                1 -> requestDeleteAlbum("one")
                2 -> requestDeleteAlbum("all")
            }
            dialog.dismiss()
        }

        val okText = resources.getString(R.string.remove)
        val cancelText = resources.getString(R.string.cancel)
        val confirmDialog = ConfirmDialog(activity, null, message, okText, cancelText, listener)
        confirmDialog.show()
    }

    /**
     * With isReset a fresh adapter for layoutStyle is installed. Otherwise the current adapter is
     * cast to the class for layoutStyle. That cast relies on every style change passing isReset =
     * true, as the toggle does.
     */
    private fun updateAdapter(isReset: Boolean) {
        if (isReset) {
            when(layoutStyle) {
                // The cover layout pads padding_layout's bottom by 100dp and shows the cover and
                // story.
                0 -> { setListPadding(albumCoverPadding, 0)
                    requireView().findViewById<ImageView>(Id.iv_album_cover).visibility = View.VISIBLE
                    updateMessage()
                    requireView().findViewById<RecyclerView>(Id.recycler_album_board).adapter =
                        RecordAlbumBoardAdapter(activity, boardList, this) }
                // The plain list pads both places by 42dp and hides the cover and story.
                1 -> { setListPadding(listPadding, listPadding)
                    requireView().findViewById<ImageView>(Id.iv_album_cover).visibility = View.GONE
                    requireView().findViewById<TextView>(Id.tv_album_msg).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(Id.recycler_album_board).adapter =
                        VerticalAlbumBoardAdapter(activity, boardList, this) }
            }
        } else {
            when(layoutStyle) {
                0 -> { setListPadding(albumCoverPadding, 0)
                    (requireView().findViewById<RecyclerView>(Id.recycler_album_board).adapter as RecordAlbumBoardAdapter).notifyDataSetChanged() }
                1 -> { setListPadding(listPadding, listPadding)
                    (requireView().findViewById<RecyclerView>(Id.recycler_album_board).adapter as VerticalAlbumBoardAdapter).notifyDataSetChanged() }
            }
        }
    }

    private fun updateMessage() {
        val tvMessage = requireView().findViewById<TextView>(Id.tv_album_msg)
        // A null or empty story hides the message view instead of showing blank text.
        if (!story.isNullOrEmpty()) {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = story
        } else tvMessage.visibility = View.GONE
    }

    private fun loadAlbumInfo(userIdx: String, albumIdx: String) {
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val requestResult = service.requestAlbumBoard(albumIdx)
        requestResult.enqueue(object: Callback<ResponseData.AlbumBoardResponseData> {
            override fun onResponse(call: Call<ResponseData.AlbumBoardResponseData>, response: Response<ResponseData.AlbumBoardResponseData>) {
                Logger.d("${response.body()} , albumIdx = $albumIdx")
                val errorCode = response.body()?.message?.resultData?.errorCode
                if (errorCode == "0") {
                    val albumData = response.body()?.message?.response?.albumData
                    // A response for a different album is ignored, as is one without album data or
                    // with a non-"0" error code.
                    if (albumData != null && albumData.albumIdx == albumIdx) {
                        title = albumData.title
                        coverUrl = albumData.coverUrl
                        story = albumData.story
                        viewNum = albumData.viewNum.toInt()
                        // The fields are stored before this check, so the edit menu has them even
                        // if the view is gone. Only the UI update is skipped.
                        if (view == null) return
                        requireView().findViewById<TextView>(Id.tv_album_title).text = title
                        // The cover is loaded from the CDN base URL joined with the relative
                        // coverUrl, center-cropped into the resized cover view.
                        ImageLoader.with(activity)
                            .load(NetworkManager.cdnUrl + coverUrl)
                            .apply(RequestOptions.centerCropTransform())
                            .into(requireView().findViewById<ImageView>(Id.iv_album_cover))
                        updateMessage()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.AlbumBoardResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }

    /**
     * mode is "one" or "all", chosen by showRemoveDialog. Any server response marks the host's
     * upload flag and leaves this screen; a network failure is only logged.
     */
    private fun requestDeleteAlbum(mode: String) {
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val requestResult = service.requestDeleteAlbum(albumIdx, mode)
        requestResult.enqueue(object: Callback<ResponseData.NotResultResponseData> {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                Logger.d(response.body().toString())
                (activity as MainHomeActivity).setUploadFlag(true)
                view?.let { Navigation.findNavController(it)?.popBackStack() }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }

    override fun onScrolledToBottom() {
        loadBoardList()
    }

    private fun loadBoardList(){
        // Example with totalCount 40 and pageSize 15: offsets 0, 15 and 30 are requested, then
        // boardOffset becomes 45 and further calls stop. The first request always passes because
        // boardOffset is 0.
        if (boardOffset > 0 && boardOffset >= totalCount) return
        // Only one page request runs at a time; scroll-end events during a load are dropped rather
        // than queued.
        if (boardCall != null) return
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val requestResult = service.requestAlbumBoard(boardOffset, pageSize, albumIdx, userIdx)
        boardCall = requestResult
        requestResult.enqueue(object: Callback<ResponseData.BoardListResponseData> {
            override fun onResponse(call: Call<ResponseData.BoardListResponseData>, response: Response<ResponseData.BoardListResponseData>) {
                // Drops responses from calls that were cancelled or replaced, for example by a
                // refresh, so they cannot append rows twice or out of order.
                if (call !== boardCall) return
                boardCall = null
                Logger.d("${response.body()}")
                val errorCode = response.body()?.message?.resultData?.errorCode
                if (errorCode == "0") {
                    response.body()?.message?.response?.boardList?.let { boardList.addAll(it) }
                    // A first page (offset 0) builds the adapter; later pages only notify it.
                    updateAdapter((boardOffset == 0))
                    // The offset grows by pageSize, not by the number of rows received, and it is
                    // compared with totalCount on the next call.
                    boardOffset += pageSize

                    val boardTotalCount = response.body()?.message?.response?.boardTotalCount
                    totalCount = boardTotalCount!!
                }

            }

            override fun onFailure(call: Call<ResponseData.BoardListResponseData>, t: Throwable) {
                // The field is cleared only if this call is still the current one; calls cancelled
                // by refresh or onDestroyView were already cleared.
                if (call === boardCall) boardCall = null
                Logger.d(t.toString())
            }
        })
    }

    /**
     * Adapter row action: opens the single post identified by postIdx.
     */
    override fun onPostIdx(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        view?.let { Navigation.findNavController(it)?.navigate(R.id.action_albumBoardFragment_to_boardOneFragment, bundle) }
    }

    /**
     * Despite its name, it passes the postIdx to the good-list screen.
     */
    override fun onAlbumIdx(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        view?.let { Navigation.findNavController(it)?.navigate(R.id.action_albumBoardFragment_to_goodListFragment, bundle) }
    }

    /**
     * Opens replies for postIdx; targetIdx may be null and is stored as is.
     */
    override fun onAlbumPair(postIdx: String, targetIdx: String?) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        bundle.putString("targetIdx", targetIdx)
        view?.let { view?.let { Navigation.findNavController(it)?.navigate(R.id.action_albumBoardFragment_to_replyFragment, bundle) } }
    }

    override fun openAlbumBoard(bundle: Bundle) {
    }

    /**
     * Forwards the adapter's bundle unchanged to the board-three screen.
     */
    override fun onAlbumBundle(bundle: Bundle) {
        view?.let { Navigation.findNavController(it)?.navigate(R.id.action_albumBoardFragment_to_boardThreeFragment, bundle) }
    }
}
