/*
 * Shows recently seen users that are stored locally, without any network call. onCreateView
 * prepares a vertical recycler view and then reaches loadRecentUsers through initView.
 * loadRecentUsers reads a string list from Preferences under "recentlyUser" and splits each entry
 * on "<tag>" into FriendsListData. It then creates a RecentUserAdapter on the first pass or passes
 * the rebuilt list to the existing one.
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
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.RecentUserAdapter
import com.evdefen.record.network.data.ResponseData

class RecentUsersFragment : Fragment() {

        private lateinit var act: Activity

        private lateinit var recycler_users_list: RecyclerView

        /**
         * This is a member function, so a fragment instance is needed to call it; it returns a new
         * fragment whose arguments bundle is empty.
         */
        fun newInstance(): RecentUsersFragment {
            val frag = RecentUsersFragment()
            val bundle = Bundle()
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
            val view = inflater.inflate(R.layout.frag_recently_user, container, false)
            recycler_users_list = view.findViewById(ResourceIds.Id.recycler_users_list)

            recycler_users_list.setHasFixedSize(true)
            recycler_users_list.layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)

            initView()

            return view
        }

        private fun initView() {
            loadRecentUsers()
        }

        private fun loadRecentUsers() {
            val listData: ArrayList<ResponseData.FriendsListData> = arrayListOf()
            val stringList = Preferences.getStringList("recentlyUser")
            for (i in stringList) {
                // An entry "a<tag>b<tag>c" splits into three parts, giving a, b and c in the
                // third, seventh and eighth constructor slots.
                val friendData = i.split("<tag>")
                var friendListData : ResponseData.FriendsListData? = null
                if (friendData.size == 3) {
                    friendListData = ResponseData.FriendsListData(null, null, friendData[0], null, null, null, friendData[1], friendData[2])
                } else {
                    friendListData = ResponseData.FriendsListData(null, null, friendData[0], null, null, null, friendData[1], null)
                }
                listData.add(friendListData)
            }

            // The first load builds the adapter, and later calls pass the whole rebuilt list to
            // updateItems.
            if(recycler_users_list.adapter == null) {
                val adapter = RecentUserAdapter(act, listData, "recentlyUser", null)
                recycler_users_list.apply {
                    recycler_users_list.adapter = adapter
                }
            } else {
                (recycler_users_list.adapter as RecentUserAdapter).updateItems(listData)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
}
