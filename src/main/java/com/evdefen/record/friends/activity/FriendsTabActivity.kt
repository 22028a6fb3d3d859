/*
 * Shows a feed of friends' boards in a RecyclerView and routes the bottom navigation bar and three
 * buttons to other screens. fetchBoardList asks Retrofit for one page of boards. When errorCode is
 * "0" it replaces boardList, stores the total, advances offset by pageSize and calls
 * updateBoardAdapter. updateBoardAdapter then builds or refreshes the adapter type chosen by
 * layoutStyle. Swipe-to-refresh resets offset to 0 before fetching, and selectFriendsTab keeps the
 * friends item highlighted on create, new intent and resume.
 */
package com.evdefen.record.friends.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.MainActivity
import com.evdefen.record.R
import com.evdefen.record.friends.adapter.BoardAdapter
import com.evdefen.record.friends.adapter.BoardAdapter2
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.notification.NotificationListActivity
import com.evdefen.record.upload.gallery.GalleryViewActivity
import com.evdefen.record.utils.IntentNavigator
import kotlinx.android.synthetic.main.activity_friends_tab.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsTabActivity : AppCompatActivity() {

    /**
     * Paging position passed to requestBoardList, which grows by pageSize after each successful
     * response, e.g. 0 to 20.
     */
    private var offset = 0
    private var layoutStyle = 0 // 0 = record board list, 1 = vertical board list
    private val pageSize = 20
    /**
     * A value of -1 means no successful response yet; onCreate fetches when it is -1 or offset is
     * still below it.
     */
    private var totalCount = -1
    private var boardList: ArrayList<ResponseData.BoardListData>? = arrayListOf()

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            btn_apply_friends.id -> {
                val intentNavigator = IntentNavigator(this)
                intentNavigator.startActivityWithIndex(ApplyForFriendActivity::class.java, null)
            }

            btn_layout_style.id -> {
                layoutStyle = if (layoutStyle == 0) 1 else 0
                // updateBoardAdapter only builds a new adapter when this is null. Otherwise its
                // cast would meet the adapter of the previous style.
                recycler_board.adapter = null
                updateBoardAdapter()
            }

            btn_search_people.id -> {
                val intentNavigator = IntentNavigator(this)
                intentNavigator.startActivityWithIndex(SearchUsersActivity::class.java, null)
            }
        }
    }

    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.navigation_homepage -> {
                val intentNavigator = IntentNavigator(this)
                intentNavigator.startActivity(MainActivity::class.java)
            }

            R.id.navigation_gallery -> {
                val intentNavigator = IntentNavigator(this)
                intentNavigator.startActivity(GalleryViewActivity::class.java)
            }

            R.id.navigation_friends_tab -> {
                // Choosing the friends item again stays on this screen and only scrolls the list.
                recycler_board.scrollTo(0, 0)
            }

            R.id.navigation_notifications -> {
                val intentNavigator = IntentNavigator(this)
                intentNavigator.startActivity(NotificationListActivity::class.java)
            }
        }

        // Returning true lets the tapped item show as selected.
        true
    }

    private fun updateBoardAdapter() {
        when (layoutStyle) {
            0 -> {
                // The first call creates the adapter from boardList and later calls hand the new
                // list to updateItems. While boardList is null, no adapter is set.
                if (recycler_board.adapter == null) {
                    recycler_board.adapter = boardList?.let { BoardAdapter(this, it, null) }
                } else {
                    boardList?.let {
                        (recycler_board.adapter as BoardAdapter).updateItems(it)
                    }
                }
            }

            1 -> {
                if (recycler_board.adapter == null) {
                    recycler_board.adapter = boardList?.let { BoardAdapter2(this, it, null) }
                } else {
                    boardList?.let {
                        (recycler_board.adapter as BoardAdapter2).updateItems(it)
                    }
                }
            }
        }

        // Runs after both branches, including right after a fresh adapter is created.
        recycler_board.adapter?.notifyDataSetChanged()
    }

    private fun fetchBoardList() {
        val retrofitService =
            NetworkManager.getRetrofitService(FriendsInterface::class.java)

        // Requests pageSize items starting at offset, with the remaining two arguments as shown.
        val boardListCall = retrofitService.requestBoardList(offset, pageSize, null, "friend")

        boardListCall.enqueue(object : Callback<ResponseData.BoardListResponseData> {
            override fun onFailure(call: Call<ResponseData.BoardListResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<ResponseData.BoardListResponseData>,
                response: Response<ResponseData.BoardListResponseData>
            ) {
                Logger.d(response.body().toString())
                val data = response.body()
                // Any other errorCode, a missing body or onFailure only logs and leaves the list,
                // offset and totalCount unchanged.
                if (data?.message?.resultData?.errorCode == "0") {
                    // Replaces the list rather than appending: with offset 20, the page returned
                    // for 20 takes the place of the first 20 items.
                    boardList = response.body()?.message?.response?.boardList

                    totalCount = response.body()?.message?.response?.boardTotalCount!!
                    offset += pageSize

                    updateBoardAdapter()
                }
            }
        })
    }

    private fun selectFriendsTab() {
        // The item is only reassigned when a different one is selected, so repeated calls from
        // onResume and onNewIntent do nothing when friends is already current.
        if (bottom_navigationView.selectedItemId != R.id.navigation_friends_tab) {
            bottom_navigationView.selectedItemId = R.id.navigation_friends_tab
        }
    }

    /// ---------------------- life cycle ---------------------- ///
    override fun onBackPressed() {
        val intentNavigator = IntentNavigator(this)
        // Leaves through IntentNavigator instead of the default back handling.
        intentNavigator.startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_tab)
        // This runs before navigationListener is attached at the next setup step, so the first
        // selection does not reach it.
        selectFriendsTab()

        setSupportActionBar(toolbar)

        bottom_navigationView.setOnNavigationItemSelectedListener(navigationListener)

        recycler_board.setHasFixedSize(true)
        recycler_board.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting offset makes the refresh request the first page again.
                offset = 0
                fetchBoardList()
                // The spinner is hidden at once, before the asynchronous response arrives.
                refreshLayout.isRefreshing = false
            }
        })

        btn_apply_friends.setOnClickListener(clickListener)
        btn_layout_style.setOnClickListener(clickListener)
        btn_search_people.setOnClickListener(clickListener)

        // On a new instance totalCount is still -1, so the first page is always requested here.
        if (totalCount == -1 || offset < totalCount) fetchBoardList()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Called when an existing instance is brought back with a new intent; the tab is
        // highlighted again.
        selectFriendsTab()
    }

    override fun onResume() {
        super.onResume()
        selectFriendsTab()
    }

}
