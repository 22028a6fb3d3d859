/*
 * Fills two lists once its view is created. The upper list shows recently tagged users read from
 * preferences. The lower, reversed list shows non-member entries taken from the friends-list
 * reply. Each list gets an adapter on its first load, and later loads push new items into the
 * existing adapter. A button opens NonMemberActivity without a transition animation. Both adapters
 * are dropped when the fragment detaches.
 */
package com.evdefen.record.upload.tag.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.friends.adapter.RecentUserAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.NonMemberActivity
import com.evdefen.record.upload.tag.adapter.NonMemberAdapter
import com.evdefen.record.utils.ErrorCodeHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsListFragment : Fragment() {
	private var cache: HashMap<Any, Any>? = null

	/**
	 * offset advances by pageSize after each accepted friends reply, so successive requests start
	 * at 0, then 1000, then 2000. totalCount stays -1 until a reply is accepted.
	 */
	private var offset = 0
	private var totalCount = -1
	private var pageSize = 1000

	/**
	 * Set in onAttach, which runs before onCreateView, so the load methods can use it.
	 */
	private lateinit var activity: Activity
	private lateinit var recyclerFriends: RecyclerView
	private lateinit var recyclerNonFriends: RecyclerView

	private fun loadData() {
		loadFriends()
		loadRecentFriends()
	}

	private fun loadFriends() {
		val friendsListInterface = NetworkManager.getRetrofitService(
			FriendsInterface::class.java
		)
		friendsListInterface.requestMyFriendsList("me", "list", offset, pageSize, "date")
			.enqueue(object : Callback<ResponseData.FriendsListResponseData?> {
				override fun onResponse(
					call: Call<ResponseData.FriendsListResponseData?>,
					response: Response<ResponseData.FriendsListResponseData?>
				) {
					val data = response.body()
					Logger.d("$data")
					val errorCode = data?.message?.resultData?.errorCode

					// A missing body, message or resultData gives a null errorCode and skips the
					// update; otherwise ErrorCodeHandler decides whether the reply is used.
					if (errorCode != null && ErrorCodeHandler(activity).handleErrorCode(errorCode)) {
						offset += pageSize
						// friendTotalCount must be present in an accepted reply, or the !! throws.
						totalCount = data!!.message?.response?.friendTotalCount?.toInt()!!

						val nonMemberList = data.message?.response?.nonMemberData

						// If the first accepted reply carries no nonMemberData, the adapter stays
						// null and a later reply creates it. Mode 0 gives plain rows, which needs
						// the host activity to be AddTagActivity.
						if (recyclerNonFriends.adapter == null) {
							recyclerNonFriends.adapter =
								nonMemberList?.let {
									NonMemberAdapter(
										activity,
										it, 0
									)
								}
						} else {
							if (nonMemberList != null) {
								(recyclerNonFriends.adapter as NonMemberAdapter).updateItems(
									nonMemberList
								)
							}
						}
					}
				}

				override fun onFailure(call: Call<ResponseData.FriendsListResponseData?>, t: Throwable) {
					Logger.d(t.toString())
				}
			})
	}

	private fun loadRecentFriends() {
		val items: ArrayList<ResponseData.FriendsListData> = arrayListOf()
		val list = Preferences.getStringList("recentlyTagUser")

		for (user in list) {
			// Stored as userIdx<tag>nickName, optionally followed by <tag>imgUrl
			val parts = user.split("<tag>")
			// "12<tag>nick<tag>url" splits into three parts and keeps the image URL, while
			// "12<tag>nick" gives two parts and a null image. Any count other than three takes the
			// else branch, which needs at least two parts or parts[1] throws.
			val item = if (parts.size == 3) {
				ResponseData.FriendsListData(null, null, parts[0], null, null, null, parts[1], parts[2])
			} else {
				ResponseData.FriendsListData(null, null, parts[0], null, null, null, parts[1], null)
			}
			items.add(item)
		}

		if (recyclerFriends.adapter == null) {
			recyclerFriends.adapter = RecentUserAdapter(activity, items, "recentlyTagUser", null)
		} else {
			(recyclerFriends.adapter as RecentUserAdapter).updateItems(items)
		}
	}

	/**
	 * Called from onDetach, so it relies on onCreateView having set both lateinit recyclers.
	 */
	private fun releaseRecyclers() {
		recyclerFriends.adapter = null
		recyclerFriends.stopScroll()
		recyclerFriends.Recycler().clear()

		recyclerNonFriends.adapter = null
		recyclerNonFriends.stopScroll()
		recyclerNonFriends.Recycler().clear()
	}

	/**
	 * As a member function this needs an existing instance; it returns a separate fragment with an
	 * empty arguments Bundle.
	 */
	fun newInstance(): FriendsListFragment {
		val fragFriendsList = FriendsListFragment()
		val args = Bundle()
		fragFriendsList.arguments = args
		return fragFriendsList
	}

	fun clearCache() {
		cache?.clear()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		activity = context as Activity
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.frag_nomal_list, container, false)
		recyclerFriends = view.findViewById(ResourceIds.Id.recycler_friends_list)
		recyclerNonFriends = view.findViewById(ResourceIds.Id.recycler_non_friends_list)
		val btnGoNonMemberManager: ConstraintLayout = view.findViewById(
			ResourceIds.Id.btn_non_member_manager
		)
		btnGoNonMemberManager.setOnClickListener {
			val intent = Intent(activity, NonMemberActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
			activity.startActivity(intent)
			// Zero enter and exit animations, together with FLAG_ACTIVITY_NO_ANIMATION, make the
			// switch instant.
			activity.overridePendingTransition(0, 0)
		}

		recyclerFriends.setHasFixedSize(true)
		recyclerFriends.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		recyclerFriends.itemAnimator = null

		recyclerNonFriends.setHasFixedSize(true)
		// reverseLayout is true here, so the first non-member appears at the bottom and the list
		// grows upward.
		recyclerNonFriends.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
		recyclerNonFriends.itemAnimator = null
		// Loading starts only after both recyclers are configured. loadRecentFriends sets an
		// adapter immediately, and the friends callback later reads recyclerNonFriends.
		loadData()
		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun onDetach() {
		super.onDetach()
		releaseRecyclers()
	}
}
