/*
 * Shows a two-column grid of memory search results and loads them one page at a time from the
 * server. The "memory_type" argument picks which query field of requestMemorySearch gets the
 * search text or index, and searchByType is the single entry point used by first load,
 * pull-to-refresh and scrolling to the bottom. searchCall holds the one request in flight, and
 * page and totalCount decide whether another page exists. boardList outlives the view, so
 * returning to this screen rebinds the kept results instead of fetching again.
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
import com.evdefen.record.board.adapter.MemoryAdapter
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

class MemoryDetailsFragment : CachedViewFragment(), SearchListener, ScrollBottomCallback {

    /**  보드 데이터 가져오기 값들  */
    private var page = 0
    /**
     * -1 means the total is not known yet; the guard in requestMemorySearch only checks it once
     * page is above 0, so the first request always goes out.
     */
    private var totalCount = -1
    /**
     * page grows by this amount per successful response, so page is an item offset, not a page
     * number.
     */
    private val pageSize = 16

    /**  검색바 텍스트 / 해쉬태그 일때 # 제거해야함  */
    private lateinit var searchText: String

    /**  사람 , 비사람 들의 고유 인덱스들을 담은 스트링  */
    private lateinit var searchIdx: String

    /**  메모리 타입 / 4종류 별로 나눠 줘야 한다.  */
    private lateinit var type: String

    /**  recyclerView 에 사용할 것들  */
    private val boardList = arrayListOf<ResponseData.BoardListData>()
    /**
     * Assigned in onAttach and used for finding the bottom navigation bar, the layout manager and
     * the adapter.
     */
    private lateinit var activity: Activity

    /**  진행 중인 검색 요청  */
    private var searchCall: Call<ResponseData.MemorySearchResponseData>? = null



    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_memory_details, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views of the destroyed hierarchy so findCachedView looks them up again in
        // the next view.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 바텀 네비 게이션 바
        val bottomNavigationView =
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        // The bottom navigation bar belongs to the host activity, and this screen forces it
        // visible.
        bottomNavigationView.visibility = View.VISIBLE

        // 내비게이션 컨트롤러
        (findCachedView(R.id.btn_back) as ImageView).setOnClickListener(BackClickListener(view))

        // 화면 새로고침
        (findCachedView(R.id.refreshLayout) as SwipeRefreshLayout).let {
            it.setOnRefreshListener {

                // Cancelling and clearing the current call makes its late response fail the call
                // == searchCall check, and lets the new request pass the single-flight guard.
                searchCall?.cancel()
                searchCall = null
                boardList.clear()
                (findCachedView(R.id.recycler_detail) as RecyclerView).adapter?.notifyDataSetChanged()
                // Resetting page to 0 skips the totalCount check, so the refresh request always
                // goes out even though totalCount keeps its old value.
                page = 0
                // The spinner is stopped right away and does not wait for this response.
                searchByType()

                (findCachedView(R.id.refreshLayout) as SwipeRefreshLayout).setRefreshing(false)

            }
        }





        (findCachedView(R.id.recycler_detail) as RecyclerView).let {
            it.setHasFixedSize(true)
            it.layoutManager = GridLayoutManager(activity, 2)
            it.addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))
        }

        (findCachedView(R.id.scrollView) as NestedScrollView).let {
            // ScrollEndListener gets this fragment as its ScrollBottomCallback, so reaching the
            // end of the scroll view calls onScrolledToBottom and loads the next page.
            it.setOnScrollChangeListener(
                ScrollEndListener(
                    this
                )
            )


        }

        // boardList is not empty only when the fragment outlived its view, for example after
        // coming back from a board page; the kept list and the search fields are rebound without
        // reading the arguments again.
        if (boardList.isNotEmpty()) {

            // 검색어 리사이클러 바인딩
            bindSearchView()
            return
        }


        // 매개변수로 가진 type / searchText / searchIdx
        type = arguments?.getString("memory_type").toString()

        // With no argument, Kotlin's nullable toString gives the literal text "null", and that
        // text then becomes the query.
        searchText = arguments?.getString("searchText")?.trim().toString()
        searchIdx = arguments?.getString("searchIdx").toString()
        Logger.d("$type, $searchText, $searchIdx")
        (findCachedView(R.id.searchTextView) as TextView).text = searchText


        // 텍스트 type 에 따라 결과값이 많이 바껴야 한다.
        searchByType()


    }



    private fun searchByType() {


        // "place" and "hash" send the text as place or hashtag, with every '#' removed for
        // hashtags; "non_people" sends it as non_people. Any other type sends no request.
        when (type) {
            "place" -> requestMemorySearch(null, searchText, null, null, null)
            "hash" -> requestMemorySearch(
                null,
                null,
                null,
                null,
                searchText.replace("#", "")
            )

            "people" -> {

                // Index "0" searches people by the typed text through the non_people field; any
                // other index is sent as the people field.
                when (searchIdx) {
                    "0" -> {
                        requestMemorySearch(null, null, null, searchText, null)
                    }
                    else -> {
                        requestMemorySearch(null, null, searchIdx, null, null)
                    }
                }

            }
            "non_people" -> {
                requestMemorySearch(null, null, null, searchText, null)

            }
        }
    }

    /**
     * Keeps the fragment's root view so the click can find its NavController and go up one step.
     */
    private class BackClickListener(private val rootView: View?) : View.OnClickListener {
        override fun onClick(view: View) {
            rootView?.let {
                it.findNavController()?.navigateUp()
            }
        }
    }

    /**
     * Reuses the existing adapter when the RecyclerView still has one and only notifies it,
     * otherwise builds a MemoryAdapter on the shared boardList.
     */
    private fun bindSearchView() {
        (findCachedView(R.id.searchTextView) as TextView).text = searchText

        if((findCachedView(R.id.recycler_detail) as RecyclerView).adapter == null){
            (findCachedView(R.id.recycler_detail) as RecyclerView).adapter = MemoryAdapter(activity, boardList, this)
        } else {
            ((findCachedView(R.id.recycler_detail) as RecyclerView).adapter as MemoryAdapter).notifyDataSetChanged()
        }

    }

    //검색어 쿼리 클릭시
    override fun onSearchQuery(postIdx: String) {

        // Opens the chosen board on a new screen, passing its postIdx under the "postIdx" key.
        val bundle = Bundle()
        bundle.putString("postIdx", postIdx)

        view?.findNavController()?.navigate(R.id.action_memoryDetailsFragment_to_boardOneFragment, bundle)

    }

    /**
     * Required by SearchListener; this screen does nothing with a bundle.
     */
    override fun onSearchBundle(bundle: Bundle) {

    }

    override fun onScrolledToBottom() {
        searchByType()

    }

    private fun requestMemorySearch(
        idx: String?,
        place: String?,
        people: String?,
        non_people: String?,
        hashtag: String?
    ) {
        // Example: after two successful pages page is 32; if the server reported 30 boards, 32 >=
        // 30 and no more requests are sent.
        if ((page > 0) && (page >= totalCount)) return
        // Only one request is in flight at a time.
        if (searchCall != null) return

        val request = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
            .requestMemorySearch(page, pageSize, idx, place, people, non_people, hashtag)
        searchCall = request
        request.enqueue(object : Callback<ResponseData.MemorySearchResponseData> {
                override fun onFailure(call: Call<ResponseData.MemorySearchResponseData>, t: Throwable) {
                    // Only clears the slot when the failing call is the current one, so a
                    // cancelled old call cannot free the slot held by a newer request. page is
                    // unchanged, so the next trigger retries the same offset.
                    if (call == searchCall) searchCall = null
                    Logger.d("$t")
                }

                override fun onResponse(
                    call: Call<ResponseData.MemorySearchResponseData>,
                    response: Response<ResponseData.MemorySearchResponseData>
                ) {
                    // Ignores responses from calls that refresh has already replaced.
                    if (call != searchCall) return
                    searchCall = null
                    Logger.d("${response.body()}")

                    // Only errorCode "0" counts as success; any other answer leaves page,
                    // totalCount and the list unchanged.
                    if (response.body()?.message?.resultData?.errorCode == "0") {
                        page += pageSize
                        // totalCount 를 거를값으로 만들어 줌


                        response.body()?.message?.response?.boardTotalCount?.let { boardTotalCount ->
                            totalCount = boardTotalCount
                        }


                        // New results are appended, so the adapter built on boardList sees them
                        // after notifyDataSetChanged.
                        response.body()?.message?.response?.boardList?.let { boardListAdd ->
                            boardList.addAll(boardListAdd)
                        }

                        // If the view is gone the data stays in boardList, and bindSearchView
                        // shows it when the view is created again.
                        if (this@MemoryDetailsFragment.view == null) return
                        if((findCachedView(R.id.recycler_detail) as RecyclerView).adapter == null){
                            (findCachedView(R.id.recycler_detail) as RecyclerView).adapter = MemoryAdapter(activity, boardList, this@MemoryDetailsFragment)
                        } else {
                            ((findCachedView(R.id.recycler_detail) as RecyclerView).adapter as MemoryAdapter).notifyDataSetChanged()
                        }

                    }
                }
            })
    }

    /**가급적 레이아웃 초기화를 하는 부분에서 findViewById 대신 view를 재사용*/
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 캐쉬해서 사용하는 함수.
     */
    override fun findCachedView(id: Int): View? {
        // The map is created on first use.
        if (this.viewCache == null) {
            this.viewCache = hashMapOf()
        }
        var view = this.viewCache!![id]
        if (view == null) {
            // Before the view exists, or after it is destroyed, this returns null and caches
            // nothing.
            val view1 = getView() ?: return null
            view = view1.findViewById(id)
            this.viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        // Empties the map but keeps it for the next view.
        if (this.viewCache != null) this.viewCache!!.clear()
    }
}
