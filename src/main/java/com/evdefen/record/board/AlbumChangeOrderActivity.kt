/*
 * Shows a vertical list of albums and lets the user reorder them by dragging. onCreate sets up the
 * list and reads the "idx" extra, and only a non-empty value starts the album request. When the
 * response reports error code "0", an AlbumOrderAdapter is built from the album list and an
 * ItemTouchHelper with a ReorderTouchCallback is attached to the same list. Drags begin through
 * onItemCleared, which uses the helper set in that response handler.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.adapter.AlbumOrderAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.touch.ItemClearCallback
import com.evdefen.record.utils.touch.ReorderTouchCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ItemClearCallback and is passed to the adapter as its third argument, so the adapter
 * can call onItemCleared on this activity.
 */
class AlbumChangeOrderActivity : AppCompatActivity(), ItemClearCallback {

    private var adapter: AlbumOrderAdapter? = null

    /**
     * Assigned only inside a successful album response, so it stays uninitialized until that
     * handler has run.
     */
    private lateinit var itemTouchHelper : ItemTouchHelper
    private var albumIdx: String? =null



    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_change_order)

        findViewById<ImageView>(ResourceIds.Id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        var albumListRecyclerView = findViewById<RecyclerView>(ResourceIds.Id.recycler_album_order_list)
        albumListRecyclerView.setHasFixedSize(true)
        albumListRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        albumListRecyclerView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))


        // getStringExtra returns null when no "idx" extra was sent.
        albumIdx = intent.getStringExtra("idx")

        // Both null and "" skip the request, so the list stays without an adapter and shows
        // nothing.
        when (albumIdx) {
            null -> {
            }
            "" -> {
            }
            else -> {
                requestAlbumList(albumIdx!!)
            }
        }

    }

    private fun requestAlbumList(authorIdx: String) {
        NetworkManager.getRetrofitService(MinihomePageInterface::class.java).requestAlbum(authorIdx).enqueue(object :
            Callback<ResponseData.AlbumListResponseData> {
            override fun onFailure(call: Call<ResponseData.AlbumListResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.AlbumListResponseData>, response: Response<ResponseData.AlbumListResponseData>) {
                Logger.d(response.body().toString())

                // Only an error code of exactly "0" counts as success. A null body or any other
                // code leaves the list unchanged.
                if (response.body()?.message?.resultData?.errorCode == "0") {
                    // If albumList is null, let is skipped and adapter becomes null, so the list
                    // shows nothing.
                    adapter = response.body()?.message?.response?.albumList?.let {
                        AlbumOrderAdapter(this@AlbumChangeOrderActivity,
                                it, this@AlbumChangeOrderActivity)
                    }
                    findViewById<RecyclerView>(ResourceIds.Id.recycler_album_order_list).adapter = adapter
                    findViewById<RecyclerView>(ResourceIds.Id.recycler_album_order_list).adapter?.notifyDataSetChanged()
                    (findViewById<RecyclerView>(ResourceIds.Id.recycler_album_order_list).adapter as? AlbumOrderAdapter)?.getAlbums()
                    // The helper is built after the adapter so that ReorderTouchCallback receives
                    // the adapter created just above.
                    itemTouchHelper = ItemTouchHelper(ReorderTouchCallback(adapter))
                    itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(ResourceIds.Id.recycler_album_order_list))
                }
            }
        })
    }

    // Starts dragging the given item to reorder it
    override fun onItemCleared(viewHolder: RecyclerView.ViewHolder) {
        // Throws if called before a successful response has initialized itemTouchHelper.
        itemTouchHelper.startDrag(viewHolder)

    }
}
