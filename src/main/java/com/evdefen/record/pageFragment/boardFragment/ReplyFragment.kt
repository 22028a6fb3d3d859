/*
 * Shows the reply thread of one post and lets the user write and delete replies. It reads postIdx
 * and targetIdx from its arguments and fetches the replies over Retrofit. It then fills a
 * RecyclerView with a ReplyListAdapter, which gets this fragment twice, once as its LikeListener.
 * Writing or deleting a reply reloads the list only when the server's errorCode is "0". The
 * mention state (mentionTag, replyTargetIdx) is set by setReplyTarget, cleared by the text watcher
 * once the "@tag" is gone, and sent with the next reply.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.R
import com.evdefen.record.board.adapter.ReplyListAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.LikeListener
import com.evdefen.record.utils.InputMethodUtils
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.KeyboardCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReplyFragment : CachedViewFragment(), LikeListener, KeyboardCallback {

    /**
     * Set in onAttach, so it is ready before onViewCreated uses it for the window, the adapter and
     * the keyboard.
     */
    private lateinit var activity: Activity
    private var keyboardHelper : SoftKeyboardWatcher? = null
    private lateinit var postIdx : String
    /**
     * Stays empty until setReplyTarget fills it, and is sent in every WriteReply body.
     */
    private var replyTargetIdx : String = ""
    private var mentionTag : String = ""

    /**
     * Comes from the "targetIdx" argument and is only handed on to the adapter.
     */
    private var targetIdx : String = ""

    /**
     * The first successful response creates the adapter. Later responses keep the same adapter,
     * swap its items and redraw it. Failures are only logged.
     */
    private fun loadReplies() {
        val mpi = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        mpi.requestReply(postIdx).enqueue(object : Callback<ResponseData.ReplyResponseData> {
            override fun onFailure(call: Call<ResponseData.ReplyResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.ReplyResponseData>, response: Response<ResponseData.ReplyResponseData>) {
                Logger.d(response.body().toString())
                // The call can finish after the view is destroyed, and then requireView below
                // would throw.
                if (view == null) return
                response.body()?.message?.let { data ->
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_reply).adapter == null) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_reply).adapter = ReplyListAdapter(activity, data.response.replyList, this@ReplyFragment, this@ReplyFragment, targetIdx)
                    } else {
                        // The view is looked up again with safe calls because it may be gone by
                        // the time the posted block runs.
                        Handler(Looper.getMainLooper()).post {
                            (view?.findViewById<RecyclerView>(R.id.recycler_reply)?.adapter as? ReplyListAdapter)?.updateItems(data.response.replyList)
                            view?.findViewById<RecyclerView>(R.id.recycler_reply)?.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the current input text and replyTargetIdx as they are at call time. On failure only a
     * log line is written and the text stays.
     */
    private fun sendReply() {
        val replyData = requireView().findViewById<EditText>(R.id.edit_reply).text.toString()
        val reply = RequestBodyData.WriteReply(replyData, replyTargetIdx)

        val mpi = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        mpi.requestWriteReply(postIdx, reply).enqueue(object : Callback<ResponseData.ReplyWriteResponseData> {
            override fun onFailure(call: Call<ResponseData.ReplyWriteResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.ReplyWriteResponseData>, response: Response<ResponseData.ReplyWriteResponseData>) {
                Logger.d(response.body().toString())
                // Clears the input on any response, error codes included. This runs the text
                // watcher, which disables the send button and drops the mention.
                view?.findViewById<EditText>(R.id.edit_reply)?.text?.clear()
                val errorCode = response.body()?.message?.resultData?.errorCode

                if (errorCode == "0") {
                    loadReplies()
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity = context as Activity // context를 Activity로 다운캐스팅
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reply, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the activity's bottom navigation for this screen.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).visibility = View.GONE

        val window = activity.window

        // The lambda scrolls the NestedScrollView by the given offset from its current position.
        // This fragment is passed as the KeyboardCallback that gets visibility changes.
        keyboardHelper = SoftKeyboardWatcher(window, { offset ->
            this@ReplyFragment.view?.findViewById<NestedScrollView>(R.id.scrollView)?.let { scrollView ->
                scrollView.smoothScrollTo(scrollView.scrollX, scrollView.scrollY + offset)
            }
        }, null, this)

        // The listener keeps the root view and navigates up from it.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(BackClickListener(view))

        requireView().findViewById<TextView>(R.id.btn_update).setOnClickListener(updateClickListener)

        requireView().findViewById<EditText>(R.id.edit_reply).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The send button is enabled only while the input is not empty, so an empty reply
                // cannot be sent from it.
                requireView().findViewById<TextView>(R.id.btn_update).isEnabled = requireView().findViewById<EditText>(R.id.edit_reply).text.isNotEmpty()

                // Drop the reply target once the mention has been removed from the text
                if (mentionTag.isNotEmpty()) {
                    // Example: after setReplyTarget("abc", …) the text is "@abc hi". Editing it to
                    // "@ab hi" no longer contains "@abc", so both fields are cleared and later
                    // replies go without a target.
                    if (!requireView().findViewById<EditText>(R.id.edit_reply).text.contains("@$mentionTag")) {
                        mentionTag = ""
                        replyTargetIdx = ""
                    }
                }
            }
        })

        // A missing argument becomes "", and loadReplies still sends that value.
        postIdx = arguments?.getString("postIdx") ?: ""
        targetIdx = arguments?.getString("targetIdx") ?: ""

        requireView().findViewById<RecyclerView>(R.id.recycler_reply).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_reply).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        loadReplies()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadReplies()

                // The spinner is stopped right away, not when the response arrives.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })
    }

    /**
     * Opens the other-home screen with the given idx as its "targetIdx" argument. If the view is
     * already gone, it does nothing.
     */
    override fun onLike(idx: String) {
        val bundle = Bundle()
        bundle.putString("targetIdx", idx)
        val navController = view?.let { Navigation.findNavController(it) }
        navController?.navigate(R.id.action_replyFragment_to_otherHomeFragment, bundle)
    }

    fun setReplyTarget(tag : String, targetIdx : String) {
        this.replyTargetIdx = targetIdx
        this.mentionTag = tag

        requireView().findViewById<EditText>(R.id.edit_reply).setText("@$tag ")
        requireView().findViewById<EditText>(R.id.edit_reply).setSelection(requireView().findViewById<EditText>(R.id.edit_reply).length())
        requireView().findViewById<EditText>(R.id.edit_reply).requestFocus()

        InputMethodUtils().showKeyboard(activity)
    }

    /**
     * The keyboard height minus the navigation bar becomes the bottom padding. For example, 900 −
     * 120 gives 780 px of padding, and a hidden keyboard sets it back to 0.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        val realHeight = if (visible) {
            height - ScreenDimens(activity).getNavigationBarHeight()
        } else 0

        view?.findViewById<NestedScrollView>(R.id.scrollView)?.setPadding(0, 0, 0, realHeight)
    }

    /**
     * Removes one reply of this post. On errorCode "0" the reload is posted to the main looper,
     * and otherwise nothing happens apart from logging.
     */
    fun deleteReply(replyIdx: String) {
        val mpi = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        mpi.requestRemoveReply(postIdx, replyIdx).enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                Logger.d(response.body().toString())
                val errorCode = response.body()?.message?.resultData?.errorCode

                if (errorCode == "0") {
                    Handler(Looper.getMainLooper()).post {
                        loadReplies()
                    }
                }
            }
        })
    }

    /**
     * The clicked id is compared with btn_update's id. Only that button uses this listener, so
     * each click sends a reply.
     */
    private val updateClickListener = View.OnClickListener { view ->
        when(view.id) {
            requireView().findViewById<TextView>(R.id.btn_update).id -> {
                sendReply()
            }
        }
    }

    /**
     * Ignores the clicked view and navigates up from the root view it was built with. When that
     * view is null it does nothing.
     */
    private class BackClickListener(view: View?) : View.OnClickListener {
        private var rootView: View? = view
        override fun onClick(view: View?) {
            if (rootView != null) {
                Navigation.findNavController(rootView!!)?.navigateUp()
            }
        }
    }

    /**
     * Only calls the superclass. The bottom navigation and keyboardHelper are left as they are.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
