/*
 * Searches users by the text passed in the arguments and lists the matches. onCreateView resets
 * offset and calls searchUsers when the text is non-empty; otherwise it hides the empty label. The
 * Retrofit callback advances offset on an error code of "0", maps each result to FriendsListData
 * and creates or updates FriendsAdapter3 through runOnUiThread. A response with any other code, no
 * body or an empty list shows the no-data label, while a network failure is only logged.
 */
package com.evdefen.record.friends.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.FriendsAdapter3
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import retrofit2.Call
import retrofit2.Response

class SearchUsersFragment : Fragment() {

        private lateinit var act: Activity

        /**
         * One request asks for up to 1000 users; offset then moves by the page size and is reset
         * to 0 each time the view is created.
         */
        private var pageSize = 1000
        private var offset = 0

        private lateinit var tv_no_data : TextView

        private lateinit var recycler_search_users_list: RecyclerView

        /**
         * Being a member function, it needs an existing instance; the text is stored under
         * "searchText" for onCreateView to read.
         */
        fun newInstance(searchText: String): SearchUsersFragment {
            val frag = SearchUsersFragment()
            val bundle = Bundle()
            bundle.putString("searchText", searchText)
            frag.arguments = bundle
            return frag
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            act = context as Activity
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.frag_search_user, container, false)
            recycler_search_users_list = view.findViewById(ResourceIds.Id.recycler_search_users_list)
            tv_no_data = view.findViewById(ResourceIds.Id.tv_no_data)

            recycler_search_users_list.setHasFixedSize(true)
            recycler_search_users_list.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
            // With the animator removed, updateItems changes appear without item animations.
            recycler_search_users_list.itemAnimator = null

            offset = 0
            val bundle = this.arguments
            // Null and empty text both skip the search, and the label is hidden, so the screen
            // shows an empty list with no message.
            if (bundle?.getString("searchText") != null && !bundle.getString("searchText").isNullOrEmpty()) {
                searchUsers(bundle.getString("searchText")!!)
            } else {
                setNoDataVisible(false)
            }

            return view
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        private fun searchUsers(searchText: String) {
            val call = NetworkManager.getRetrofitService(FriendsInterface::class.java)
                .requestSearchUsers(offset, pageSize, searchText, "all")
            call.enqueue(object : retrofit2.Callback<ResponseData.SearchFriendResponseData> {
                override fun onFailure(call: Call<ResponseData.SearchFriendResponseData>, t: Throwable) {
                    Logger.d("$t")
                }
                override fun onResponse(
                    call: Call<ResponseData.SearchFriendResponseData>,
                    response: Response<ResponseData.SearchFriendResponseData>
                ) {
                    Logger.d("${response.body()}\n${response.errorBody()}\n${response.code()}" +
                            "\n${response.message()}\n${response.headers()}")
                    // Only the string "0" counts as success; any other code or a missing body
                    // falls through to the no-data label.
                    if (response.body()?.message?.resultData?.errorCode != null && response.body()?.message?.resultData?.errorCode == "0") {
                        // Offset moves before the list is checked, so an empty result still
                        // advances it, for example from 0 to 1000.
                        offset += pageSize
                        // These !! throw a NullPointerException if message or response is missing
                        // even though the code was "0".
                        val data = response.body()!!.message!!.response!!.friendList
                        if (data.size > 0) {
                            setNoDataVisible(false)

                            val listData: ArrayList<ResponseData.FriendsListData> = arrayListOf()
                            for(i in data) {
                                // userIdx, friendYN, nickName and imgUrl go into the third,
                                // fourth, seventh and eighth slots, the same positions
                                // RecentUsersFragment fills from its stored entries.
                                listData.add(ResponseData.FriendsListData(null, null, i.userIdx, i.friendYN, null, null, i.nickName, i.imgUrl))
                            }

                            if(recycler_search_users_list.adapter == null) {
                                // The adapter is assigned inside runOnUiThread, so the view is
                                // touched on the main thread.
                                act.runOnUiThread {
                                    val adapter = FriendsAdapter3(act, listData, "recentlyUser", null)
                                    recycler_search_users_list.apply {
                                        recycler_search_users_list.adapter = adapter
                                    }
                                }
                            } else {
                                act.runOnUiThread {
                                    (recycler_search_users_list.adapter as FriendsAdapter3).updateItems(listData)
                                }
                            }

                            // Returning here keeps the no-data label from being shown after a
                            // non-empty result.
                            return
                        }
                    }
                    // Unlike the adapter work, this label change is made directly in the callback,
                    // not through runOnUiThread.
                    setNoDataVisible(true)
                }
            })
        }

        private fun setNoDataVisible(visible: Boolean) {
            // GONE rather than INVISIBLE, so the hidden label takes no layout space.
            tv_no_data.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
