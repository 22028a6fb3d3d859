/*
 * Shows another user's mini home page: a cover image, a horizontal record list, a vertical album
 * list and a two-page pager, plus an account menu for reporting, blocking or unblocking that user.
 * onViewCreated reads targetIdx from the arguments and wires the buttons and recyclers. It then
 * either redraws from the lists kept in fields, through populateViews, or fetches fresh data with
 * loadMiniHomePage. Both paths fill the recyclers and call selectPage, which builds the pager
 * adapter once and afterwards only switches pages. The friendMode field is shared by the account
 * menu, the block and unblock calls and the pager's second page.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.friends.holder.OtherHomeAdapter
import com.evdefen.record.miniHomePage.adapter.AlbumAdapter
import com.evdefen.record.miniHomePage.adapter.RecordAdapter
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.pageFragment.listener.MenuListener
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.LogoutHandler
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements MenuListener because it passes itself to RecordAdapter and AlbumAdapter, and its
 * onMenuItem and onMenuSelect handlers navigate onward with an id.
 */
class OtherHomeFragment : CachedViewFragment(), MenuListener
{
    // Set in onAttach. Every dialog, adapter and ScreenDimens call here uses it, so none of them
    // may run before the fragment is attached.
    private lateinit var activity: Activity
    // Only read by populateViews and never reassigned here, so redraws from the kept lists always
    // ask for page 0.
    private var tabIndex : Int = 0

    // Kept from the last successful response so populateViews can redraw the cover without a
    // network call. Empty means the default cover chosen from targetIdx.
    private var coverImageUrl = ""
    // These three texts come from the profile on a successful load and are handed to the pager's
    // first page header whenever that page is selected.
    var nickName = ""
    var coverTopic = ""
    var themeText = ""
    // Set from the response, then to "b" after a successful block and "n" after a successful
    // unblock. The account menu's second item and its action depend on it.
    var friendMode = ""
    // Comes from the "targetIdx" argument, or empty when the argument is missing. An empty value
    // shows the not-user dialog instead of loading.
    private var targetIdx = ""

    // These lists live in fields rather than in the view, so after the view is rebuilt
    // onViewCreated can redraw from them when both are non-empty.
    private var boardList : ArrayList<ResponseData.BoardListData> = ArrayList()
    private var albumList : ArrayList<ResponseData.AlbumResponseData> = ArrayList()

    // Sizes the cover to the screen width and content height, loads either a CDN image or a
    // built-in default, then scrolls the page back to the top.
    private fun setCoverImage(coverImageUrl: String?, defaultIndex: String)
    {
        val coverHeight = ScreenDimens(activity).getContentHeight().toInt()
        val coverWidth = ScreenDimens(activity).getScreenWidth()

        requireView().findViewById<ImageView>(R.id.cover_imageView).minimumHeight = coverHeight
        requireView().findViewById<ImageView>(R.id.cover_imageView).minimumWidth = coverWidth

        // When there is no URL and defaultIndex is also empty, nothing is loaded, so the ImageView
        // keeps whatever it showed before.
        if(coverImageUrl.isNullOrEmpty())
        {
            if(!defaultIndex.isNullOrEmpty())
            {
                // The default cover is picked by the last digit of the index. For example, index
                // "27" gives 27 % 10 = 7, so getCoverResId(7) is used.
                val defaultCoverResId = CoverImageProvider().getCoverResId(defaultIndex.toInt()%10)
                ImageLoader.with(this).load(defaultCoverResId).apply(RequestOptions.centerCropTransform().override(coverWidth,coverHeight).dontAnimate()).into(requireView().findViewById<ImageView>(R.id.cover_imageView)!!)
            }
        }
        else
        {
            // Server URLs are relative paths, so they are prefixed with NetworkManager.cdnUrl. The
            // same override size as the default cover keeps both cases cropped alike.
            val imgUrl = NetworkManager.cdnUrl + coverImageUrl
            ImageLoader.with(this).load(imgUrl).apply(RequestOptions.centerCropTransform().override(coverWidth,coverHeight).dontAnimate()).into(requireView().findViewById<ImageView>(R.id.cover_imageView)!!)
        }

        // Resets the outer scroll view so a fresh or redrawn page starts at its top.
        requireView().findViewById<NestedScrollView>(R.id.homeScrollView).scrollTo(0, 0)
    }


    // The first call ignores index: it builds the adapter, starts on page 0 and registers the page
    // callback. Later calls only move to index, which fires that callback.
    private fun selectPage(index : Int)
    {
        val pager = requireView().findViewById<ViewPager2>(R.id.container)
        if(pager.adapter == null)
        {
            pager.adapter = OtherHomeAdapter(activity, targetIdx)
            pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            pager.currentItem = 0
            // Called after currentItem is set to 0, so the progress bar starts at 50.
            updateProgressBar()
            // Registered only once, when the adapter is created. Page 0 re-sends the header texts,
            // and page 1 reloads its list with the current friendMode.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback()
            {
                override fun onPageSelected(position: Int)
                {
                    super.onPageSelected(position)
                    updateProgressBar()
                    if(position == 0)
                    {
                        val pager = requireView().findViewById<ViewPager2>(R.id.container)
                        val adapter = pager.adapter as OtherHomeAdapter
                        adapter.updateHeader(coverTopic,nickName,themeText)
                    }
                    else if(position == 1)
                    {
                        val pager = requireView().findViewById<ViewPager2>(R.id.container)
                        val adapter = pager.adapter as OtherHomeAdapter
                        adapter.loadListPage(friendMode)
                    }
                }
            })
        }
        else
        {
            requireView().findViewById<ViewPager2>(R.id.container).currentItem = index
        }
    }

    // Fetches the profile, records and albums for targetIdx, stores them in the fields and
    // redraws. A network failure still shows a default cover and page 0.
    private fun loadMiniHomePage(targetIdx: String)
    {
        // 미니 홈피 데이터 호출
        val miniHomePageService = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        miniHomePageService.requestMiniHomePage(targetIdx).enqueue(object : Callback<ResponseData.MiniHomePageResponseData>
        {
            override fun onFailure(call: Call<ResponseData.MiniHomePageResponseData>, t: Throwable)
            {
                t.printStackTrace()
                // The call can finish after the view is gone, so view access stops here.
                if (view == null) return
                setCoverImage(null,targetIdx)
                selectPage(0)
            }

            override fun onResponse(
                call: Call<ResponseData.MiniHomePageResponseData>,
                response: Response<ResponseData.MiniHomePageResponseData>
            )
            {
                com.orhanobut.logger.Logger.d("${response.body()}")
                // A null body or missing errorCode matches none of the branches below, so nothing
                // happens.
                val resultCode = response.body()?.message?.resultData?.errorCode

                if(resultCode == "0")
                {
                    // This check sits inside the success branch only. The "-2" and "-15" branches
                    // run without it.
                    if (view == null) return
                    val profileData = response.body()?.message?.response?.profileData

                    // String templates turn a null value into the text "null", so a missing
                    // profile leaves these fields as "null" rather than empty.
                    nickName = "${profileData?.nickName}"
                    coverTopic = "${profileData?.coverTopic}"
                    themeText = "${profileData?.themeText}"
                    friendMode = response.body()?.message?.response?.friendMode!!

                    // A missing coverImgUrl leaves the previous coverImageUrl field unchanged, but
                    // the cover is still redrawn with the default.
                    profileData?.coverImgUrl?.let {
                        coverImageUrl = it
                        setCoverImage(it, targetIdx)
                    } ?: run {
                        setCoverImage(null, targetIdx)
                    }

                    // Reset before the optional copy, so a response without boardList clears old
                    // records. albumList is not reset, so it keeps its previous value when the
                    // response has none.
                    boardList = ArrayList()
                    response.body()?.message?.response?.boardList?.let {
                        boardList = it
                    }

                    val recordRecycler = requireView().findViewById<RecyclerView>(R.id.record_recycler)
                    // The adapter is reused across refreshes. Only the first load creates it.
                    if (recordRecycler.adapter != null)
                    {
                        val adapter = (recordRecycler.adapter as RecordAdapter)
                        adapter.updateItems(boardList)
                    }
                    else
                    {
                        recordRecycler.adapter = RecordAdapter(activity,boardList,getTargetIdx(),this@OtherHomeFragment)
                    }

                    response.body()?.message?.response?.albumList?.let {
                        albumList = it
                    }

                    // An empty album list gets one placeholder entry with id "-1", so the recycler
                    // always has at least one row and the height formula gives a non-zero height.
                    if(albumList.size == 0)
                    {
                        val allData = ResponseData.AlbumResponseData("-1",
                            getTargetIdx(), null,null,null,null,null,null)

                        albumList.add(allData)
                    }

                    val albumRecycler = requireView().findViewById<RecyclerView>(R.id.album_recycler)
                    if (albumRecycler.adapter != null)
                    {
                        val adapter = (albumRecycler.adapter as AlbumAdapter)
                        adapter.updateAlbums(albumList)
                    }
                    else
                    {
                        albumRecycler.adapter = AlbumAdapter(activity,albumList,this@OtherHomeFragment)
                    }

                    val layoutParams = albumRecycler.layoutParams
                    // 높이
                    layoutParams.height = ((albumList.size * layoutParams.width / 2) + (albumList.size.toFloat() * resources.displayMetrics.density).toInt())
                    albumRecycler.layoutParams = layoutParams
                    requireView().findViewById<RecyclerView>(R.id.album_recycler).postInvalidate()

                    // On later loads the adapter already exists, so this just returns the pager to
                    // the first page.
                    selectPage(0)



                }
                else if(resultCode == "-2")
                {
                    // "-2" shows a dialog whose confirm button pops this screen off the back
                    // stack.
                    showNotUserDialog()
                }
                else if(resultCode == "-15")
                {
                    // "-15" hands off to LogoutHandler. Any other code besides "0" is ignored.
                    LogoutHandler(activity).logout()
                }
            }
        })
    }

    // Redraws the page from the fields without a network call. It follows the same steps as a
    // successful load, then opens page tabIndex.
    private fun populateViews()
    {
        setCoverImage(coverImageUrl, targetIdx)

        val recordRecycler = requireView().findViewById<RecyclerView>(R.id.record_recycler)
        if (recordRecycler.adapter != null)
        {
            val adapter = (recordRecycler.adapter as RecordAdapter)
            adapter.updateItems(boardList)

            // The scroll reset is posted so it runs after the current main-thread task, after
            // updateItems has been handed the list.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                requireView().findViewById<RecyclerView>(R.id.record_recycler).postInvalidate()
                requireView().findViewById<RecyclerView>(R.id.record_recycler).scrollToPosition(0)
                requireView().findViewById<RecyclerView>(R.id.record_recycler).scrollTo(0, 0)
            }
        }
        else
        {
            recordRecycler.adapter = RecordAdapter(activity,boardList,targetIdx,this)
        }

        // Same placeholder rule as a fresh load. The cached albumList normally already holds it,
        // so this rarely adds one.
        if(albumList.size == 0)
        {
            val allData = ResponseData.AlbumResponseData("-1",
                targetIdx, null,null,null,null,null,null)

            albumList.add(allData)
        }

        val albumRecycler = requireView().findViewById<RecyclerView>(R.id.album_recycler)
        if (albumRecycler.adapter != null)
        {
            val adapter = (albumRecycler.adapter as AlbumAdapter)
            adapter.updateAlbums(albumList)
        }
        else
        {
            albumRecycler.adapter = AlbumAdapter(activity,albumList,this)
        }

        val layoutParams = albumRecycler.layoutParams
        layoutParams.height = ((albumList.size * layoutParams.width / 2) + (albumList.size.toFloat() * resources.displayMetrics.density).toInt())
        albumRecycler.layoutParams = layoutParams
        requireView().findViewById<RecyclerView>(R.id.album_recycler).postInvalidate()


        // If the pager adapter was dropped with the old view, this builds it anew and starts on
        // page 0.
        selectPage(tabIndex)
    }

    // Used both for the server's "-2" code and for a missing targetIdx. Confirming leaves this
    // screen.
    private fun showNotUserDialog()
    {
        val dialogListener = object : DialogInterface.OnClickListener
        {
            override fun onClick(dialog: DialogInterface, which: Int)
            {
                dialog.dismiss()
                // The view may already be gone when the dialog is confirmed, and then nothing is
                // popped.
                view?.let { Navigation.findNavController(it) }?.popBackStack()
            }
        }
        ConfirmDialog(
            activity,
            resources.getString(R.string.not_user_title),
            resources.getString(R.string.not_user_msg),
            resources.getString(R.string.confirm),
            null,
            dialogListener
        ).show()
    }

    // Builds a two-item list: report first, then either item3 or item2 depending on whether
    // friendMode is "b".
    private fun showAccountMenu()
    {
        val menuArray = ArrayList<String>()

        menuArray.add(resources.getString(R.string.account_menu_item1))

        if(friendMode == "b")
        {
            menuArray.add(resources.getString(R.string.account_menu_item3))
        }
        else
        {
            menuArray.add(resources.getString(R.string.account_menu_item2))
        }

        val menuItems = menuArray.toTypedArray()
        val menuListener = object : DialogInterface.OnClickListener
        {
            override fun onClick(dialog: DialogInterface, which: Int)
            {
                // The indexes follow the order items were added: 0 opens the report list, and 1
                // unblocks or asks to block.
                when(which)
                {
                    0 -> {
                        showDeclarationMenu()
                    }

                    1 -> {
                        if(friendMode == "b") unblockFriend()
                        else showBlockConfirm()
                    }
                }
                dialog.dismiss()
            }
        }
        ListDialog(activity,resources.getString(R.string.account), menuItems, menuListener).show()
    }

    // Four fixed report reasons. The chosen reason's display text is what gets sent.
    private fun showDeclarationMenu()
    {
        val menuArray = ArrayList<String>()

        menuArray.add(resources.getString(R.string.declaration_item1))
        menuArray.add(resources.getString(R.string.declaration_item2))
        menuArray.add(resources.getString(R.string.declaration_item3))
        menuArray.add(resources.getString(R.string.declaration_item4))

        val menuItems = menuArray.toTypedArray()
        val menuListener = object : DialogInterface.OnClickListener
        {
            override fun onClick(dialog: DialogInterface, which: Int)
            {
                // which is the tapped row, so it always indexes within the four-item array.
                reportDeclaration(menuItems[which])
                dialog.dismiss()
            }
        }
        ListDialog(activity,resources.getString(R.string.declaration_title), menuItems, menuListener).show()
    }

    // The block request runs only after confirming. The title is prefixed with nickName.
    private fun showBlockConfirm()
    {
        val dialogListener = object : DialogInterface.OnClickListener
        {
            override fun onClick(dialog: DialogInterface, which: Int)
            {
                dialog.dismiss()
                blockFriend()
            }
        }
        ConfirmDialog(
            activity,
            nickName + resources.getString(R.string.block_friend_question_title),
            resources.getString(R.string.block_friend_question_msg),
            resources.getString(R.string.confirm),
            resources.getString(R.string.cancel),
            dialogListener
        ).show()
    }

    // Holds no state, so one shared instance serves every block-done dialog.
    private object BlockCompleteListener : DialogInterface.OnClickListener
    {
        override fun onClick(dialog: DialogInterface?, which: Int)
        {
            dialog?.dismiss()
        }
    }

    private fun showBlockDoneDialog()
    {
        ConfirmDialog(
            activity,
            resources.getString(R.string.block_friend_complete_title),
            resources.getString(R.string.block_friend_complete_msg),
            resources.getString(R.string.confirm),
            null,
            BlockCompleteListener
        ).show()
    }

    // Sends the unblock request. Only when ErrorCodeHandler reports success does it set friendMode
    // to "n" and tell the pager's list to match.
    private fun unblockFriend()
    {
        val blockFriendService: FriendsInterface =
            NetworkManager.getRetrofitService(FriendsInterface::class.java)
        val blockFriendCall: Call<ResponseData.NotResultResponseData> = blockFriendService.requestUnBlockFriend(targetIdx)

        blockFriendCall.enqueue(object : Callback<ResponseData.NotResultResponseData>
        {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>)
            {
                com.orhanobut.logger.Logger.d("${response.body()}")
                val resultCode = response.body()?.message?.resultData?.errorCode

                // A response without an errorCode is ignored. Otherwise, handling of the error
                // codes is left to ErrorCodeHandler.
                resultCode?.let {

                    val resultCheck = ErrorCodeHandler(activity).handleErrorCode(resultCode)

                    if(resultCheck)
                    {
                        friendMode = "n"
                        val pager = requireView().findViewById<ViewPager2>(R.id.container)
                        (pager.adapter as OtherHomeAdapter).updateList("n")
                    }

                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable)
            {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    // Same flow as unblockFriend but sets "b", and it shows the done dialog only after the pager
    // has been updated.
    private fun blockFriend()
    {
        val blockFriendService: FriendsInterface =
            NetworkManager.getRetrofitService(FriendsInterface::class.java)
        val blockFriendCall: Call<ResponseData.NotResultResponseData> = blockFriendService.requestBlockFriend(targetIdx)

        blockFriendCall.enqueue(object : Callback<ResponseData.NotResultResponseData>
        {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>)
            {
                com.orhanobut.logger.Logger.d("${response.body()}")
                val resultCode = response.body()?.message?.resultData?.errorCode

                resultCode?.let {

                    val resultCheck = ErrorCodeHandler(activity).handleErrorCode(resultCode)

                    if(resultCheck)
                    {
                        friendMode = "b"
                        // If the view is gone, friendMode is still updated, but the pager update
                        // and the dialog are skipped.
                        val pager = view?.findViewById<ViewPager2>(R.id.container) ?: return
                        (pager.adapter as OtherHomeAdapter).updateList("b")

                        showBlockDoneDialog()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable)
            {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    // Reports the user with the chosen reason text. A completion dialog appears only for errorCode
    // "0"; other codes and failures are only logged.
    private fun reportDeclaration(item: String)
    {
        val declarationService: UserInterface =
            NetworkManager.getRetrofitService(UserInterface::class.java)

        val dataBody = RequestBodyData.DeclarationMsgBody(item)

        val declarationCall: Call<ResponseData.NotResultResponseData> = declarationService.requestDeclaration(dataBody)

        declarationCall.enqueue(object : Callback<ResponseData.NotResultResponseData>
        {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>)
            {
                com.orhanobut.logger.Logger.d("${response.body()}")
                val resultCode = response.body()?.message?.resultData?.errorCode

                resultCode?.let {
                    if(resultCode == "0")
                    {
                        val dialogListener = object : DialogInterface.OnClickListener
                        {
                            override fun onClick(dialog: DialogInterface, which: Int)
                            {
                                dialog.dismiss()
                            }
                        }
                        ConfirmDialog(
                            activity,
                            resources.getString(R.string.declaration_complete_title),
                            resources.getString(R.string.declaration_complete_msg),
                            resources.getString(R.string.confirm),
                            null,
                            dialogListener
                        ).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable)
            {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    // Read by the album placeholder and the RecordAdapter built after a load.
    fun getTargetIdx() : String
    {
        return targetIdx
    }

    // Opens the album screen, passing idx under the same "targetIdx" key this fragment reads.
    override fun onMenuItem(idx: String) {
        val bundle = Bundle()
        bundle.putString("targetIdx",idx)

        view?.let { Navigation.findNavController(it) }?.navigate(
            R.id.action_otherHomeFragment_to_albumFragment,
            bundle
        )
    }
    // Opens the record board screen with idx as its "targetIdx".
    override fun onMenuSelect(idx: String) {
        val bundle = Bundle()
        bundle.putString("targetIdx",idx)

        view?.let { Navigation.findNavController(it) }?.navigate(
            R.id.action_otherHomeFragment_to_recordBoardFragment,
            bundle
        )
    }
    // Part of MenuListener but unused on this screen.
    override fun onMenuIndex(item: Int) {}
    override fun onMenuClose() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity, or this cast throws.
        this.activity = context as Activity

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_home, container, false)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    // Order matters: targetIdx must be read before the refresh listener and the load below use it,
    // and the recyclers need layout managers before any adapter is set.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Makes the bottom navigation bar visible again whenever this screen is shown.
        val bottomNavigationBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        bottomNavigationBar.visibility = View.VISIBLE

        targetIdx = arguments?.getString("targetIdx") ?: ""

        com.orhanobut.logger.Logger.d(targetIdx)

        // 닫기 버튼
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(BackButtonListener(view))

        // 메뉴 버튼
        requireView().findViewById<ImageView>(R.id.btn_menu).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                showAccountMenu()
            }
        })


        // Record Recycler View
        val recordRecycler = requireView().findViewById<RecyclerView>(R.id.record_recycler)
        recordRecycler.setHasFixedSize(true)
        recordRecycler.layoutManager = LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)

        // Albrm Recycler View
        val albumRecycler = requireView().findViewById<RecyclerView>(R.id.album_recycler)
        albumRecycler.setHasFixedSize(true)
        albumRecycler.layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)

        // The album list starts one row tall: its width comes from getWidthRatio828 and its height
        // is half that, the same per-album height later used in the load's height formula.
        val layoutParams = albumRecycler.layoutParams
        // 넓이
        layoutParams.width = ScreenDimens(activity).getWidthRatio828()
        // 높이
        layoutParams.height = layoutParams.width / 2
        albumRecycler.layoutParams = layoutParams


        // 새로고침
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            // The spinner is cleared right after enqueuing, so it stops before the response
            // arrives.
            loadMiniHomePage(targetIdx)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }

        if(targetIdx.isNotEmpty())
        {
            // After a successful load albumList is never empty because of the placeholder, so in
            // practice an empty boardList is what triggers a reload.
            if(boardList.isNotEmpty() && albumList.isNotEmpty())
            {
                populateViews()
            }
            else
            {
                loadMiniHomePage(targetIdx)
            }
        }
        else
        {
            showNotUserDialog()
        }

    }

    // Maps the pager page to progress: page 0 gives 50, page 1 gives 100, and any other page
    // leaves it unchanged.
    fun updateProgressBar()
    {
        com.orhanobut.logger.Logger.d("${requireView().findViewById<ViewPager2>(R.id.container)!!.currentItem}")

        when(requireView().findViewById<ViewPager2>(R.id.container).currentItem)
        {
            0 -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pager_progress).progress = 50
            }
            1 -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pager_progress).progress = 100
            }
            else -> { }
        }
    }

    // Captures the root view at creation time and pops the back stack through that view's
    // NavController.
    private class BackButtonListener constructor(private val rootView: View?) : View.OnClickListener
    {
        // Click 이벤트 처리
        override fun onClick(clicked: View?)
        {
            rootView?.let { Navigation.findNavController(it) }?.popBackStack()
        }
    }









}
