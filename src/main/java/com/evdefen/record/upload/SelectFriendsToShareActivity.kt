/*
 * Lets the user pick friends to share with and returns their ids. The screen loads the friend list
 * from the server through Retrofit and splits it into two RecyclerViews, one for unselected and
 * one for selected friends. onCreate reads ids chosen earlier from the "openFriend" extra, sets up
 * the lists and the search bar, and then starts the load. addSelectedFriend and addFriend move one
 * entry between friends and selectedFriends. Search shows filtered copies of both lists, while
 * friends and selectedFriends always stay the full lists.
 */
package com.evdefen.record.upload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData.FriendsListData
import com.evdefen.record.network.data.ResponseData.FriendsListResponseData
import com.evdefen.record.upload.adapter.FriendsListAdapter
import com.evdefen.record.upload.adapter.SelectedFriendsAdapter
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.SearchEditText
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.KeyboardCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectFriendsToShareActivity : AppCompatActivity(), KeyboardCallback {
    /**
     * Ids chosen earlier. When the list loads, friends whose targetIdx matches one of these go
     * straight into selectedFriends.
     */
    private var selectedIds: List<String> = emptyList()
    /**
     * Offset sent to the server. Each successful response advances it by pageSize, so it runs 0,
     * 1000, 2000 and so on.
     */
    private var page: Int = 0
    private var pageSize: Int = 1000
    private lateinit var keyboardHelper: SoftKeyboardWatcher
    /**
     * Filled only in submitSelection, by appending to its current value.
     */
    private var selectedIdsText: String = ""
    /**
     * Stays -1 until a response arrives, then holds the server's total, which decides hasNextPage.
     */
    private var friendTotalCount: Int = -1
    private var hasNextPage: Boolean = false
    private var friends = arrayListOf<FriendsListData>()
    private var selectedFriends = arrayListOf<FriendsListData>()
    /**
     * Reused buffers for search. The watcher clears and refills them, and while a query is active
     * the adapters are built over these lists instead of the full ones.
     */
    private var filteredFriends = arrayListOf<FriendsListData>()
    private var filteredSelectedFriends = arrayListOf<FriendsListData>()
    private val searchWatcher = SearchTextWatcher()

    /**
     * Acts only on the confirm button. The clicked view's id is compared with btn_success, looked
     * up again on every click, and any other view does nothing.
     */
    private val confirmClickListener = object : View.OnClickListener {
        override fun onClick(v: View) = when (v.id) {
            findViewById<TextView>(R.id.btn_success).id -> {
                submitSelection()
            }
            else -> {
            }
        }
    }

    private fun loadFriends() {
        this.fetchFriendsList()
    }

    /**
     * Replaces the friends adapter with a new one over the given list, which is either the full
     * friends list or filteredFriends, then refreshes whether the selected section shows.
     */
    private fun renderFriendList(list: ArrayList<FriendsListData>) {
        Logger.d("setFriendList $list")
        findViewById<RecyclerView>(R.id.recycler_friends_list).adapter =
            FriendsListAdapter(this, list)
        this.updateSelectedLayout()
    }

    /**
     * Asks for the page at offset page with pageSize entries. The result arrives asynchronously in
     * the callback below.
     */
    private fun fetchFriendsList() {
        val service = NetworkManager.getRetrofitService(FriendsInterface::class.java)

        service.requestMyFriendsList("me", "list", page, pageSize, "date")
            .enqueue(object : Callback<FriendsListResponseData> {
                override fun onResponse(
                    call: Call<FriendsListResponseData>,
                    response: Response<FriendsListResponseData>
                ) {
                    val data = response.body()
                    Logger.d("$data")
                    if (data != null) {
                        // Nothing happens unless the body, message, resultData and errorCode are
                        // all non-null and handleErrorCode returns true.
                        data.message?.resultData?.errorCode?.let { errorCode ->
                            val handler = ErrorCodeHandler(this@SelectFriendsToShareActivity)
                            if (handler.handleErrorCode(errorCode)) {
                                page += pageSize

                                friendTotalCount = data.message.response?.friendTotalCount?.toInt()!!

                                // With preselected ids, each friend is routed one by one. For
                                // selectedIds ["a","c"] and data a, b, c, friends a and c go to
                                // selectedFriends and b is appended to friends.
                                if (selectedIds.isNotEmpty()) {
                                    data.message.response.friendData!!.forEach { response ->
                                        if (selectedIds.contains(response.targetIdx)) {
                                            this@SelectFriendsToShareActivity.addSelectedFriend(
                                                response
                                            )
                                        } else {
                                            friends.add(response)
                                        }
                                    }
                                } else {
                                    // Without preselection, the response list itself becomes
                                    // friends, replacing whatever friends held before.
                                    friends = data.message.response.friendData!!
                                }

                                findViewById<RecyclerView>(R.id.recycler_friends_list)
                                    .run {
                                        // attempting to reuse the currently set adapter
                                        when (adapter) {
                                            null -> adapter = FriendsListAdapter(
                                                this@SelectFriendsToShareActivity,
                                                friends
                                            )
                                            else -> (adapter as FriendsListAdapter).updateFriends(
                                                friends
                                            )
                                        }
                                    }

                                // Any positive total gives true: 5 gives true, while 0 or -1 gives
                                // false.
                                hasNextPage = !(friendTotalCount <= 0)
                            }
                        }
                    }
                }

                // A failure is only logged. page is not advanced and the list stays as it was.
                override fun onFailure(call: Call<FriendsListResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }
            })
    }

    /**
     * Works like renderFriendList but for the selected list, over either selectedFriends or
     * filteredSelectedFriends.
     */
    private fun renderSelectedFriendList(list: ArrayList<FriendsListData>) {
        Logger.d("setSelectFriendList $list")
        findViewById<RecyclerView>(R.id.recycler_selected).adapter =
            SelectedFriendsAdapter(this, list)
        this.updateSelectedLayout()
    }

    /**
     * Joins the targetIdx values with commas, so ids 3, 7, 9 become "3,7,9". This is the same
     * format onCreate splits when the screen opens.
     */
    private fun submitSelection() {
        for (i in selectedFriends.indices) {
            selectedIdsText += "${if (i == 0) "" else ","}${selectedFriends[i].targetIdx}"
        }

        // The activity's own launching intent is sent back as the result. The no-animation flag
        // and overridePendingTransition(0, 0) after finish turn off the close animation.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("openFriend", selectedIdsText)
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(0, 0)
    }

    private fun updateSelectedLayout() {
        val selectedLayout = findViewById<ConstraintLayout>(R.id.selected_layout)
        // Checks the full selectedFriends list, not the filtered one, so a search that matches no
        // selected friend still leaves the section visible. GONE removes the section from the
        // layout.
        selectedLayout.visibility = when (selectedFriends.size > 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Moves a friend into the selected list and rebuilds the selected adapter over the full
     * selectedFriends, which replaces any filtered selected view. During loading the friend is not
     * yet in friends, and ArrayList.remove then just returns false.
     */
    fun addSelectedFriend(data: FriendsListData) {
        // While a search shows a filtered copy, the full list must lose the friend too.
        if ((findViewById<RecyclerView>(R.id.recycler_friends_list).adapter as? FriendsListAdapter)?.items !== friends) friends.remove(data)
        selectedFriends.add(data)

        findViewById<RecyclerView>(R.id.recycler_selected).adapter =
            SelectedFriendsAdapter(this, selectedFriends)

        this.updateSelectedLayout()
    }

    /**
     * Cancel also comes here. No result is set before IntentNavigator takes over.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_select_friends_to_share)

        // Setup Keyboard Watcher
        keyboardHelper = SoftKeyboardWatcher(window, { keyboardHeight ->
            val view = findViewById<NestedScrollView>(R.id.nestView)
            // When a keyboard height is reported, scrolls the view down by that amount so the
            // focused content stays above the keyboard.
            view?.let {
                it.smoothScrollTo(it.scrollX, it.scrollY + keyboardHeight)
            }
        }, null, this)

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.btn_success).setOnClickListener(confirmClickListener)

        findViewById<RecyclerView>(R.id.recycler_friends_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_friends_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recycler_selected).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_selected).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Reverses submitSelection: "3,7,9" becomes ["3","7","9"], and a missing extra gives an
        // empty list.
        selectedIds = this.intent.getStringExtra("openFriend")?.split(",") ?: emptyList()

        // The watcher is registered before loading starts, so typing before the response arrives
        // filters a still-empty friends list.
        findViewById<SearchEditText>(R.id.search_bar).addTextChangedListener(searchWatcher)

        this.loadFriends()
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Logger.d("afterTextChanged s = $s")

            if (s?.length!! > 0) {
                // Case-sensitive substring match on targetNickName, and a null nickname never
                // matches. For example "Jo" matches "John" but not "john".
                val filteredFriendDataArr = friends.filter {
                    it.targetNickName?.contains(s) == true
                }
                filteredFriends.clear()
                filteredFriends.addAll(filteredFriendDataArr)
                this@SelectFriendsToShareActivity.renderFriendList(filteredFriends)

                val filteredSelectedArr = selectedFriends.filter {
                    it.targetNickName?.contains(s) == true
                }
                filteredSelectedFriends.clear()
                filteredSelectedFriends.addAll(filteredSelectedArr)
                this@SelectFriendsToShareActivity.renderSelectedFriendList(filteredSelectedFriends)
            } else {
                filteredFriends.clear()
                filteredFriends.clear()
                this@SelectFriendsToShareActivity.renderFriendList(friends)
                this@SelectFriendsToShareActivity.renderSelectedFriendList(selectedFriends)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun onKeyboardVisibilityChanged(keyboardVisible: Boolean, keyboardHeight: Int) {
        val marginPx = when (keyboardVisible) {
            // Pads the bottom by the keyboard height minus the navigation bar height, so 900 − 120
            // gives 780 px. The padding goes back to 0 when the keyboard hides.
            true -> keyboardHeight - ScreenDimens(this).getNavigationBarHeight()
            else -> 0
        }

        val view = findViewById<NestedScrollView>(R.id.nestView)
        view?.apply {
            setPadding(0, 0, 0, marginPx)
        }
    }

    /**
     * The reverse of addSelectedFriend: puts the friend back into friends and rebuilds the friends
     * adapter over the full list. Removal from selectedFriends is skipped when the selected
     * adapter's items is that same list instance.
     */
    fun addFriend(data: FriendsListData) {
        if ((findViewById<RecyclerView>(R.id.recycler_selected).adapter as? SelectedFriendsAdapter)?.items !== selectedFriends) selectedFriends.remove(data)
        friends.add(data)

        findViewById<RecyclerView>(R.id.recycler_friends_list).adapter =
            FriendsListAdapter(this, friends)

        this.updateSelectedLayout()
    }
}
