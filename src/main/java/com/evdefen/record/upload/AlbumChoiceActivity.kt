/*
 * Lets the caller pick albums and sends the chosen ids and titles back as the activity result. The
 * public addSelection and removeSelection keep the current picks as two joined strings, ids split
 * by "," and titles by ", ". onCreate fills selectedIdxs from the "albumIdx" extra and loads the
 * album list from the network into a ChoiceAlbumAdapter. onNewIntent moves the pending ids into
 * selectedIdxs, clears both builders and reloads. Back navigation writes the builders into the
 * intent and finishes with RESULT_OK.
 */
package com.evdefen.record.upload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.EventTracker
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.AlbumCreateActivity
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.adapter.ChoiceAlbumAdapter
import com.evdefen.record.utils.LinearLayoutManagerWrapper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlbumChoiceActivity : AppCompatActivity() {
    /**
     * Pending album ids joined by ","; finishWithResult returns this text as the "albumIdx" extra.
     */
    private val idxBuilder = StringBuilder()
    /**
     * Pending titles joined by ", ", returned as "albumTitle".
     */
    private val titleBuilder = StringBuilder()
    /**
     * Ids given to the adapter as already selected; filled from the launch intent and again on
     * each onNewIntent.
     */
    private val selectedIdxs = ArrayList<String>()
    private val selectedTitles = ArrayList<String>()

    /**
     * Passed as "viewNum" when opening AlbumCreateActivity; loadAlbums sets it, and it can become
     * null when the response has no list.
     */
    private var albumNum: Int? = 0

    /**
     * A comma goes in only when the builder already has text, so there is no leading separator:
     * adding ("3","A") then ("7","B") gives "3,7" and "A, B". Repeated ids are not checked.
     */
    fun addSelection(idx : String, title : String){
        if ( idxBuilder!!.isNotEmpty() ) {
            idxBuilder!!.append( "," )
        }
        idxBuilder!!.append(idx)

        if ( titleBuilder!!.isNotEmpty() ) {
            titleBuilder!!.append(", ")
        }
        titleBuilder!!.append(title)
    }

    /**
     * Splits both strings, clears them and rebuilds each without the matching entries: removing
     * "7" from "3,7,9" leaves "3,9". Ids and titles are filtered separately, so every title equal
     * to the given title is dropped.
     */
    fun removeSelection(idx : String, title : String){
        val listIdx = idxBuilder!!.toString().split(",")
        val listTitle = titleBuilder!!.toString().split(", ")

        idxBuilder!!.clear()
        titleBuilder!!.clear()

        for ( i in listIdx.indices ){
            if ( listIdx[i] != idx) {
                if (idxBuilder!!.isNotEmpty()) {
                    idxBuilder!!.append(",")
                }
                idxBuilder!!.append(listIdx[i])
            }
        }

        for ( i in listTitle.indices ){
            if ( listTitle[i] != title ) {
                if (titleBuilder!!.isNotEmpty()) {
                    titleBuilder!!.append(", ")
                }
                titleBuilder!!.append(listTitle[i])
            }
        }
    }

    /**
     * Back navigation goes through finishWithResult so the picks are sent to the caller.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    private val createClickListener : View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Matches the click against the create button's id, looked up on each click.
                findViewById<TextView>(ResourceIds.Id.btn_create_album).id -> {
                    val intent = Intent(this@AlbumChoiceActivity, AlbumCreateActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        putExtra("viewNum", albumNum)
                        putExtra("type", 1)
                    }
                    startActivity(intent)
                    overridePendingTransition(0,0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_choice)

        findViewById<ImageView>(ResourceIds.Id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        findViewById<TextView>(ResourceIds.Id.btn_create_album).setOnClickListener(createClickListener)

        findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).setHasFixedSize(true)
        // The layout manager must be set before the adapter that loadAlbums attaches.
        val linearLayoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false )
        findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).setLayoutManager(linearLayoutManager)
        val initialSelectedIdxs = getIntent()?.getStringExtra("albumIdx")
        val initialSelectedTitles = getIntent()?.getStringExtra("albumTitle")
        if ( initialSelectedIdxs != null ) {
            // "3,7" becomes the entries "3" and "7".
            selectedIdxs!!.addAll( initialSelectedIdxs!!.split(",") )
        }
        loadAlbums()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Logger.d("${selectedIdxs.toString()}, ${idxBuilder}")

        if ( idxBuilder != null ){
            // Folds pending picks into selectedIdxs. An empty builder splits to a single empty
            // string, which is added too.
            selectedIdxs!!.addAll( idxBuilder!!.toString().split(",") )
            // After clearing, picks made before this intent are no longer in the result unless
            // they are added again.
            idxBuilder!!.clear()
            titleBuilder!!.clear()
            Logger.d("${selectedIdxs.toString()}, ${idxBuilder}, ${titleBuilder}")
        }
        loadAlbums()
    }

    private fun loadAlbums(){
        NetworkManager.getRetrofitService(MinihomePageInterface::class.java).requestAlbum(null).enqueue(object :
            Callback<ResponseData.AlbumListResponseData> {
            override fun onFailure(call: Call<ResponseData.AlbumListResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.AlbumListResponseData>, response: Response<ResponseData.AlbumListResponseData>) {
                response.body()?.message?.toString()?.let { Logger.d(it) }
                val errorCode = response.body()?.message?.resultData?.errorCode

                // Only errorCode "0" updates the screen; other codes and network failures are just
                // logged.
                if ( errorCode == "0" ){
                    val list = response.body()?.message?.response?.albumList

                    if ( list != null ) {
                        // The first good response creates the adapter; later ones swap the data
                        // into the same adapter and redraw it.
                        if ( findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).adapter == null ) {
                            findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).adapter = ChoiceAlbumAdapter(this@AlbumChoiceActivity, list, selectedIdxs)
                        } else{
                            (findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).adapter as ChoiceAlbumAdapter).updateAlbums(list, selectedIdxs)
                            (findViewById<RecyclerView>(ResourceIds.Id.recycler_album_choice).adapter as ChoiceAlbumAdapter).notifyDataSetChanged()
                        }

                        // Brings the enclosing scroll view back to the top after each refresh.
                        findViewById<androidx.core.widget.NestedScrollView>(ResourceIds.Id.scrollView).scrollTo(0, 0)
                    }

                    // Next view number: first album's viewNum + 1, or the list size when it is empty
                    albumNum = if ( list != null && list.size > 0 ) {
                        // A first viewNum of "5" gives 6; an empty list gives 0. toInt throws if
                        // viewNum is not numeric.
                        list[0].viewNum!!.toInt() + 1
                    } else{
                        list?.size
                    }
                }
            }
        })
    }

    /**
     * Logs the upload-album click event, then returns the current builder text to the caller.
     */
    private fun finishWithResult() {
        if ( idxBuilder != null ) {
            EventTracker(this).logEvent(
                resources.getString(R.string.event_category_upload_album), resources.getString(R.string.category_upload),
                resources.getString(R.string.action_click), resources.getString(R.string.label_album)
            )
        }

        // This edits the activity's own launch intent, the same object that setResult passes back.
        var resultIntent = getIntent()
        resultIntent.putExtra("albumIdx", idxBuilder!!.toString() )
        resultIntent.putExtra("albumTitle", titleBuilder!!.toString() )
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        setResult(Activity.RESULT_OK, getIntent())
        finish()
        // Turns off the closing animation, matching the no-animation flag.
        overridePendingTransition(0,0)
    }
}
