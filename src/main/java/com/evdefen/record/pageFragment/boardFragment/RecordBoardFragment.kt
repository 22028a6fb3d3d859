/*
 * Shows a user's board posts in a RecyclerView, either as a three-column grid with spacing or as a
 * vertical list, and loads them page by page from the friends Retrofit service. onViewCreated
 * wires the toolbar, refresh, scroll-end and button listeners, then either rebinds the posts
 * already held in boardList or resets paging and calls fetchBoardPage. Each successful page is
 * appended to boardList, and bindAdapter builds a fresh adapter for the current layout style.
 * offset, totalCount and pendingCall together decide whether another page may be requested, and
 * only the newest request's response is applied. Adapter callbacks arrive through BoardListener
 * and navigate to other screens, while view lookups go through a cache that is emptied when the
 * view is destroyed.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.Preferences
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.adapter.BoardAdapter
import com.evdefen.record.board.adapter.BoardLinearAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.BoardListener
import com.evdefen.record.upload.gallery.GridSpacingItemDecoration
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import com.orhanobut.logger.Logger
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the adapters' BoardListener and as the ScrollBottomCallback given to
 * ScrollEndListener, so both item taps and reaching the end of the scroll view are handled here.
 */
class RecordBoardFragment: CachedViewFragment(),BoardListener,ScrollBottomCallback {

    /**
     * Set in onAttach. It is the context for adapters and layout managers and is cast to
     * MainHomeActivity for the toolbar and the navigation lock.
     */
    private lateinit var activity: Activity
    /**
     * Index of the next post to request. It grows by pageSize after each successful page and is
     * reset to 0 on refresh and on a fresh load.
     */
    private var offset = 0
    /**
     * 0 is the three-column grid with spacing and 1 is the vertical list; btn_layout_style
     * switches between them.
     */
    private var layoutStyle = 0
    /**
     * Both stay null when the board belongs to the stored user; otherwise they hold "friend" and
     * the target id, and both are passed to requestBoardList.
     */
    private var targetType: String? = null
    private var targetIdx: String? = null
    /**
     * Created on first use and maps a view id to the view found for it, so repeated lookups skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null
    private val pageSize = 30
    /**
     * Stays -1 until the first successful response. While it is -1 the total is unknown and paging
     * is not limited by it.
     */
    private var totalCount = -1
    /**
     * The one request in flight, if any. A new request cancels it, and callbacks from any other
     * call leave paging state alone.
     */
    private var pendingCall: Call<*>? = null

    /**
     * Holds every page received so far. Refresh and fresh load clear it, but it outlives view
     * recreation, so a returning view can rebind without refetching.
     */
    private var boardList = arrayListOf<ResponseData.BoardListData>()

    /**
     * Creates a new adapter over boardList for the current style. The grid branch sets only the
     * adapter and relies on the GridLayoutManager already installed by onViewCreated or the
     * toggle, while the list branch installs its own LinearLayoutManager. It returns early without
     * a view because findCachedView would yield null and the casts would throw.
     */
    private fun bindAdapter() {
        if (view == null) return
        when (layoutStyle) {
            0 -> {

                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter =
                    BoardAdapter(
                        activity,
                        boardList,
                        this
                    )

            }
            1 -> {
                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter =
                    BoardLinearAdapter(
                        activity,
                        boardList,
                        this
                    )

            }
        }
        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("test","onViewCreated 지금여기 들어오는건가??")
        (activity as MainHomeActivity).setSupportActionBar(
            findCachedView(
                ResourceIds.Id.toolbar
            ) as Toolbar
        )
        val bn_home: BottomNavigationView =
            activity.findViewById<View>(ResourceIds.Id.bottom_navigationView) as BottomNavigationView
        val bnHome: BottomNavigationView =
            bn_home as BottomNavigationView
        bnHome.setVisibility(View.VISIBLE)
        val currentUserIdx = Preferences.getString("userIdx")
        val targetUserIdx = arguments?.getString("targetIdx")
        // When the target equals the stored user id, null type and id are sent, which requests the
        // user's own board.
        if (currentUserIdx == targetUserIdx) {
            targetType = null
            targetIdx = null
        } else {
            targetType = "friend"
            targetIdx = arguments?.getString("targetIdx")
        }
        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).setHasFixedSize(true)
        // The initial layout manager must match layoutStyle, because bindAdapter does not set one
        // for the grid style.
        if (layoutStyle == 0) {
            (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).setLayoutManager(
                GridLayoutManager(activity, 3)
            )
            (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).addItemDecoration(
                GridSpacingItemDecoration(resources.displayMetrics.density)
            )
        } else {
            (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        (findCachedView(ResourceIds.Id.scrollView) as NestedScrollView).setOnScrollChangeListener(
            ScrollEndListener(
                this

            )
        )
        (findCachedView(ResourceIds.Id.refreshLayout) as SwipeRefreshLayout).setOnRefreshListener {
            // Restarts paging from the first page. The spinner is switched off as soon as the
            // request is enqueued, not when the response arrives.
            offset = 0
            boardList.clear()
            (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter?.notifyDataSetChanged()
            fetchBoardPage()
            (findCachedView(ResourceIds.Id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
        }
        (findCachedView(ResourceIds.Id.btn_back) as ImageView).setOnClickListener(clickListener)
        (findCachedView(ResourceIds.Id.btn_layout_style) as ToggleButton).setOnClickListener(clickListener)
        // If posts are already held, as when the view is recreated after returning, and
        // MainHomeActivity does not report navigation locked, they are shown again without a
        // reload.
        if (boardList.isNotEmpty() && !(activity as MainHomeActivity).isNavigationLocked()) {
            bindAdapter()
            return
        }
        (activity as MainHomeActivity).setNavigationLocked(false)
        // With offset at 0, the check below skips the fetch only when an earlier response reported
        // a total of 0, because 0 < 0 is false.
        offset = 0
        boardList.clear()
        if (totalCount == -1 || offset < totalCount) {
            fetchBoardPage()
        }
    }

    /**
     * Handles the back button and the layout toggle by comparing ids with the cached views' ids;
     * any other view is ignored.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val id = view.id
            if (id == (findCachedView(ResourceIds.Id.btn_back) as ImageView).id) {
                val view2 = this@RecordBoardFragment.view
                if (view2 != null) {
                    Navigation.findNavController(view2).popBackStack()
                }
                return
            } else if (id != (findCachedView(ResourceIds.Id.btn_layout_style) as ToggleButton).id) {
                return
            }
            var decoration: RecyclerView.ItemDecoration? = null
            // Going from grid to list removes decorations at index 0 until none remain. Going from
            // list to grid installs the grid manager and exactly one spacing decoration, since the
            // earlier switch removed them all.
            if (layoutStyle == 0) {
                // drop the grid spacing; the list layout manager is set when the adapter is bound
                while ((findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).getItemDecorationCount() > 0) {
                    decoration = (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).getItemDecorationAt(
                        0
                    ) ?: break
                    (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).removeItemDecoration(
                        decoration
                    )
                }
                layoutStyle = 1
            } else {
                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).layoutManager =
                    GridLayoutManager(activity, 3)
                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).addItemDecoration(
                    GridSpacingItemDecoration(resources.displayMetrics.density)
                )
                layoutStyle = 0
            }
            // A new adapter is built for the new style, and the loaded posts are kept.
            bindAdapter()
        }
    }

    /**
     * Example with totalCount 45 and pageSize 30: the first call at offset 0 always proceeds, and
     * its response moves offset to 30. Since 30 < 45, a second page is fetched, after which offset
     * 60 blocks further calls. Because offset 0 never blocks, refresh and fresh load always send a
     * request.
     */
    private fun fetchBoardPage() {
        // every page has been loaded once the offset reaches the total count
        if (offset > 0 && offset >= totalCount) {
            return
        }
        // Keeps at most one request live. The cancelled call's callback sees request !==
        // pendingCall and leaves state unchanged.
        pendingCall?.cancel()
        val request = NetworkManager.getRetrofitService(FriendsInterface::class.java).requestBoardList(offset, pageSize, targetIdx, targetType)
        pendingCall = request
        request.enqueue(object : Callback<ResponseData.BoardListResponseData?> {
            override fun onResponse(
                call: Call<ResponseData.BoardListResponseData?>,
                response: Response<ResponseData.BoardListResponseData?>
            ) {
                // Drops the response of a call that a later fetchBoardPage has replaced.
                if (request !== pendingCall) return
                pendingCall = null
                Logger.d(response.body().toString())
                val boardListResponseData = response.body()
                val resultCode = boardListResponseData?.message?.resultData?.errorCode
                // Only errorCode "0" appends posts, updates the total and advances offset. Any
                // other code leaves offset unchanged, so the next scroll to the bottom asks for
                // the same page again.
                if (resultCode == "0") {
                    response.body()?.message?.response?.boardList?.let { boardList.addAll(it) }
                    totalCount = response.body()?.message?.response?.boardTotalCount!!
                    // offset advances by the full pageSize even when fewer items arrive; the
                    // totalCount check in fetchBoardPage is what ends paging.
                    offset += pageSize
                    bindAdapter()
                }
            }

            override fun onFailure(call: Call<ResponseData.BoardListResponseData?>, t: Throwable) {
                // Clearing pendingCall only for the current call lets onScrolledToBottom try
                // again, and prevents an older cancelled call from clearing a newer one.
                if (request === pendingCall) pendingCall = null
                Logger.d(t.toString())
            }
        })
    }

    /**
     * Returns null while getView is null. A lookup that finds nothing is stored as null, which
     * counts as a miss, so it is tried again next time.
     */
    override fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if (view == null) {
            val view2 = getView() ?: return null
            view = view2.findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    /**
     * Called from onDestroyView. Otherwise a recreated view would be handed views from the
     * destroyed hierarchy.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Passes the parcelable type and the tapped post to the detail screen. The non-inclusive
     * popUpTo removes entries above record_layout but keeps record_layout itself.
     */
    override fun onBoardLoaded(parcelableType: Int, item: ResponseData.BoardListData) {
        val bundle = Bundle().apply {
             putInt("parcelable_type", parcelableType)
            putParcelable("board_data", item)
        }
        val view: View? = view
        if (view != null) {
            Navigation.findNavController(view).navigate(
                R.id.action_recordBoardFragment_to_boardThreeFragment,
                bundle,
                NavOptions.Builder().setPopUpTo(R.id.record_layout, false).build()
            )
        }
    }

    /**
     * Opens goodListFragment for the given post id, handling the back stack the same way as
     * onBoardLoaded.
     */
    override fun onBoardIdx(postIdx: String) {

        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        val view: View? = view
        if (view != null) {
            Navigation.findNavController(view).navigate(
                R.id.action_recordBoardFragment_to_goodListFragment,
                bundle,
                NavOptions.Builder().setPopUpTo(R.id.record_layout, false).build()
            )
        }

    }

    /**
     * Opens replyFragment, and stores the replyIdx argument under the key "targetIdx".
     */
    override fun onBoardPair(postIdx: String?, replyIdx: String?) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        bundle.putString("targetIdx", replyIdx)
        val view: View? = view
        if (view != null) {
            Navigation.findNavController(view).navigate(
                R.id.action_recordBoardFragment_to_replyFragment,
                bundle,
                NavOptions.Builder().setPopUpTo(R.id.record_layout, false).build()
            )
        }
    }

    /**
     * Unlike the other routes, popUpTo here is inclusive, so record_layout itself is also popped
     * before boardOneFragment opens.
     */
    override fun onBoardRemove(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        val view: View? = view
        if (view != null) {
            Navigation.findNavController(view).navigate(
                R.id.action_recordBoardFragment_to_boardOneFragment,
                bundle,
                NavOptions.Builder().setPopUpTo(R.id.record_layout, true).build()
            )
        }

    }

    /**
     * Ignored while a page is in flight, because fetchBoardPage would otherwise cancel and restart
     * that request on each bottom-scroll event.
     */
    override fun onScrolledToBottom() {
        if (pendingCall != null) return
        fetchBoardPage()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.e("test","onAttach ")
        // Must be set here, because onViewCreated and bindAdapter read it; the cast throws if the
        // host is not an Activity.
        activity = context as Activity
    }

    /**
     * This and the onActivityCreated, onStart, onResume, onPause, onStop, onDestroy and onDetach
     * overrides only log their call under the tag "test".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("test","onCreate ")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("test","onActivityCreated ")
    }

    override fun onStart() {
        super.onStart()
        Log.e("test","onStart ")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.e("test","onCreateView 지금여기도도도도도 들어오는건가?? ${this}, ${this.isStateSaved}, ${this.isInLayout}, ${this.isVisible}, ${savedInstanceState}")

            // findCachedView depends on getView, which is available only after this returns, so
            // lookups begin in onViewCreated.
            return inflater.inflate(R.layout.fragment_record_board,container,false )

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the view cache is cleared here. boardList, offset and totalCount survive, so the
        // next onViewCreated can rebind.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()

        Log.e("test","onResume ")
    }

    override fun onPause() {
        super.onPause()

        Log.e("test","onPause ")
    }

    override fun onStop() {
        super.onStop()
        Log.e("test","onStop ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("test","onDestroy ")
    }

    override fun onDetach() {
        super.onDetach()
        Log.e("test","onDetach ")
    }

}
