/*
 * Shows a two-column grid of memory tiles of one kind (people, places, hash tags or liked posts),
 * chosen by the "type" argument, and pages them in from the server sixteen at a time.
 * onViewCreated wires the back button, pull-to-refresh and the scroll listener, then calls
 * loadForType, which sets the title and starts one of four loaders. Each loader enqueues a
 * Retrofit call whose callback maps the server entries to ListResData, appends them to the shared
 * items list, advances offset, and then either creates the MemoryListAdapter over that same list
 * or tells it to redraw. The isLoading flag is set before a request and cleared in both callbacks,
 * so a refresh or a bottom-of-scroll event cannot start a second request while one is in flight.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.R
import com.evdefen.record.board.GridSpacingItemDecoration
import com.evdefen.record.board.adapter.MemoryListAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.SearchListener
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the list screen, as the SearchListener whose callbacks navigate away from it, and as the
 * ScrollBottomCallback that asks for the next page.
 */
class MemoryListFragment : CachedViewFragment(), SearchListener, ScrollBottomCallback {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated, so it is already
     * filled when onViewCreated and the response callbacks use it.
     */
    private lateinit var activity: Activity
    /**
     * Declared as ArrayList<Any> but filled only with ListResData; the adapter is built over this
     * same instance, so every loader appends to it instead of replacing it.
     */
    private var items = ArrayList<Any>()
    /**
     * Index of the next entry to request from the server; it grows by pageSize only on a
     * successful response, so with pageSize 16 the requests go 0, 16, 32, and a failed request
     * leaves offset unchanged so the next attempt asks for the same page.
     */
    private var offset = 0
    private val pageSize = 16
    /**
     * Read from the "type" argument in onViewCreated; it stays 0 when the argument is absent.
     */
    private var listType:Int = 0//0: people, 1: place, 2: hash, 3: good
    /**
     * True from the moment loadForType starts a request until that request's onResponse or
     * onFailure runs.
     */
    private var isLoading = false

    /**
     * Only inflates the layout; all wiring waits for onViewCreated, when requireView() can return
     * this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_memory_list, container, false)

        return view

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom navigation belongs to the activity's layout, so it is looked up there and
        // made visible when this screen is entered.
        val bottomNavigationView = activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        bottomNavigationView.visibility = View.VISIBLE

        val backBtn = requireView().findViewById<ImageView>(R.id.btn_back)
        backBtn.setOnClickListener {
            (view.findNavController()).popBackStack()
        }
        listType = arguments?.getInt("type") ?: 0
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh during a request is dropped and the spinner hidden, since clearing
                // items and offset now would mix the pending page into the fresh list.
                if (isLoading) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    return
                }
                // The list is cleared in place rather than replaced, because the adapter holds
                // this exact list; the adapter is told at once so no stale tile stays.
                items.clear()
                requireView().findViewById<RecyclerView>(R.id.recycler_tags).adapter?.notifyDataSetChanged()
                // Restarting from 0 makes the reload fetch the first page again.
                offset = 0
                loadForType()
                // The spinner is hidden right away, while the request itself completes later in
                // its callback.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_tags).setHasFixedSize(true)
        // Two columns, with spacing scaled by screen density so the gap has the same physical size
        // on any screen.
        requireView().findViewById<RecyclerView>(R.id.recycler_tags).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_tags).addItemDecoration(GridSpacingItemDecoration( resources.displayMetrics.density))
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        // The grid sits inside a NestedScrollView, so the end of the list is detected on the
        // scroll view, and this fragment is handed over as the callback that receives
        // onScrolledToBottom.
        scrollView.setOnScrollChangeListener(ScrollEndListener(this))
        loadForType()
    }
    /**
     * Sets the title for the current type and starts that type's loader, rewriting the same title
     * text on every page. The guard and flag here are the only gate on requests; none of the four
     * loaders checks isLoading itself.
     */
    private fun loadForType(){
        if (isLoading) return
        isLoading = true
        when (listType) {
            0 -> {
                requireView().findViewById<TextView>(R.id.memory_title).text = resources.getString(R.string.upload_tag)
                loadPeople()
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.memory_title).text = resources.getString(R.string.upload_place)
                loadPlaces()
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.memory_title).text = resources.getString(R.string.hash_tag_text)
                loadHashTags()
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.memory_title).text = resources.getString(R.string.good_tag_text)
                loadGoods()
            }
        }
    }
    /**
     * Loads people tiles: each face entry becomes a ListResData holding its image, user index,
     * nickname and the kind "people".
     */
    private fun loadPeople(){
        NetworkManager.getRetrofitService(
            MinihomePageInterface::class.java
        ).requestMemoryPeople(offset, pageSize)
            .enqueue(object : Callback<ResponseData.FaceResponseData> {
                override fun onFailure(call: Call<ResponseData.FaceResponseData>, t: Throwable) {
                    isLoading = false
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.FaceResponseData>, response: Response<ResponseData.FaceResponseData>) {
                    // Cleared before anything else, so even an error code lets the next scroll or
                    // refresh try again.
                    isLoading = false
                    Logger.d(response.body().toString())
                    // Only an errorCode of "0" counts as success; any other code, or a missing
                    // body, leaves items and offset untouched.
                    if(response.body()?.message?.resultData?.errorCode == "0") {
                        offset += pageSize
                        items.addAll(
                            response.body()?.message?.response?.faceData?.map {
                                ResponseData.ListResData(
                                    it.fileUrl,
                                    it.faceUserIdx,
                                    it.faceNickName,
                                    "people"
                                )
                            }?: listOf()
                        )
                        // If the view was destroyed while the request ran, the new entries stay in
                        // items but nothing is drawn.
                        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_tags) ?: return
                        // The first successful page creates the adapter over items itself, with
                        // this fragment as its listener; later pages only need a redraw, because
                        // the adapter already sees the appended entries.
                        if(recyclerView.adapter == null){
                            val peopleListAdapter = MemoryListAdapter(activity, items as ArrayList<ResponseData.ListResData>, this@MemoryListFragment)
                            recyclerView.adapter = peopleListAdapter
                        }else{
                            (recyclerView.adapter as MemoryListAdapter).notifyDataSetChanged()
                        }
                    }
                }
            })
    }
    /**
     * Same flow as loadPeople, but for places; each tile's id is the post index and its label is
     * the place name.
     */
    private fun loadPlaces(){
        NetworkManager.getRetrofitService(
            MinihomePageInterface::class.java
        ).requestMemoryPlace(offset, pageSize)
            .enqueue(object : Callback<ResponseData.PlaceResponseData> {
                override fun onFailure(call: Call<ResponseData.PlaceResponseData>, t: Throwable) {
                    isLoading = false
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.PlaceResponseData>, response: Response<ResponseData.PlaceResponseData>) {
                    isLoading = false
                    Logger.d(response.body().toString())
                    if(response.body()?.message?.resultData?.errorCode == "0") {
                        offset += pageSize
                        items.addAll(
                            response.body()?.message?.response?.placeData?.map {
                                ResponseData.ListResData(
                                    it.fileUrl,
                                    it.postIdx,
                                    it.placeName,
                                    "place"
                                )
                            }?: listOf()
                        )
                        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_tags) ?: return
                        if(recyclerView.adapter == null){
                            val peopleListAdapter = MemoryListAdapter(activity, items as ArrayList<ResponseData.ListResData>, this@MemoryListFragment)
                            recyclerView.adapter = peopleListAdapter
                        }else{
                            (recyclerView.adapter as MemoryListAdapter).notifyDataSetChanged()
                        }
                    }
                }
            })
    }
    /**
     * Same flow for hash tags; the label gets a leading "#", so a tag "trip" shows as "#trip".
     */
    private fun loadHashTags(){
        NetworkManager.getRetrofitService(
            MinihomePageInterface::class.java
        ).requestMemoryHash(offset, pageSize)
            .enqueue(object : Callback<ResponseData.HashResponseData> {
                override fun onFailure(call: Call<ResponseData.HashResponseData>, t: Throwable) {
                    isLoading = false
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.HashResponseData>, response: Response<ResponseData.HashResponseData>) {
                    isLoading = false
                    Logger.d(response.body().toString())
                    if(response.body()?.message?.resultData?.errorCode == "0") {
                        offset += pageSize
                        items.addAll(
                            response.body()?.message?.response?.hashData?.map {
                                ResponseData.ListResData(
                                    it.fileUrl,
                                    it.postIdx,
                                    "#"+it.hashTag,
                                    "hash"
                                )
                            }?: listOf()
                        )
                        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_tags) ?: return
                        if(recyclerView.adapter == null){
                            val peopleListAdapter = MemoryListAdapter(activity, items as ArrayList<ResponseData.ListResData>, this@MemoryListFragment)
                            recyclerView.adapter = peopleListAdapter
                        }else{
                            (recyclerView.adapter as MemoryListAdapter).notifyDataSetChanged()
                        }
                    }
                }
            })
    }
    /**
     * Same flow for liked posts; these tiles carry only the image and post index, with no label
     * and no kind.
     */
    private fun loadGoods(){
        NetworkManager.getRetrofitService(
            MinihomePageInterface::class.java
        ).requestMemoryGood(offset, pageSize)
            .enqueue(object : Callback<ResponseData.GoodResponseData> {
                override fun onFailure(call: Call<ResponseData.GoodResponseData>, t: Throwable) {
                    isLoading = false
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.GoodResponseData>, response: Response<ResponseData.GoodResponseData>) {
                    isLoading = false
                    Logger.d(response.body().toString())
                    if(response.body()?.message?.resultData?.errorCode == "0") {
                        offset += pageSize
                        items.addAll(
                            response.body()?.message?.response?.myGoodData?.map {
                                ResponseData.ListResData(
                                    it.fileUrl,
                                    it.postIdx,
                                    null,
                                    null
                                )
                            }?: listOf()
                        )
                        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_tags) ?: return
                        if(recyclerView.adapter == null){
                            val peopleListAdapter = MemoryListAdapter(activity, items as ArrayList<ResponseData.ListResData>, this@MemoryListFragment)
                            recyclerView.adapter = peopleListAdapter
                        }else{
                            (recyclerView.adapter as MemoryListAdapter).notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    /**
     * Opens the memory details screen with whatever bundle the caller built.
     */
    override fun onSearchBundle(bundle: Bundle) {
        view?.findNavController()?.navigate(R.id.action_memoryListFragment_to_memoryDetailsFragment, bundle)
    }

    /**
     * Opens a single post, passing its index under the key "postIdx".
     */
    override fun onSearchQuery(postIdx: String) {
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)

        view?.findNavController()
            ?.navigate(R.id.action_memoryListFragment_to_boardOneFragment, bundle)
    }

    /**
     * Each bottom-of-scroll event asks for the next page; loadForType drops it while a request is
     * still running.
     */
    override fun onScrolledToBottom() {
        loadForType()
    }

    /**
     * Keeps the context as an Activity for the bottom navigation lookup and the adapter; the cast
     * requires the fragment to be hosted by an activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }
}
