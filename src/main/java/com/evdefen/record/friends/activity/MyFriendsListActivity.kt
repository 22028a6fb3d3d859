/*
 * Shows the user's friends in a three-column grid, fetched page by page through Retrofit, and
 * shows server search results instead while the search bar holds text. onResume and an emptied
 * search bar reset friendListOffset and call loadFriendsList, and each non-empty text change
 * resets searchOffset and calls searchFriends. On success, each callback advances its offset by
 * pageSize. It then installs a FriendsListAdapter if the RecyclerView has none, or passes the new
 * items to updateList. hasResults and the tv_no_data view are set from the responses.
 */
package com.evdefen.record.friends.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.friends.adapter.FriendsListAdapter
import com.evdefen.record.friends.decoration.GridSpacingItemDecoration
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.SearchEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFriendsListActivity : AppCompatActivity() {
    /**
     * This is the offset sent with the next list request. It is reset to 0 before a fresh load and
     * raised by pageSize after each accepted page, so it runs 0, 21, 42.
     */
    private var friendListOffset : Int = 0
    private var searchOffset : Int = 0
    private var hasResults : Boolean = false
    private lateinit var friendsList : ArrayList<ResponseData.FriendsListData>
    private var pageSize : Int = 21
    /**
     * Stays -1 until the first accepted list response sets it from friendTotalCount.
     */
    private var totalCount : Int = -1
    private fun loadFriendsList(){
        val friendsService = NetworkManager.getRetrofitService(FriendsInterface::class.java)
        friendsService.requestMyFriendsList("me", "list", friendListOffset, pageSize, "date").enqueue(object :
            Callback<ResponseData.FriendsListResponseData> {
            override fun onResponse(
                call: Call<ResponseData.FriendsListResponseData>,
                response: Response<ResponseData.FriendsListResponseData>
            ) {

                val returnData = response.body()
                Logger.d(returnData.toString())

                if (returnData != null) {
                    // Only a non-null error code goes to ErrorCodeHandler, so a body without one
                    // is ignored. Data is applied only when handleErrorCode returns true.
                    when(val errorCode = returnData.message?.resultData?.errorCode){
                        null -> null
                        else -> if(ErrorCodeHandler(this@MyFriendsListActivity).handleErrorCode(errorCode)){
                            friendListOffset += pageSize
                            // Both !! calls throw if an accepted response lacks the count or the
                            // friend data.
                            totalCount = returnData.message?.response?.friendTotalCount?.toInt()!!
                            friendsList = returnData.message?.response?.friendData!!
                            // The first accepted page creates the adapter. Later pages go through
                            // updateList, which calls updateItems on the existing adapter.
                            if(findViewById<RecyclerView>(R.id.my_friends_list).adapter == null){
                                findViewById<RecyclerView>(R.id.my_friends_list).adapter = friendsList?.let { FriendsListAdapter(this@MyFriendsListActivity, it, null) }
                            }else{
                                updateList(friendsList)
                            }
                            // A total count of 0 leaves hasResults false.
                            hasResults = totalCount > 0
                        }
                    }




                }
            }




            override fun onFailure(call: Call<ResponseData.FriendsListResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }

    /**
     * An explicit value wins. With null, visibility follows the adapter's item count, and no
     * adapter at all counts as empty.
     */
    private fun updateNoDataView(isVisible: Boolean?) = when {
        isVisible != null -> {
            findViewById<TextView>(R.id.tv_no_data).visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        findViewById<RecyclerView>(R.id.my_friends_list).adapter != null -> {
            findViewById<TextView>(R.id.tv_no_data).visibility = if(findViewById<RecyclerView>(R.id.my_friends_list).adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        }
        else -> {
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
        }
    }

    private fun searchFriends(query : String){
        val searchService = NetworkManager.getRetrofitService(FriendsInterface::class.java)
        searchService.requestSearchUsers(searchOffset, pageSize, query, "my").enqueue(object :
            Callback<ResponseData.SearchFriendResponseData> {
            override fun onResponse(
                call: Call<ResponseData.SearchFriendResponseData>,
                response: Response<ResponseData.SearchFriendResponseData>
            ) {

                val returnData = response.body()
                Logger.d(returnData.toString())


                // Only errorCode "0" is handled. Any other code, a null body, or onFailure leaves
                // the grid and the empty view as they were.
                when (returnData?.message?.resultData?.errorCode) {

                    "0" -> {
                        searchOffset += pageSize
                        val list = returnData.message.response.friendList
                        val updatedList = ArrayList<ResponseData.FriendsListData>()
                        if (list != null) {
                            // hasResults reflects only this page of search results.
                            hasResults = list.size > 0
                            if(hasResults){
                                for(i in 0 until list.size)
                                {
                                    // Search entries are mapped into FriendsListData so the same
                                    // adapter can show them. Fields the search result does not
                                    // carry are passed as null.
                                    updatedList.add( ResponseData.FriendsListData(null, null, list[i].userIdx, list[i].friendYN, null, null, list[i].nickName, list[i].imgUrl))

                                }

                                if(findViewById<RecyclerView>(R.id.my_friends_list).adapter == null){
                                    findViewById<RecyclerView>(R.id.my_friends_list).adapter = FriendsListAdapter(this@MyFriendsListActivity, updatedList, null)
                                    // Returning here skips updateNoDataView, so when results exist
                                    // the empty view keeps the state afterTextChanged gave it
                                    // (hidden).
                                    return
                                }else{
                                    updateList(updatedList)
                                    return
                                }
                            }else if(findViewById<RecyclerView>(R.id.my_friends_list).adapter != null){
                                // An empty result page passes an empty list to updateList. It then
                                // falls through to updateNoDataView(null), which sets visibility
                                // from the adapter's item count.
                                updateList(updatedList)

                            }

                        }

                        // Also reached when friendList is null, with or without an adapter.
                        updateNoDataView(null)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.SearchFriendResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }


    private fun updateList(friendsDataList: ArrayList<ResponseData.FriendsListData>){
        Logger.d("updateList 메소드 들어옴")
        // The cast expects a FriendsListAdapter. Both callers reach this only after checking that
        // an adapter is set.
        val adapter = findViewById<RecyclerView>(R.id.my_friends_list).adapter as FriendsListAdapter
        adapter.updateItems(friendsDataList)
        // The invalidate is posted to the main looper, so it runs after the current message, once
        // the adapter has its new items.
        Handler(Looper.getMainLooper()).post {
            findViewById<RecyclerView>(R.id.my_friends_list).postInvalidate()
        }
    }
    override fun onBackPressed() {
        // Back, from the system or from btn_back, goes through IntentNavigator and finishes this
        // activity.
        IntentNavigator(this).startActivityAndFinish(null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_frieds_list)

        findViewById<ImageView>(R.id.btn_back).setOnClickListener{
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.my_friends_list).setHasFixedSize(true)


        // Three columns laid out vertically. Setting the item animator to null turns off change
        // animations when updateList swaps items.
        findViewById<RecyclerView>(R.id.my_friends_list).layoutManager = GridLayoutManager(this,3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.my_friends_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.my_friends_list).addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))
        findViewById<RecyclerView>(R.id.my_friends_list).addOnScrollListener(ScrollStateListener())

        findViewById<SearchEditText>(R.id.search_bar).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                Logger.d("afterTextChanged s = ${s}")
                // Hides the empty view at the start of every change. A search response can show it
                // again through updateNoDataView(null).
                updateNoDataView(isVisible = false)
                // The !! throws if the text is null. Non-empty text restarts the search at offset
                // 0, and empty text reloads the friend list from the first page.
                if (s?.length!! > 0){
                    searchOffset = 0
                    if (s != null) {
                        searchFriends(s.toString())
                    }
                }else{
                    friendListOffset = 0
                    loadFriendsList()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the list from the first page instead of continuing from the last
        // offset.
        friendListOffset = 0
        loadFriendsList()
    }



    /**
     * A nested, not inner, class, so it holds no reference to the activity and reads only the
     * RecyclerView it is given.
     */
    class ScrollStateListener : RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            // The scroll position is checked but not acted on
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.canScrollVertically(1)
            }


        }
    }




}
