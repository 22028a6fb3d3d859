/*
 * Lists a board post's attachments vertically and picks the adapter by post type. onViewCreated
 * hides the bottom navigation bar and reads parcelable_type and board_data from the arguments. It
 * stores the post in data and then creates PhotoListAdapter for type 0 or PhotoPagerAdapter for
 * any other type. The fragment hands itself to either adapter as its BoardListener, and it uses
 * the same id-keyed view cache as BoardThreeFragment.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.R
import com.evdefen.record.board.adapter.PhotoListAdapter
import com.evdefen.record.board.adapter.PhotoPagerAdapter
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.BoardListener

class BoardTwoFragment : CachedViewFragment(), BoardListener {
    /**
     * Stays -1 until the arguments are read in onViewCreated.
     */
    private var listType: Int = -1
    private var data: Any? = null
    private lateinit var activity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_board_two, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        if (navBar.visibility == View.VISIBLE) {
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).visibility = View.GONE
        }

        listType = arguments?.getInt("parcelable_type", -1) ?: -1

        // A missing or unknown type yields Unit here instead of a post.
        val parcelableInstance = when (listType) {
            0 -> {
                arguments?.getParcelable<ResponseData.BoardOnceData>("board_data")
            }
            1 -> {
                arguments?.getParcelable<ResponseData.BoardListData>("board_data")
            }
            else -> Unit
        }

        Logger.d(parcelableInstance.toString())
        (findCachedView(R.id.btn_back) as ImageView).setOnClickListener {
            Navigation.findNavController(view)?.popBackStack()
        }

        (findCachedView(R.id.recycler_show_list) as RecyclerView).apply {
            // Tells the RecyclerView that changes to its items do not change its own size.
            this.setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(this@BoardTwoFragment.activity, RecyclerView.VERTICAL, false)

            // board_data must match parcelable_type. Type 0 needs a non-null boardAttachData
            // because of the !!, and any other value, including -1, is cast to BoardListData.
            adapter = when (listType) {
                0 -> {
                    data = parcelableInstance as ResponseData.BoardOnceData
                    val list = (data as ResponseData.BoardOnceData).boardAttachData!!
                    PhotoListAdapter(this@BoardTwoFragment.activity, list, this@BoardTwoFragment)
                }
                else -> {
                    data = parcelableInstance as ResponseData.BoardListData
                    val list = (data as ResponseData.BoardListData).boardAttachData
                    PhotoPagerAdapter(this@BoardTwoFragment.activity, list, this@BoardTwoFragment)
                }
            }
        }
    }

    /**
     * The BoardListener callbacks may be invoked by the adapters, but this screen takes no action
     * for any of them.
     */
    override fun onBoardLoaded(index: Int, item: ResponseData.BoardListData) {

    }

    override fun onBoardIdx(postIdx: String) {

    }

    override fun onBoardRemove(postIdx: String) {

    }

    override fun onBoardPair(index: String, used: String) {

    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Caches findViewById results by id; a null result is looked up again on the next call, and
     * the method returns null before the view exists.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache?.get(viewId)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    /**
     * Cleared in onDestroyView so that a recreated view does not receive stale cached views.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
