/*
 * Shows the photos attached to one board entry in a vertical list. The launching intent carries a
 * type flag and a parcelable. Type 0 is a single board entry shown through PhotoListAdapter, and
 * type 1 is a board list entry shown through PhotoPagerAdapter. Any other type closes the screen
 * at once with no transition.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.adapter.PhotoListAdapter
import com.evdefen.record.board.adapter.PhotoPagerAdapter
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.IntentNavigator

class ShowListActivity : AppCompatActivity() {

    /**
     * Stays -1 until onCreate reads the intent, and only 0 and 1 survive past that point.
     */
    private var parcelableType = -1
    /**
     * Holds the parcelable after it has been cast to its concrete type while the adapter is built.
     */
    private var boardData: Any? = null

    /**
     * Both the system back key and the on-screen back button end up here, and they hand off
     * through IntentNavigator with a null argument.
     */
    override fun onBackPressed() {
        IntentNavigator(this@ShowListActivity).apply {
            startActivityAndFinish(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_list)

        parcelableType = intent.getIntExtra("parcelable_type", -1)
        val parcelableData = when(parcelableType) {
            0, 1 -> intent.getParcelableExtra<Parcelable>("board_data")
            else -> {
                finish()
                // Zero for both animations, so an unsupported type closes without any visible
                // transition.
                overridePendingTransition(0,0)
                // Returning here skips all view setup, so no adapter is ever built for an unknown
                // type.
                return
            }
        }
        Logger.d("$parcelableData")

        findViewById<ImageView>(ResourceIds.Id.btn_back).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        findViewById<RecyclerView>(ResourceIds.Id.recycler_show_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ShowListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = when(parcelableType) {
                0 -> {
                    // Throws if type 0 arrives with a different parcelable class, and the !!
                    // throws if the entry has no attachment list.
                    val data = parcelableData as ResponseData.BoardOnceData
                    boardData = data
                    PhotoListAdapter(this@ShowListActivity, data.boardAttachData!!, null)
                }
                else -> {
                    // Only type 1 can reach this branch, because onCreate already returned for
                    // every other type.
                    val data = parcelableData as ResponseData.BoardListData
                    boardData = data
                    PhotoPagerAdapter(this@ShowListActivity, data.boardAttachData, null)
                }
            }
        }
    }
}
