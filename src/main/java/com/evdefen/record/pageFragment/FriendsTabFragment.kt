/*
 * Shows a paged feed of friends' board posts in a RecyclerView inside a NestedScrollView and
 * appends each page of 15 posts to one shared list. loadBoardList asks for the page at offset and
 * keeps the pending call in boardCall, so only one request runs at a time and stale replies are
 * dropped. On success, updateAdapter either builds the adapter type chosen by layoutStyle or
 * refreshes the one already attached. Scrolling to the bottom asks for the next page, and a swipe
 * refresh cancels any pending call and starts again from page 0. Views are looked up through a
 * cache keyed by id, which onDestroyView clears while it also cancels the pending request.
 */
package com.evdefen.record.pageFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.EventTracker
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.BoardAdapter
import com.evdefen.record.friends.adapter.BoardAdapter2
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.listener.PostListener
import com.evdefen.record.pageFragment.listener.ToggleListener
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ToggleListener, PostListener and ScrollBottomCallback so the host activity, the board
 * adapters and the scroll listener can call back into this fragment.
 */
class FriendsTabFragment : CachedViewFragment(), ToggleListener, PostListener,
    ScrollBottomCallback {

    /**
     * Set in onAttach from the context, so any use before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Number of posts already requested, in steps of pageSize; it only moves forward after a
     * successful reply.
     */
    private var offset = 0
    private val pageSize = 15
    //totalCount로ㅓ 한 화면에서 보여줄 정보에 대한 총 데이터 개수를 판단하여 추가적인 데이터 호출의 필요성을 결정
    private var totalCount = -1
    /**
     * The same list instance is handed to both adapter types, so appending here and then notifying
     * is how new posts appear.
     */
    private var boardList = ArrayList<ResponseData.BoardListData>()
    /**
     * 0 selects BoardAdapter and 1 selects BoardAdapter2; the toggle button switches between them.
     */
    private var layoutStyle = 0
    // The board page request still awaiting a reply, or null when none is pending.
    private var boardCall: Call<ResponseData.BoardListResponseData>? = null

    /**
     * Builds an adapter only when the recycler has none, so a style change must first clear the
     * adapter. Otherwise it casts the attached adapter and notifies it of changes.
     */
    private fun updateAdapter() {
        try {
            when (layoutStyle) {
                0 -> {
                    if (findCachedView(ResourceIds.Id.recycler_board) != null &&
                        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter == null) {

                        val adapter = BoardAdapter(activity, boardList, this)
                        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter = adapter
                    }
                    else {
                        val adapter = checkNotNull(findCachedView(ResourceIds.Id.recycler_board) as RecyclerView?).adapter as BoardAdapter
                        adapter.notifyDataSetChanged()
                    }
                }
                1 -> {
                    if (findCachedView(ResourceIds.Id.recycler_board) != null &&
                        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter == null) {

                        val adapter = BoardAdapter2(activity, boardList, this)
                        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter = adapter
                    }
                    else {
                        val adapter = checkNotNull(findCachedView(ResourceIds.Id.recycler_board) as RecyclerView?).adapter as BoardAdapter2
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // checkNotNull throws IllegalStateException when the recycler view can't be found, for
            // example after the view is destroyed, and the catch below absorbs that.
            checkNotNull(findCachedView(ResourceIds.Id.recycler_board) as RecyclerView?).adapter?.notifyDataSetChanged()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    //model단
    private fun loadBoardList() {
        // Page 0 is always requested; later pages stop once offset reaches totalCount. With
        // totalCount 40, the third page leaves offset at 45, so the next call returns here, while
        // offset 30 would still load.
        if(offset > 0) {
            if (offset>=totalCount) return
        }
        // Skips the call while a request is pending, so repeated bottom-scroll events don't fetch
        // the same page twice.
        if (boardCall != null) return

        val apiService = NetworkManager.getRetrofitService(FriendsInterface::class.java)
        val call = apiService.requestBoardList(offset, pageSize, null, "friend")
        boardCall = call
        call.enqueue(object : Callback<ResponseData.BoardListResponseData> {

            override fun onResponse(call: Call<ResponseData.BoardListResponseData>, response: Response<ResponseData.BoardListResponseData>) {
                Logger.d(response.body().toString())
                // A reply from a call that was cancelled or replaced by a refresh no longer
                // matches boardCall and is ignored, so an old page is never appended to the new
                // list.
                if (call !== boardCall) return
                boardCall = null
                // Only errorCode "0" counts as success; any other reply leaves offset unchanged,
                // and since boardCall is already cleared the next scroll retries the same page.
                if (response.body()?.message?.resultData?.errorCode == "0") {
                    response.body()?.message?.response?.boardList?.let { boardList.addAll(it) }
                    // 총 데이터 개수를 업데이트합니다.
                    totalCount = response.body()?.message?.response?.boardTotalCount!!
                    // Moves forward by a full pageSize whatever number of posts came back.
                    offset += pageSize
                    updateAdapter()
                }
            }
            override fun onFailure(call: Call<ResponseData.BoardListResponseData>, t: Throwable) {
                Logger.d(t.toString())
                // Clears the pending marker only if this failed call is still the current one, so
                // a newer request isn't forgotten.
                if (call === boardCall) boardCall = null
            }
        })
    }

    private val clickListener = object: View.OnClickListener {
        override fun onClick(v: View) {
            // Each branch compares the clicked id with the id of a cached view, so a button that
            // can't be found in the cache makes the cast throw here.
            when (v.id) {
                (findCachedView(ResourceIds.Id.btn_apply_friends) as ImageView).id -> {
                    v.let {
                        // Leaves onClick early when the fragment has no view to navigate from.
                        val navController = Navigation.findNavController(view ?: return)
                        navController?.navigate(R.id.action_friendsTabFragment_to_applyForFriendFragment)
                    }
                }

                (findCachedView(ResourceIds.Id.btn_layout_style) as ToggleButton).id -> {
                    v.let {
                        // After flipping the style, the adapter is set to null so updateAdapter
                        // builds the other adapter type instead of casting the old one.
                        layoutStyle = if (layoutStyle == 0) 1 else 0
                        // 기존의 adapter를 null로 설정한 후 새로운 adapter를 할당합니다.
                        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter = null
                        updateAdapter()
                    }
                }

                (findCachedView(ResourceIds.Id.btn_search_people) as ImageView).id -> {
                    v.let {
                        val navController = Navigation.findNavController(view ?: return)
                        navController?.navigate(R.id.action_friendsTabFragment_to_searchUserFragment)
                    }
                }
            }
        }
    }

    /**
     * Creates the map lazily, then returns the cached view or looks it up in the fragment's
     * current view and stores it. A null result isn't cached, so a later call looks again.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!![id] ?: this@FriendsTabFragment.view?.findViewById<View>(id)?.apply {
            viewCache!![id] = this
        }
    }

    /**
     * Cached views belong to the view hierarchy being torn down and must not be reused by the next
     * onViewCreated.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Each PostListener callback packs its arguments into a Bundle under the keys the target
     * destination reads, then navigates; it does nothing when the view is gone.
     */
    override fun onPostBundle(bundle: Bundle) {
        val navController = Navigation.findNavController(view ?: return)
        navController?.navigate(R.id.action_friendsTabFragment_to_boardThreeFragment, bundle)
    }
    override fun onPostDelete(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        bundle.putBoolean("isNameVisible", true)
        val navController = Navigation.findNavController(view ?: return)
        navController?.navigate(R.id.action_friendsTabFragment_to_boardOneFragment, bundle)
    }
    override fun onPostEdit(userIdx: String) {
        val bundle = Bundle()
        bundle.putString("targetIdx", userIdx)
        val navController = Navigation.findNavController(view ?: return)
        navController?.navigate(R.id.action_friendsTabFragment_to_otherHomeFragment, bundle)
    }
    override fun onPostIdx(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        val navController = Navigation.findNavController(view ?: return)
        navController?.navigate(R.id.action_friendsTabFragment_to_goodListFragment, bundle)
    }
    override fun onPostPair(postIdx: String, pair: String?) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)
        bundle.putString("targetIdx", pair)
        val navController = Navigation.findNavController(view ?: return)
        navController?.navigate(R.id.action_friendsTabFragment_to_replyFragment, bundle)
    }


    /** ScrollBottomCallback */
    override fun onScrolledToBottom() {
        loadBoardList()
    }

    /** ToggleListener */
    override fun isChecked(): Boolean? {
        // Returns true when the scroll view is already at the top. Otherwise it starts a smooth
        // scroll to the top and returns false, and it returns null when the scroll view can't be
        // found.
        return try {
            checkNotNull(findCachedView(ResourceIds.Id.scrollView) as NestedScrollView?).scrollY.let { isTop ->
                if (isTop != 0) {
                    (findCachedView(ResourceIds.Id.scrollView) as NestedScrollView).smoothScrollTo(0, 0)
                }
                isTop == 0
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            null
        }
    }

    override fun onToggle() {}


    /** Fragment lifecycle */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be MainHomeActivity, which then gets this fragment as its
        // callback with index 1.
        activity = context as Activity
        (activity as MainHomeActivity).setFragmentCallback(this, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_friends_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps a late reply from touching views that no longer exist; clearing
        // boardCall lets the next view start loading again.
        boardCall?.cancel()
        boardCall = null
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        // The screen name is set in onResume and cleared here, so it only names the screen while
        // the fragment is in the foreground.
        EventTracker(activity).setScreenName(null)
    }

    override fun onResume() {
        super.onResume()
        EventTracker(activity).setScreenName(resources.getString(R.string.screen_friends))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //툴바 생성
        (activity as MainHomeActivity).setSupportActionBar(findCachedView(ResourceIds.Id.toolbar) as Toolbar?)

        //bottomNavigationView 활성화
        val bottomNavigationView = activity.findViewById<BottomNavigationView>(ResourceIds.Id.bottom_navigationView)
        // Other screens may hide the bottom navigation, so it is shown again each time this view
        // is created.
        bottomNavigationView.visibility = View.VISIBLE
        //리사이클러뷰
        offset = 0
        // Fields outlive the view, so offset and the list are reset here and the new view reloads
        // from page 0; the scroll listener below gets this fragment as its ScrollBottomCallback.
        boardList.clear()
        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView?)!!.setHasFixedSize(true)
        (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView?)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        (findCachedView(ResourceIds.Id.scrollView) as NestedScrollView?)!!.setOnScrollChangeListener(ScrollEndListener(this))
        //스와이프 동작 정의
        (findCachedView(ResourceIds.Id.refreshLayout) as SwipeRefreshLayout?)!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Offset and list are reset before loading so page 0 replaces the old content
                // rather than being appended. A page request still pending is cancelled first.
                boardCall?.cancel()
                boardCall = null
                offset = 0
                boardList.clear()
                (findCachedView(ResourceIds.Id.recycler_board) as RecyclerView).adapter?.notifyDataSetChanged()
                // The refresh spinner is turned off right after this call, not when the reply
                // arrives.
                loadBoardList()
                (findCachedView(ResourceIds.Id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
            }
        })

        //버튼
        (findCachedView(ResourceIds.Id.btn_apply_friends) as ImageView?)!!.setOnClickListener(clickListener)
        (findCachedView(ResourceIds.Id.btn_layout_style) as ToggleButton?)!!.setOnClickListener(clickListener)
        (findCachedView(ResourceIds.Id.btn_search_people) as ImageView?)!!.setOnClickListener(clickListener)

        // Loads the first page once the views and listeners are in place.
        loadBoardList()
    }
}
