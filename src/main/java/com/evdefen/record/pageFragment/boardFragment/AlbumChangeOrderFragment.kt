/*
 * Shows a vertical list of albums for a target id and lets the user reorder them by dragging.
 * onViewCreated hides the bottom navigation, wires the back button and sets up the RecyclerView.
 * When a non-empty "targetIdx" argument is present, it starts loadAlbumList, which fetches the
 * albums asynchronously. A response with error code "0" installs an AlbumOrderAdapter and an
 * ItemTouchHelper built from ReorderTouchCallback. The fragment hands itself to the adapter as
 * ItemClearCallback, so onItemCleared starts drags through that helper, which exists only after a
 * successful load.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.R
import com.evdefen.record.board.adapter.AlbumOrderAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.utils.touch.ItemClearCallback
import com.evdefen.record.utils.touch.ReorderTouchCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlbumChangeOrderFragment : CachedViewFragment(), ItemClearCallback {
    /**
     * Set in onAttach by casting the context, so a host context that is not an Activity throws
     * ClassCastException there.
     */
    private lateinit var activity: Activity
    /**
     * Assigned only in the success branch of loadAlbumList, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    private var adapter: AlbumOrderAdapter? = null

    private var targetIndex : String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album_change_order,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Looked up on the host activity rather than this fragment's view, so the activity layout
        // must contain this id.
        val bottomNavigation: BottomNavigationView = activity.findViewById(R.id.bottom_navigationView)
        bottomNavigation.visibility = View.GONE

        // region click event
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(
            BackClickListener(view)
        )
        // endregion

        val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_album_order_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        // Missing arguments or a missing key give null, and no request is made.
        targetIndex = arguments?.getString("targetIdx")
        targetIndex?.let {
            // An empty string is also skipped, so only a non-empty id reaches loadAlbumList.
            if (it.isNullOrEmpty() == false) {
                loadAlbumList(it)
            }
        }
    }

    private fun loadAlbumList(targetIdx: String) {
        val myService =
            NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val response = myService.requestAlbum(targetIdx)
        response.enqueue(object : Callback<ResponseData.AlbumListResponseData> {
            override fun onResponse(call: Call<ResponseData.AlbumListResponseData>,response: Response<ResponseData.AlbumListResponseData>) {
                Logger.d(response.body().toString())
                // The safe-call chain yields null for a missing body or message, and then no when
                // branch runs.
                val errorCode = response.body()?.message?.resultData?.errorCode

                when (errorCode) {
                    "0" -> {
                        // The response can arrive after the view is destroyed, and requireView
                        // would then throw IllegalStateException.
                        if (this@AlbumChangeOrderFragment.view == null) return
                        // A null albumList leaves adapter null, so the list gets no adapter.
                        adapter = response.body()?.message?.response?.albumList?.let { AlbumOrderAdapter(activity, it, this@AlbumChangeOrderFragment) }
                        requireView().findViewById<RecyclerView>(R.id.recycler_album_order_list).adapter = adapter
                        requireView().findViewById<RecyclerView>(R.id.recycler_album_order_list).adapter?.notifyDataSetChanged()

                        var recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_album_order_list)
                        (recyclerView.adapter as AlbumOrderAdapter).getAlbums()

                        // The callback wraps the same adapter the list shows, so drag moves act on
                        // the displayed albums.
                        val callback: ItemTouchHelper.Callback = ReorderTouchCallback(adapter)
                        itemTouchHelper = ItemTouchHelper(callback)
                        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_album_order_list))
                    }
                }
            }

            // A network failure is only logged, leaving the list empty and no drag helper
            // attached.
            override fun onFailure(call: Call<ResponseData.AlbumListResponseData>,t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }

    /**
     * The adapter receives this fragment as its callback, and this starts a drag on the given row
     * through the helper from the last successful load.
     */
    override fun onItemCleared(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)

    }

}
