/*
 * Shows the replies to one post and lets the user write a new one. onCreate reads the post id from
 * the "postIdx" intent extra into postIdx, sets up the vertical list and its height, then calls
 * fetchReplies. On the first answer fetchReplies creates the ReplyListAdapter, and on later
 * answers it updates the adapter's items and scrolls to the top. The update button calls
 * postReply, which sends the typed text with replyTarget; when the server answers with error code
 * "0", postReply calls fetchReplies again so the list reloads. postIdx is lateinit, so it must be
 * assigned before either request runs.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.log.util.Log2
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.adapter.ReplyListAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReplyActivity : AppCompatActivity() {
	/**
	 * Sent as the second field of every WriteReply; it starts empty.
	 */
	private var replyTarget: String = ""
	private var mention: String = ""
	private lateinit var postIdx: String

	/**
	 * Compares the clicked view's id with btn_update's id, looked up at click time, so only that
	 * button reaches postReply.
	 */
	private val updateClickListener: View.OnClickListener = object : View.OnClickListener {
		override fun onClick(v: View) {
			when (v.id) {
				findViewById<TextView>(ResourceIds.Id.btn_update).id -> {
					postReply()
				}
			}
		}
	}

	/**
	 * Makes the list fill the screen minus 120 dp. For example, a screen height of 2000 and a
	 * dpToPx(120F) of 360 (density 3) give a height of 1640.
	 */
	private fun adjustRecyclerHeight(): Unit {
		var params: ViewGroup.LayoutParams = findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).layoutParams

		params.height = ScreenDimens(this@ReplyActivity).getScreenHeight() -
						ScreenDimens(this@ReplyActivity).dpToPx(120F).toInt()
		findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).layoutParams = params
	}

	/**
	 * The request runs asynchronously; on failure the error is only logged and the list keeps its
	 * current rows.
	 */
	private fun fetchReplies() {
		NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
			.requestReply(postIdx)
			.enqueue(object : Callback<ResponseData.ReplyResponseData?> {
				override fun onFailure(call: Call<ResponseData.ReplyResponseData?>, t: Throwable) {
					Log2.log(t.toString())
				}

				override fun onResponse(call: Call<ResponseData.ReplyResponseData?>,
										response: Response<ResponseData.ReplyResponseData?>) {
					Log2.log(response.body().toString())
					// A missing body or message ends the callback early, leaving the list
					// unchanged.
					val replyMessage: ResponseData.ReplyResponse = response.body()?.message ?: return
					val recyclerView: RecyclerView = findViewById(ResourceIds.Id.recycler_reply)
					// The first answer creates the adapter, with three null arguments; later
					// answers reuse it, so the list keeps its view state.
					if (recyclerView.adapter == null) {
						recyclerView.adapter = ReplyListAdapter(this@ReplyActivity,
							replyMessage.response.replyList, null, null, null)
					} else {
						// Posting queues the item update and scroll on the main thread, to run
						// after this callback returns.
						Handler(Looper.getMainLooper()).post(Runnable {
							(findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).adapter as ReplyListAdapter)
								.updateItems(replyMessage.response.replyList)
							findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).adapter?.itemCount?.let {
								findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).scrollToPosition(0)
							}
							findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).scrollToPosition(0)
						})
					}
				}
			})
	}

	/**
	 * Reads the edit text at call time, so the reply sent is exactly what is typed when the button
	 * is pressed.
	 */
	private fun postReply() {
		val writeReply: RequestBodyData.WriteReply = RequestBodyData.WriteReply(
							findViewById<EditText>(ResourceIds.Id.edit_reply).text.toString(),
							replyTarget
						)
		NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
			.requestWriteReply(postIdx, writeReply)
			.enqueue(object : Callback<ResponseData.ReplyWriteResponseData?> {
				override fun onFailure(call: Call<ResponseData.ReplyWriteResponseData?>, t: Throwable) {
					Log2.log(t.toString())
				}

				override fun onResponse(call: Call<ResponseData.ReplyWriteResponseData?>,
										response: Response<ResponseData.ReplyWriteResponseData?>) {
					Log2.log(response.body().toString())
					// The input is cleared on any response, whatever its result code; clearing it
					// also makes the text watcher disable the update button.
					findViewById<EditText>(ResourceIds.Id.edit_reply).text.clear()
					val writeReplyResponseData: ResponseData.ReplyWriteResponseData? = response.body()
					// Only the string "0" reloads the list; a null body, a null field or any other
					// code leaves the list as it is.
					if (writeReplyResponseData?.message?.resultData?.errorCode == "0") {
						fetchReplies()
					}
				}
			})
	}

	/**
	 * The back key and btn_back both leave through IntentNavigator.startActivityAndFinish(null)
	 * instead of the default back handling.
	 */
	override fun onBackPressed() {
		IntentNavigator(this@ReplyActivity).startActivityAndFinish(null)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_reply)

		findViewById<ImageView>(ResourceIds.Id.btn_back).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				onBackPressed()
			}
		})

		findViewById<TextView>(ResourceIds.Id.btn_update).setOnClickListener(updateClickListener)
		findViewById<EditText>(ResourceIds.Id.edit_reply).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
			override fun afterTextChanged(s: Editable?) {
				// Runs after every edit, so the button is enabled only while the text is non-empty
				// and an empty reply cannot be sent with it.
				findViewById<TextView>(ResourceIds.Id.btn_update).isEnabled = findViewById<EditText>(ResourceIds.Id.edit_reply).text.length > 0
				// Drop the mention once its "@name" is no longer in the text
				if(mention.isNotEmpty()) {
					if(!findViewById<EditText>(ResourceIds.Id.edit_reply).text.contains("@${mention}")) {
						mention = ""
					}
				}
			}
		})

		postIdx = intent.getStringExtra("postIdx")
		// RecyclerView 표시하기
		findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).setHasFixedSize(true)
		// Vertical and not reversed, so position 0 is the top row that the scrollToPosition(0)
		// calls target.
		findViewById<RecyclerView>(ResourceIds.Id.recycler_reply).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

		// The height is set before the first fetch, so the list is already sized when its rows
		// first arrive.
		adjustRecyclerHeight()
		fetchReplies()

	}
}
