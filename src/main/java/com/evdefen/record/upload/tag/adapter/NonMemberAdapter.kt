/*
 * Displays non-member entries in a RecyclerView in one mode that is fixed at construction. Mode 1
 * uses rows with removal controls bound to this adapter, and any other value uses plain rows bound
 * to the host AddTagActivity. The adapter mutates the very ArrayList it was given. updateItems
 * swaps its contents using a DiffUtil result. removeNonMember drops an entry only after the server
 * confirms the deletion.
 */
package com.evdefen.record.upload.tag.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.AddTagActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NonMemberAdapter(
	private val activity: Activity,
	private val items: ArrayList<ResponseData.NonMemberData>,
	private val viewType: Int
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * position must be a valid index, and that row's nonIdx must be non-null when this is called;
	 * otherwise the lookup or the !! throws before any request is sent.
	 */
	fun removeNonMember(position: Int) {
		val nonMemberInterface = NetworkManager.getRetrofitService(
			FriendsInterface::class.java
		)
		// The row's nonIdx is captured when the request is sent; the row with that nonIdx is removed
		// when the reply arrives. Only error code "0" removes it; any other code, a null body or a
		// failure only logs.
		val removedIdx = items[position].nonIdx!!
		nonMemberInterface.requestRemoveNonMember(removedIdx)
			.enqueue(object : Callback<ResponseData.NotResultResponseData?> {
				override fun onResponse(
					call: Call<ResponseData.NotResultResponseData?>,
					response: Response<ResponseData.NotResultResponseData?>
				) {
					Logger.d("${response.body()}")
					val data = response.body()
					val errorCode = data?.message?.resultData?.errorCode

					// Looking the row up by nonIdx instead of reusing position finds the right row
					// even if updateItems or another removal shifted rows while the request was
					// pending. If the row is gone, index is -1 and nothing changes.
					val index = items.indexOfFirst { it.nonIdx == removedIdx }
					if (errorCode == "0" && index >= 0) {
						items.removeAt(index)
						notifyDataSetChanged()
					}
				}

				override fun onFailure(call: Call<ResponseData.NotResultResponseData?>, t: Throwable) {
					Logger.d(t.toString())
				}

			})
	}

	fun updateItems(newItems: List<ResponseData.NonMemberData>) {
		// The diff is computed before clear because the callback receives this same list as the
		// old contents; clearing first would diff against an empty list.
		val diffResult = DiffUtil.calculateDiff(NonMemberDiffCallback(items, newItems))
		items.clear()
		items.addAll(newItems)
		diffResult.dispatchUpdatesTo(this)
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun getItemViewType(position: Int): Int {
		return if (viewType == 1) 1 else 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// In mode 0 the activity is cast to AddTagActivity, so that mode only works when this
		// adapter is hosted there.
		if (viewType == 1) {
			(holder as RemovableNonMemberViewHolder).bindRemovable(
				activity,
				items[position],
				this
			)
		} else {
			(holder as NonMemberViewHolder).bindNonMember(
				activity,
				items[position],
				(activity as AddTagActivity)
			)
		}
	}

	/**
	 * This viewType parameter shadows the field and comes from getItemViewType, so it is always 1
	 * or 0.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == 1) {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_non_member_control, parent, false)
			RemovableNonMemberViewHolder(view)
		} else {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_non_member, parent, false)
			NonMemberViewHolder(view)
		}
	}
}
