/*
 * Searches users for the text passed in its arguments and shows the results through
 * FriendsAdapter3, or a no-data label instead. newInstance stores the text, onCreateView reads it
 * back and resets offset, then searchUsers sends the request. The reply callback converts each
 * result into a FriendsListData and either creates the adapter or replaces its items. Missing or
 * empty text skips the search and hides the label.
 */
package com.evdefen.record.upload.tag.fragment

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
import retrofit2.Callback
import retrofit2.Response

class SearchFriendsFragment : Fragment() {
	private var cache: HashMap<Any, Any>? = null

	private var offset = 0
	private var totalCount = -1
	private var pageSize = 1000

	private lateinit var activity: Activity
	private lateinit var recyclerSearch: RecyclerView
	private lateinit var noDataView: TextView

	/**
	 * GONE rather than INVISIBLE, so the hidden label takes no layout space.
	 */
	private fun setNoDataVisible(flag: Boolean) {
		noDataView.visibility = if (flag) View.VISIBLE else View.GONE
	}

	private fun searchUsers(query: String) {
		val friendsInterface = NetworkManager.getRetrofitService(FriendsInterface::class.java)
		friendsInterface.requestSearchUsers(offset, pageSize, query, "my")
			.enqueue(object : Callback<ResponseData.SearchFriendResponseData?> {
				override fun onResponse(
					call: Call<ResponseData.SearchFriendResponseData?>,
					response: Response<ResponseData.SearchFriendResponseData?>
				) {
					val data = response.body()
					Logger.d("$data\n${response.errorBody()}\n${response.code()}\n${response.message()}\n${response.headers()}")
					val errorCode = data?.message?.resultData?.errorCode

					// Only "0" counts as success, and any other code or a null body shows the
					// no-data label. A network failure only logs and leaves the screen unchanged.
					if (errorCode == "0") {
						offset += pageSize
						// A "0" errorCode means data was non-null, so the !! holds; offset has
						// already moved on to the next page.
						val list = data!!.message.response.friendList

						// An empty result shows the label but leaves any earlier adapter items in
						// place.
						if (list.size > 0) {
							setNoDataVisible(false)

							val items: ArrayList<ResponseData.FriendsListData> = arrayListOf()
							for (user in list) {
								// Only userIdx, friendYN, nickName and imgUrl are carried over;
								// the other fields stay null.
								val item = ResponseData.FriendsListData(null, null, user.userIdx, user.friendYN, null, null, user.nickName, user.imgUrl)
								items.add(item)
							}

							// The first result set creates the adapter and later ones replace its
							// items, both posted through runOnUiThread.
							if (recyclerSearch.adapter == null) {
								activity.runOnUiThread {
									recyclerSearch.adapter =
										FriendsAdapter3(activity, items, "recentlyTagUser", null)
								}
							} else {
								activity.runOnUiThread {
									(recyclerSearch.adapter as FriendsAdapter3).updateItems(items)
								}
							}
						} else {
							setNoDataVisible(true)
						}
					} else {
						setNoDataVisible(true)
					}
				}

				override fun onFailure(call: Call<ResponseData.SearchFriendResponseData?>, t: Throwable) {
					Logger.d(t.toString())
				}
			})
	}

	/**
	 * The text is stored under "searchText", the key onCreateView reads back.
	 */
	fun newInstance(searchText: String): SearchFriendsFragment {
		val fragFriendsSearch = SearchFriendsFragment()
		val args = Bundle()
		args.putString("searchText", searchText)
		fragFriendsSearch.arguments = args
		return fragFriendsSearch
	}

	fun clearCache() {
		cache?.clear()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		activity = context as Activity
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.frag_search_list, container, false)
		recyclerSearch = view.findViewById(ResourceIds.Id.recycler_search_friends_list)
		noDataView = view.findViewById(ResourceIds.Id.tv_no_data)

		recyclerSearch.setHasFixedSize(true)
		recyclerSearch.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		recyclerSearch.itemAnimator = null

		val searchText = arguments?.getString("searchText")
		// Null arguments, a missing key and an empty string all skip the search.
		if (!searchText.isNullOrEmpty()) {
			// offset is reset so each newly created view searches from the first page.
			offset = 0
			searchUsers(searchText)
		} else {
			setNoDataVisible(false)
		}

		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun onDetach() {
		super.onDetach()
	}
}
