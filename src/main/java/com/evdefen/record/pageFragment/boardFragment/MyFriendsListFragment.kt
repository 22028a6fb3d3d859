/*
 * Shows a friends list, requested with "me", in a three-column grid inside a scroll view, and
 * switches to server-side search results whenever the search bar holds text. Two paged request
 * paths share the fragment's fields: loadFriendList appends pages to friendList using offset and
 * totalCount, while searchUsers builds searchResults using searchOffset. Clearing the search bar
 * shows the kept friend list again, or reloads it when it is empty. loadFriendList starts no
 * request while listCall is set, and each new search cancels the one before it. Pull-to-refresh
 * and onDestroyView cancel pending calls, and the view cache is emptied with the view so lookups
 * never return views from an old layout.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.log.util.Log2
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.friends.adapter.FriendsListAdapter
import com.evdefen.record.friends.decoration.GridSpacingItemDecoration
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.network.data.ResponseData.FriendsListData
import com.evdefen.record.network.data.ResponseData.FriendsListResponseData
import com.evdefen.record.network.data.ResponseData.SearchFriendResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.LikeListener
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.SearchEditText
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.KeyboardCallback
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own LikeListener for grid taps, KeyboardCallback for keyboard padding and
 * ScrollBottomCallback for loading the next page.
 */
class MyFriendsListFragment : CachedViewFragment(), LikeListener, KeyboardCallback, ScrollBottomCallback {
    /**
     * Assigned in onAttach, so it may be read only after the fragment is attached.
     */
    private lateinit var activity: Activity
    private var keyboardWatcher: SoftKeyboardWatcher? = null
    /**
     * Start index of the next friends-list page; it grows by pageSize after each successful page.
     */
    private var offset = 0
    private var hasResults = false
    /**
     * 18 items fill six full rows of the three-column grid.
     */
    private var pageSize = 18
    /**
     * -1 means the total is still unknown, so the paging guard in loadFriendList lets the first
     * request through.
     */
    private var totalCount = -1
    private var friendList: ArrayList<FriendsListData> = ArrayList()
    private var searchOffset = 0
    private var searchResults: ArrayList<FriendsListData> = ArrayList()
    /**
     * Non-null while a friends-list request is in flight; this is the flag that blocks overlapping
     * page loads.
     */
    private var listCall: Call<FriendsListResponseData>? = null
    /**
     * Latest search request, cancelled when a newer search starts or the search bar is cleared.
     */
    private var searchCall: Call<SearchFriendResponseData>? = null

    /**
     * Created on first lookup and emptied in onDestroyView, because a recreated view holds new
     * view objects.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A lookup that found no view is retried on the next call, since getOrPut treats a stored
        // null as missing.
        return cache.getOrPut(viewId) { view?.findViewById<View>(viewId) }
    }

    override fun clearViewCache() { viewCache?.clear() }

    /**
     * Passes the tapped user's idx as "targetIdx"; nothing happens once the view is gone.
     */
    override fun onLike(idx: String) {
        val bundle = Bundle()
        bundle.putString("targetIdx", idx)

        view?.let {
            Navigation.findNavController(it).navigate(R.id.action_myFriendsFragment_to_otherHomeFragment,bundle) } }

    override fun onKeyboardVisibilityChanged(isVisible: Boolean, keyboardHeight: Int) {
        // With the keyboard up, the bottom padding is its height minus the navigation bar, so 900
        // and 120 give 780 px, which lets the scroll view reach content hidden under the keyboard.
        val paddingBottom = if (isVisible) { keyboardHeight - ScreenDimens(activity).getNavigationBarHeight()
        } else { 0 }
        (findCachedView(Id.scrollView) as NestedScrollView?)?.setPadding(0,0,0,paddingBottom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.findViewById<BottomNavigationView>(Id.bottom_navigationView).visibility = View.VISIBLE
        // The watcher's scroll callback shifts the scroll view down by the reported offset; it
        // needs the window of the activity stored in onAttach.
        activity?.also { keyboardWatcher = SoftKeyboardWatcher(it.window!!, { offset -> (findCachedView(Id.scrollView) as NestedScrollView?)?.let { it.smoothScrollTo(it.scrollX, it.scrollY + offset) } }, null, this) }

        (findCachedView(Id.btn_back) as ImageView).setOnClickListener { Navigation.findNavController(view).popBackStack() }

        activity.findViewById<BottomNavigationView>(Id.bottom_navigationView).visibility = View.GONE
        (findCachedView(Id.my_friends_list) as RecyclerView).setHasFixedSize(true)
        (findCachedView(Id.my_friends_list) as RecyclerView).layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        (findCachedView(Id.my_friends_list) as RecyclerView).itemAnimator = null
        (findCachedView(Id.my_friends_list) as RecyclerView).addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))

        val scrollView = findCachedView(Id.scrollView) as NestedScrollView
        // Hands this fragment, as its ScrollBottomCallback, to the listener that drives paging.
        scrollView.setOnScrollChangeListener(ScrollEndListener(this))

        (findCachedView(Id.search_bar) as SearchEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit restarts the query at page 0; an empty bar cancels the search and returns
            // to the friend list.
            override fun afterTextChanged(s: Editable?) {
                Log2.log("afterTextChanged s = $s")
                updateEmptyView(false)

                if (s!!.isNotEmpty()) {
                    searchOffset = 0
                    searchUsers(s.toString())
                } else {
                    searchCall?.cancel()
                    // When nothing is cached, the list starts again from offset 0; loadFriendList
                    // still skips this if a page request is pending.
                    if (friendList.isNullOrEmpty() || friendList?.size == 0) {
                        offset = 0
                        loadFriendList()
                    } else {
                        (findCachedView(Id.my_friends_list) as RecyclerView).adapter = FriendsListAdapter(activity,friendList, this@MyFriendsListFragment)
                        (findCachedView(Id.my_friends_list) as RecyclerView).adapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        // The fragment instance outlives its view on the back stack, so a kept friendList is shown
        // again without a new request.
        if (!friendList.isNullOrEmpty() && friendList.size != 0) {
            (findCachedView(Id.my_friends_list) as RecyclerView).adapter = FriendsListAdapter(activity, friendList,this)
            (findCachedView(Id.my_friends_list) as RecyclerView).adapter?.notifyDataSetChanged()
        } else {
            // Resetting all paging state makes loadFriendList's guard pass and fetch the first
            // page.
            offset = 0
            searchOffset = 0
            totalCount = -1
            friendList.clear()

            loadFriendList()
        }


        (findCachedView(Id.refresh_layout) as SwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // listCall must be cancelled and nulled first, or loadFriendList would return early.
            // Clearing the bar can run afterTextChanged, which may itself start the list load; the
            // later loadFriendList call then returns because listCall is set.
            override fun onRefresh() {
                listCall?.cancel()
                listCall = null
                searchCall?.cancel()
                offset = 0
                searchOffset = 0
                totalCount = -1
                (findCachedView(Id.search_bar) as SearchEditText).text.clear()
                friendList.clear()
                (findCachedView(Id.my_friends_list) as RecyclerView).adapter?.notifyDataSetChanged()

                loadFriendList()
                (findCachedView(Id.refresh_layout) as SwipeRefreshLayout).isRefreshing = false
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to be an Activity.
        activity = context as Activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled calls still report to onFailure; listCall is nulled here so a later view can
        // load again.
        listCall?.cancel()
        listCall = null
        searchCall?.cancel()
        clearViewCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_friends, container, false)
    }

    /**
     * An empty bar loads the next friends page, otherwise the next page of the current query at
     * searchOffset.
     */
    override fun onScrolledToBottom() {
        val contentNo = (findCachedView(Id.search_bar) as SearchEditText).text

        if(contentNo.isNullOrEmpty()) {
            loadFriendList()
        }else {
            searchUsers(contentNo.toString())
        }
    }

    private fun updateAdapterList(items: ArrayList<FriendsListData>) {
        Log2.log("updateList 메소드 들어옴 $items")
        // The cast requires that a FriendsListAdapter is already set on the grid.
        val adapter = (findCachedView(Id.my_friends_list) as RecyclerView).adapter as FriendsListAdapter
        adapter.updateItems(items) // 메서드로 리스트 업데이트
        (findCachedView(Id.my_friends_list) as RecyclerView).postInvalidate()
    }

    /**
     * true hides the grid and shows the no-data text, false does the reverse.
     */
    private fun updateEmptyView(isEmpty: Boolean?) {
        if(isEmpty != null) {
            if(isEmpty){
                (findCachedView(Id.my_friends_list) as RecyclerView).visibility = View.GONE
                (findCachedView(Id.tv_no_data) as TextView).visibility = View.VISIBLE
            }else{
                (findCachedView(Id.my_friends_list) as RecyclerView).visibility = View.VISIBLE
                (findCachedView(Id.tv_no_data) as TextView).visibility = View.GONE
            }
        } else {
            // Null when no adapter is set, true when it holds no items.
            val adapterEmpty = (findCachedView(Id.my_friends_list) as RecyclerView).adapter?.let { it.itemCount <= 0 }

            if (adapterEmpty != null) {
                if(!adapterEmpty) {
                    (findCachedView(Id.my_friends_list) as RecyclerView).visibility = View.VISIBLE
                    (findCachedView(Id.tv_no_data) as TextView).visibility = View.GONE
                } else {
                    (findCachedView(Id.my_friends_list) as RecyclerView).visibility = View.GONE
                    (findCachedView(Id.tv_no_data) as TextView).visibility = View.VISIBLE
                }
            }
            (findCachedView(Id.my_friends_list) as RecyclerView).visibility = View.GONE
            (findCachedView(Id.tv_no_data) as TextView).visibility = View.VISIBLE
        }
    }

    private fun loadFriendList() {
        // Stops once all rows are fetched or a request is pending; with totalCount 40, pages start
        // at 0, 18 and 36, and after the third page offset is 54, which is not below 40.
        if ((totalCount != -1 && offset >= totalCount) || listCall != null) {
            return
        }

        // listCall is assigned before enqueue, so the guard above sees the request at once.
        NetworkManager.getRetrofitService(FriendsInterface::class.java).requestMyFriendsList("me","list",offset,pageSize,"date").also { listCall = it }.enqueue(object : Callback<ResponseData.FriendsListResponseData> {
                override fun onResponse(call: Call<FriendsListResponseData>,response: Response<FriendsListResponseData>) {
                    // The identity check keeps a late callback from a cancelled call from clearing
                    // the marker of a newer request.
                    if (listCall === call) listCall = null
                    val body: FriendsListResponseData? = response.body()
                    Log2.log("$body")
                    val resultCode = body?.message?.resultData?.errorCode

                    // A missing body or result code leaves offset unchanged, so the next scroll to
                    // the bottom asks for the same page again.
                    resultCode?.let { code ->
                        val isSuccess = ErrorCodeHandler(activity).handleErrorCode(code)

                        if (isSuccess) {
                            // offset grows by a full page even when fewer rows came back;
                            // totalCount then ends the paging.
                            offset += pageSize
                            totalCount = body?.message?.response?.friendTotalCount?.toInt()!!
                            val data = body?.message?.response?.friendData

                            if (data != null) {
                                friendList.addAll(data)
                            }

                            val adapter = (findCachedView(Id.my_friends_list) as RecyclerView).adapter

                            // The first page creates the adapter over friendList, and later pages
                            // only notify it.
                            if (adapter == null) {
                                (findCachedView(Id.my_friends_list) as RecyclerView).adapter = FriendsListAdapter(activity,friendList,this@MyFriendsListFragment)
                            } else {
                                (findCachedView(Id.my_friends_list) as RecyclerView).adapter?.notifyDataSetChanged()
                            }

                            hasResults = totalCount > 0
                        }

                    }

                }

                // Failures, including cancellation, leave offset unchanged, so the page can be
                // requested again.
                override fun onFailure(call: Call<FriendsListResponseData>, t: Throwable) {
                    if (listCall === call) listCall = null
                    Log2.log("$t")
                }
            })
    }

    /**
     * Requests the page at searchOffset; callers set searchOffset to 0 for a new query.
     */
    private fun searchUsers(contentNo: String) {
        NetworkManager
            .getRetrofitService(FriendsInterface::class.java)
            .requestSearchUsers(searchOffset, pageSize, contentNo, "my")
            .also { searchCall?.cancel(); searchCall = it }
            .enqueue(object : Callback<SearchFriendResponseData> {
                override fun onResponse(call: Call<SearchFriendResponseData>, response: Response<SearchFriendResponseData>) {
                    val body: SearchFriendResponseData? = response.body()
                    Log2.log("$body")
                    val resultCode = body?.message?.resultData?.errorCode

                    resultCode?.let{ code ->

                        if (code == "0") {
                            // searchOffset 0 marks a query's first page, so rows from an earlier
                            // query are dropped.
                            if (searchOffset == 0) searchResults = ArrayList()
                            // Advanced before the rows are read: after the first page the next
                            // request starts at 18.
                            searchOffset += pageSize
                            val response = body?.message?.response?.friendList

                            // Search pages accumulate in their own list; friendList keeps the friend
                            // list for when the search bar is cleared.
                            var newFriendsList:ArrayList<FriendsListData> = searchResults

                            // Each search row becomes a FriendsListData carrying only the user
                            // idx, friend flag, nickname and image URL.
                            response?.let { friends ->
                                hasResults = friends.size > 0 || newFriendsList.size > 0
                                // True when this page or an earlier page of the same query
                                // returned rows.
                                if (hasResults) {
                                    for (friend in friends) {
                                        val friendData = FriendsListData(
                                            null,
                                            null,
                                            friend.userIdx,
                                            friend.friendYN,
                                            null,
                                            null,
                                            friend.nickName,
                                            friend.imgUrl
                                        )
                                        newFriendsList.add(friendData)
                                    }

                                    (findCachedView(Id.my_friends_list) as RecyclerView).adapter = FriendsListAdapter(activity, newFriendsList,this@MyFriendsListFragment)
                                    // Returns from onResponse, so updateEmptyView runs only when
                                    // the query has no rows or the response has no list.
                                    return
                                } else {
                                    (findCachedView(Id.my_friends_list) as RecyclerView).adapter = FriendsListAdapter(activity, newFriendsList,this@MyFriendsListFragment)
                                }
                            }

                            updateEmptyView(null)
                        }
                    }

                }

                // Only logged; searchOffset is unchanged, so scrolling to the bottom asks for the
                // same page again.
                override fun onFailure(call: Call<SearchFriendResponseData>, t: Throwable) {
                    Log2.log("$t")
                }
            })
    }

}
