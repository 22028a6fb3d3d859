/*
 * Shows a list of friend entries fetched from the server, chosen by the "type" argument.
 * onCreateView reads that argument, wires pull-to-refresh and the recycler view, then calls
 * loadFriends. loadFriends enqueues a Retrofit request using the shared offset, pageSize and
 * totalCount fields. Its callback runs ErrorCodeHandler first; when that accepts the code, the
 * callback stores the server's total and either builds an adapter on the first usable response or
 * hands new items to the existing one. A nested listener logs whether the list sits at its top or
 * end each time the scroll state changes.
 */
package com.evdefen.record.friends.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.FriendsAdapter
import com.evdefen.record.friends.adapter.FriendResponseAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.ErrorCodeHandler
import retrofit2.Call
import retrofit2.Response

class ApplyListFragment : Fragment() {

        /**
         * Set in onAttach and reused by the network callback for adapters and ErrorCodeHandler, so
         * it must be assigned before loadFriends runs.
         */
        private lateinit var act: Activity

        private var pageSize = 100
        private var offset = 0
        /**
         * -1 means no response has reported a total yet, which lets the first loadFriends call
         * through the guard in loadFriends.
         */
        private var totalCount = -1

        private lateinit var recyclerview_apply_for: RecyclerView

        /**
         * Stays empty until onCreateView reads the argument; "request" and "send" decide which
         * adapter the callback builds.
         */
        private var type = ""

        companion object {

        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // The cast throws ClassCastException if the fragment is attached to a context that is
            // not an Activity.
            act = context as Activity
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.frag_apply_list, container, false)
            val bundle = this.arguments
            if (bundle != null) {
                // The !! throws if arguments exist but hold no "type" string; when there are no
                // arguments at all, the activity is finished but the rest of onCreateView still
                // runs with an empty type.
                type = bundle.getString("type")!!
            } else {
                act.finish()
            }

            val swipeRefreshLayout =
                view.findViewById<SwipeRefreshLayout>(ResourceIds.Id.refresh_layout)
            // The spinner is cleared right after the request is enqueued, so it hides before the
            // asynchronous response arrives.
            swipeRefreshLayout.setOnRefreshListener {
                loadFriends(type)
                val swipe: SwipeRefreshLayout =
                    view.findViewById<SwipeRefreshLayout>(ResourceIds.Id.refresh_layout)
                swipe.isRefreshing = false
            }

            recyclerview_apply_for = view.findViewById(ResourceIds.Id.recyclerview_apply_for)
            recyclerview_apply_for.setHasFixedSize(true)
            recyclerview_apply_for.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
            recyclerview_apply_for.addOnScrollListener(ScrollListener())

            loadFriends(type)

            return view
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        private fun loadFriends(listType: String) {
            // A request is sent only while the total is unknown or larger than offset: with
            // totalCount 30 and offset 0 it goes out, but with totalCount 0 nothing is requested.
            if (totalCount == -1 || totalCount > offset) {
                val call = NetworkManager.getRetrofitService(FriendsInterface::class.java)
                    .requestMyFriendsList("me", listType, offset, pageSize, "name")
                call.enqueue(object : retrofit2.Callback<ResponseData.FriendsListResponseData> {
                    override fun onFailure(call: Call<ResponseData.FriendsListResponseData>, t: Throwable) {
                        Logger.d("$t")
                    }
                    override fun onResponse(
                        call: Call<ResponseData.FriendsListResponseData>,
                        response: Response<ResponseData.FriendsListResponseData>
                    ) {
                        Logger.d("${response.body()?.message}")
                        // The callback only does more when the body carries an error code and
                        // handleErrorCode returns true; a missing body or code does nothing beyond
                        // the log line.
                        if (response.body()?.message?.resultData?.errorCode != null) {
                            if (ErrorCodeHandler(act).handleErrorCode(response.body()?.message?.resultData?.errorCode!!)) {
                                // If the response has no friendTotalCount, the previous total is
                                // kept, so -1 can persist and keep the guard open.
                                totalCount = response.body()?.message?.response?.friendTotalCount?.toInt() ?: totalCount
                                // "request" is shown with FriendResponseAdapter and "send" with
                                // FriendsAdapter; any other type only updates the total.
                                when (listType) {
                                    "request" -> {
                                        // If friendData is null, the adapter assigned here is null
                                        // too, so the next response takes this branch again
                                        // instead of updating.
                                        if(recyclerview_apply_for.adapter == null) {
                                            val adapter = response.body()?.message?.response?.friendData?.let {
                                                FriendResponseAdapter(act, it, null)
                                            }
                                            recyclerview_apply_for.apply {
                                                recyclerview_apply_for.adapter = adapter
                                            }
                                        } else {
                                            // The cast assumes the adapter was created for the
                                            // same type; a fragment whose type changed would throw
                                            // here.
                                            response.body()?.message?.response?.friendData?.let {
                                                (recyclerview_apply_for.adapter as FriendResponseAdapter).updateItems(it)
                                            }
                                        }
                                    }
                                    "send" -> {
                                        if(recyclerview_apply_for.adapter == null) {
                                            val adapter = response.body()?.message?.response?.friendData?.let {
                                                FriendsAdapter(act, it, null)
                                            }
                                            recyclerview_apply_for.apply {
                                                recyclerview_apply_for.adapter = adapter
                                            }
                                        } else {
                                            response.body()?.message?.response?.friendData?.let {
                                                (recyclerview_apply_for.adapter as FriendsAdapter).updateItems(it)
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                })
            }
        }

    /**
     * Declared as a nested class, not an inner one, so it has no access to the fragment's fields
     * and only writes log lines.
     */
    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // "idle" is logged whenever both directions can still scroll, whatever the value of
            // newState.
            var msg = "idle"
            // 위로 더 스크롤할 수 없으면 목록의 맨 위, 아래로 더 스크롤할 수 없으면 목록의 끝
            if(!recyclerView.canScrollVertically(-1)) {
                msg = "Top of list"
            } else if(!recyclerView.canScrollVertically(1)) {
                msg = "End of list"
            }
            Logger.i(msg)
        }
    }
    }
