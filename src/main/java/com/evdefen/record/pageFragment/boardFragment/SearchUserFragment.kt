/*
 * A user-search screen: typed text is sent to a paged server search, results are shown in a list,
 * and an empty box shows the recent searches stored in Preferences. Each edit in the search bar
 * resets the paging offset and calls requestSearch, whose Retrofit callback appends results to
 * userList, installs a FriendsAdapter3 over it and updates the empty-state views. Reaching the
 * bottom of the scroll view requests the next offset for the same text. The fields page and
 * userList and the RecyclerView's adapter are shared across these callbacks. Tapping a user opens
 * their home screen, and keyboard changes pad the scroll view.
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
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.FriendsAdapter3
import com.evdefen.record.friends.adapter.RecentUserAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.LikeListener
import com.evdefen.record.upload.tag.utils.KeyboardUtils
import com.evdefen.record.utils.LinearLayoutManagerWrapper
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.SearchEditText
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.KeyboardCallback
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchUserFragment : CachedViewFragment(), LikeListener, KeyboardCallback, ScrollBottomCallback {

    /**
     * Assigned in onAttach, so it must not be read before the fragment is attached.
     */
    private lateinit var activity: Activity

    private var pendingIndex = -1

    private var userList = arrayListOf<ResponseData.FriendsListData>()

    private lateinit var keyboardHelper: SoftKeyboardWatcher

    /**
     * Page is an item offset, not a page number: each successful response adds pageSize, so
     * requests go out at 0, 21, 42 and so on.
     */
    private var page = 0
    private var pageSize = 21

    private var hasResults = false

    private fun updateEmptyState(b: Boolean?) {
        if( b == null ) {
            requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user).adapter?.run {
                if (itemCount > 0){
                    requireView().findViewById<TextView>(ResourceIds.Id.tv_no_data).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).visibility = View.VISIBLE
                }else {
                    requireView().findViewById<TextView>(ResourceIds.Id.tv_no_data).visibility = View.VISIBLE
                    requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).visibility = View.GONE
                }
            }

            requireView().findViewById<TextView>(ResourceIds.Id.tv_no_data).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).visibility = View.GONE
            return
        }



        // True shows the no-data text and hides the scroll view; false does the reverse.
        if( b ){
            requireView().findViewById<TextView>(ResourceIds.Id.tv_no_data).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(ResourceIds.Id.tv_no_data).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).visibility = View.VISIBLE
        }
    }

    private fun loadRecentSearches() {

        requireView().findViewById<TextView>(ResourceIds.Id.recently_search_text).visibility = View.VISIBLE
        val list = ArrayList<ResponseData.FriendsListData>()
        // Each stored entry is split on the separator; three parts give index, nickname and image,
        // and otherwise only the first two are used, with a null image.
        Preferences.getStringList("recentlyUser").forEach {
            val array = it.split("<tag>")
            val userInfo = if( array.size == 3 ){//인덱스, 닉네임, 프로필주소
                ResponseData.FriendsListData(null,
                    null,
                    array[0],
                    null,
                    null,
                    null,
                    array[1],
                    array[2]
                    )
            }else {
                ResponseData.FriendsListData(null,
                    null,
                    array[0],
                    null,
                    null,
                    null,
                    array[1],
                    null)
            }
            list.add(userInfo)
        }

        // The adapter is created once and refreshed afterwards; a non-null adapter here must be a
        // RecentUserAdapter, or the cast throws.
        if (requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user).adapter == null) {
            requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user).adapter =
                RecentUserAdapter(activity, list, "recentlyUser", this)
        }else {
            (requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user)!!.adapter as RecentUserAdapter).run{ updateItems(list)}
        }
    }

    private fun requestSearch(text: String) {
        // The offset is captured so the callback can tell whether a newer request or a reset has
        // moved page since this call went out.
        val requestPage = page
        NetworkManager.getRetrofitService(FriendsInterface::class.java)
            .requestSearchUsers(requestPage, pageSize, text, "all")
            .enqueue(object :
                Callback<ResponseData.SearchFriendResponseData> {
                override fun onFailure(call: Call<ResponseData.SearchFriendResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }
                override fun onResponse(
                    call: Call<ResponseData.SearchFriendResponseData>,
                    response: Response<ResponseData.SearchFriendResponseData>
                ) {
                    // Stale responses are dropped: once the view is gone, the offset has changed
                    // or the search bar no longer holds this text, nothing is touched.
                    if (view == null || requestPage != page ||
                        requireView().findViewById<SearchEditText>(ResourceIds.Id.search_bar).text.toString() != text) return
                    val list = response.body()
                    Logger.d(
                        "${list}" +
                                "\n${response.errorBody()}" +
                                "\n${response.code()}" +
                                "\n${response.message()}" +
                                "\n${response.headers()}"
                    )
                    val data = list
                    // Only an error code of "0" is handled; any other code or a null body leaves
                    // the list and the views unchanged.
                    when( data?.message?.resultData?.errorCode ) {
                        "0" -> {
                            // The offset grows even when the returned list is empty or null, so a
                            // later bottom scroll asks for the next offset again.
                            page += pageSize
                            val friendList = data.message.response.friendList
                            // RequestPage is tested rather than page, which has already moved; a
                            // first-page response replaces the earlier query's results instead of
                            // appending to them.
                            if (requestPage == 0) userList.clear()
                            friendList?.run {
                                val mutableList = arrayListOf<ResponseData.FriendsListData>()
                                hasResults = (this@run.size > 0)
                                if (hasResults) {

                                    for( i in 0 until  size){

                                        // Only index, friend flag, nickname and image URL are
                                        // copied from each result; the other fields stay null.
                                        val newValue = ResponseData.FriendsListData( null, null,
                                            this[i].userIdx,
                                            this[i].friendYN,
                                            null,
                                            null,
                                            this[i].nickName,
                                            this[i].imgUrl )
                                        mutableList.add( newValue )
                                    }

                                    // Each successful response installs a fresh adapter holding
                                    // the items of every page loaded so far for this query.
                                    userList.addAll(mutableList)
                                    requireView().findViewById<RecyclerView>(
                                        ResourceIds.Id.recycler_searching_user
                                    )!!.adapter =
                                        FriendsAdapter3(activity, userList, "recentlyUser", this@SearchUserFragment)
                                }else{
                                    // UserList holds only the earlier pages here, so this
                                    // adapter is empty for a first page.
                                    requireView().findViewById<RecyclerView>(
                                        ResourceIds.Id.recycler_searching_user
                                    )!!.adapter =
                                        FriendsAdapter3(activity, userList, "recentlyUser", this@SearchUserFragment)
                                }
                            }
                            // The empty-state text shows when no items have been loaded for this query.
                            updateEmptyState( userList.isEmpty() )
                        }
                        else -> {

                        }
                    }

                }
            })
    }

    /**
     * The tapped user's index is passed as "targetIdx"; when the view is already gone the
     * navigation is skipped.
     */
    override fun onLike(idx: String) {
        val bundle = Bundle().apply { putString("targetIdx", idx) }
        view?.run{ Navigation.findNavController(this).navigate(R.id.action_searchUserFragment_to_otherHomeFragment, bundle)}
    }



    override fun onKeyboardVisibilityChanged(opened: Boolean, keyboardHeight: Int) {
        // The padding lifts content above the keyboard minus the navigation bar already under it,
        // for example 800 − 120 = 680 pixels; when the keyboard closes it goes back to 0.
        val offset = if(opened){ keyboardHeight - ScreenDimens(activity).navigationBarHeight }else 0
        view?.findViewById<NestedScrollView>(ResourceIds.Id.scrollView)?.run{ setPadding(0, 0, 0, offset )}
    }

    /**
     * Uses the current search text and the current offset, so after two loaded pages of 21 the
     * request starts at item 42.
     */
    override fun onScrolledToBottom() {
        requestSearch(requireView().findViewById<SearchEditText>(ResourceIds.Id.search_bar).text.toString())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the context is not an Activity.
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_user, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom navigation bar is made visible each time this screen's view is created.
        activity.findViewById<BottomNavigationView>(ResourceIds.Id.bottom_navigationView).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(ResourceIds.Id.btn_back).setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            Navigation.findNavController(view).popBackStack()
        }

        // The lambda scrolls the scroll view down by the amount it is given, and this fragment
        // receives the keyboard visibility callbacks.
        keyboardHelper = SoftKeyboardWatcher(activity.window, { scroll ->
            this@SearchUserFragment.view?.findViewById<NestedScrollView>(ResourceIds.Id.scrollView)?.run{ smoothScrollTo(scrollX, scrollY + scroll )}
        }, null, this)

        // Item animations are switched off, so replacing adapters and appending pages show no
        // animation.
        with(requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user)){
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(activity)
            itemAnimator = null//애니메이션 제거
        }

        //벨로우 스크롤시
        requireView().findViewById<NestedScrollView>(ResourceIds.Id.scrollView).setOnScrollChangeListener(
            ScrollEndListener(this)
        )

        // The scroll-end listener above calls onScrolledToBottom; before anything is typed, the
        // list shows the recent searches.
        loadRecentSearches()

        requireView().findViewById<SearchEditText>(ResourceIds.Id.search_bar)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    Logger.d("beforeTextChanged")
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    Logger.d("onTextChanged")
                }

                // Every non-empty edit sends a fresh first-page search for the whole text, and
                // clearing the box returns the screen to recent searches.
                override fun afterTextChanged(s: Editable) {
                    Logger.d("afterTextChanged s = $s")
                    if (s.isNotEmpty()) {
                        // On the first typed character the recent-search adapter is removed, so
                        // the list is empty until the first result arrives.
                        if (s.length == 1) {
                            requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user).adapter =
                                null
                        }
                        requireView().findViewById<TextView>(ResourceIds.Id.recently_search_text).visibility = View.GONE
                        // Resetting the offset before the request makes any response still in
                        // flight for earlier text fail the stale check in the callback.
                        page = 0
                        requestSearch(s.toString())
                    } else {
                        // With the box empty, the scroll view is shown and the no-data text
                        // hidden, whatever the last search returned.
                        updateEmptyState(false)
                        page = 0
                        userList.clear()
                        // Dropping the adapter here matters: a search adapter left in place would
                        // fail the RecentUserAdapter cast in loadRecentSearches.
                        requireView().findViewById<RecyclerView>(ResourceIds.Id.recycler_searching_user).adapter =
                            null
                        loadRecentSearches()
                    }
                }
            })
        // The focus listener only logs and does not change the screen.
        requireView().findViewById<SearchEditText>(ResourceIds.Id.search_bar).onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                Logger.d("setOnFocusChangeListener")
            }

    }


}
