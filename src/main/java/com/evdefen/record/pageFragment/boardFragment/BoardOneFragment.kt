/*
 * Shows one board post in a navigation-hosted screen. onViewCreated hides the host's bottom
 * navigation and reads postIdx and isNameVisible from the arguments. It then binds boardOnceData
 * if the fragment already holds it; otherwise it fetches the post by postIdx over Retrofit, or
 * shows an error dialog that pops back when there is no postIdx or the response has no board data.
 * bindBoardData fills the views and wires one shared clickListener, which routes taps by view id
 * to the image viewer, like list, reply, the author's home or the post menu. The like switch sends
 * like and cancel requests, and the menu chains dialogs into edit, delete or report flows. All
 * view access goes through an id-keyed cache that is emptied in onDestroyView.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController

import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.upload.EditBoardActivity
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.HashTextView
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * boardOnceData and postIdx are fields of the fragment instance, so they outlive its view; when
 * the view is recreated, onViewCreated rebinds the held data instead of requesting it again.
 */
class BoardOneFragment : CachedViewFragment() {
    private var postIdx: String? = null
    private var boardOnceData: ResponseData.BoardOnceData? = null
    private var nameVisible = false

    /**
     * Set in onAttach and used for dialogs, ScreenDimens, ErrorCodeHandler and the host's bottom
     * navigation; reading it before onAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    /**
     * Cached views belong to the destroyed hierarchy; without clearing, cachedView would keep
     * returning the old views after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_board_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 하단 네비게이션 ui 변경
        if (activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).visibility == View.VISIBLE) activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView).visibility = View.GONE

        // The listener keeps this root view so it can find the NavController when the back button
        // is tapped.
        cachedView<ImageView>(R.id.btn_back)!!.setOnClickListener(BackClickListener(view))

        // 글의 번호값과 닉네임 출력 여부 받아오기
        postIdx = arguments?.getString("postIdx")
        // The elvis default covers a null arguments bundle, so a missing flag means the nickname
        // is hidden.
        nameVisible = arguments?.getBoolean("isNameVisible", false) ?: false


        // Held data is checked first, so the network is only used when the fragment has nothing to
        // show yet.
        if (boardOnceData != null) { // 글에 정보가 있는 경우
            bindBoardData(boardOnceData!!) // 게시글 내용 띄우기
        } else { // 글에 정보가 없는 경우
            if (postIdx.isNullOrEmpty()) { // 글의 번호 값이 없는 경우
                showPostErrorDialog()
            } else { // 글의 번호값이 존재하는 경우
                requestBoardOnce(postIdx!!)
            }
        }
    } // - onViewCreated method -

    /**
     * Loads the first attachment from NetworkManager.cdnUrl plus its fileUrl, with no
     * transformation. The counter appears only with more than one image and shows the total count,
     * e.g. 3 attachments give "+ 3" followed by the show_more_picture text. With no attachments,
     * the image gets no click listener.
     */
    private fun bindBoardData(boardOnceData: ResponseData.BoardOnceData) {
        try {
            val imageList = boardOnceData.boardAttachData
            if (!imageList.isNullOrEmpty()) {
                ImageLoader.with(this).load("${NetworkManager.cdnUrl}${imageList[0].fileUrl}").apply(RequestOptions.noTransformation()).into(cachedView<ImageView>(R.id.record_image)!!)

                if(imageList.size > 1) {
                    cachedView<TextView>(R.id.tv_image_num)!!.visibility = View.VISIBLE
                    cachedView<TextView>(R.id.tv_image_num)!!.text = "+ ${imageList.size}" + resources.getString(R.string.show_more_picture)
                    cachedView<TextView>(R.id.tv_image_num)!!.setOnClickListener(clickListener)
                }

                cachedView<ImageView>(R.id.record_image)!!.setOnClickListener(clickListener)
            }

            // The content visibility set here is read later by applyLayoutMargins, so that call
            // must stay after this block.
            if(boardOnceData.boardData?.contents.isNullOrEmpty()) {
                cachedView<HashTextView>(R.id.content)!!.visibility = View.GONE
            }else {
                cachedView<HashTextView>(R.id.content)!!.visibility = View.VISIBLE
                cachedView<HashTextView>(R.id.content)!!.text = boardOnceData.boardData!!.contents.toString()
            }

            // The author's userIdx is stored as the nickname's tag; the nickName branch of
            // clickListener reads it back as targetIdx.
            if(nameVisible) {
                cachedView<TextView>(R.id.nickName)!!.tag = boardOnceData.boardData!!.userIdx
                cachedView<TextView>(R.id.nickName)!!.setOnClickListener(clickListener)
                cachedView<TextView>(R.id.nickName)!!.text = boardOnceData.boardData!!.nickName
            }
            // A viewDate of "0" falls back to createDate, and the chosen date is formatted with a
            // leading apostrophe; if the chosen field is null, the text becomes null.
            cachedView<TextView>(R.id.date)!!.text =
                if (boardOnceData.boardData!!.viewDate == "0") {
                    boardOnceData.boardData!!.createDate?.let { "\'${MediaUtils().formatCreateDate(it)}" }
                } else {
                    boardOnceData.boardData!!.viewDate?.let { "\'${MediaUtils().formatCreateDate(it)}" }
                }
            // The raw name is set first and gets the bullet prefix only when non-empty, so a null
            // or empty place leaves the text blank without a stray bullet.
            cachedView<TextView>(R.id.place)!!.text = boardOnceData.boardData!!.placeName
            if(!boardOnceData.boardData!!.placeName.isNullOrEmpty()) {
                cachedView<TextView>(R.id.place)!!.text = "\u2022  ${boardOnceData.boardData!!.placeName}"
            }

            // The saved like state is applied before the listener is attached, so restoring it
            // does not send a like request.
            if(!boardOnceData.boardData!!.goodDate.isNullOrEmpty()) cachedView<Switch>(R.id.switch_good)!!.isChecked = true

            cachedView<Switch>(R.id.switch_good)!!.setOnCheckedChangeListener(goodCheckListener)

            // The like-list button is shown only to the post's own author, compared with the
            // stored userIdx, and only when goodCount is above 0. With exactly 1 like and the
            // switch checked, it is hidden; with 2 or more likes it is shown whatever the switch
            // state.
            if (boardOnceData.boardData!!.goodCount != null && boardOnceData.boardData!!.goodCount!!.toInt() > 0 && boardOnceData.boardData!!.userIdx == Preferences.getString("userIdx")) {
                if(boardOnceData.boardData!!.goodCount == 1) {
                    if(cachedView<Switch>(R.id.switch_good)!!.isChecked) {
                        cachedView<ImageView>(R.id.btn_show_pressed)!!.visibility = View.GONE
                    } else {
                        cachedView<ImageView>(R.id.btn_show_pressed)!!.visibility = View.VISIBLE
                    }
                } else {
                    cachedView<ImageView>(R.id.btn_show_pressed)!!.visibility = View.VISIBLE
                }
            }else {
                cachedView<ImageView>(R.id.btn_show_pressed)!!.visibility = View.GONE
            }


            applyLayoutMargins()

            cachedView<ImageView>(R.id.btn_show_pressed)!!.setOnClickListener(clickListener)
            cachedView<ImageView>(R.id.btn_reply)!!.setOnClickListener(clickListener)
            // The reply tag holds the post's postIdx, and the menu tag holds the author's userIdx,
            // which clickListener compares against the stored userIdx.
            cachedView<ImageView>(R.id.btn_reply)!!.tag = boardOnceData.boardData!!.postIdx
            cachedView<ImageView>(R.id.btn_board_menu)!!.setOnClickListener(clickListener)
            cachedView<ImageView>(R.id.btn_board_menu)!!.tag = boardOnceData.boardData!!.userIdx
        } catch (e: IndexOutOfBoundsException) {
            // Only an index error is caught, and every field after the failing statement stays
            // unbound.
            e.printStackTrace()
        }
    }

    /**
     * Only errorCode "0" changes the screen; other codes and transport failures are only logged,
     * leaving the screen unbound.
     */
    private fun requestBoardOnce(postIdx: String) {
        val minihomePageService = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val callMinihomePageData = minihomePageService.requestBoardOnce(postIdx)

        callMinihomePageData.enqueue(object : Callback<ResponseData.BoardOnceResponseData> {
            override fun onResponse(call: Call<ResponseData.BoardOnceResponseData>, response: Response<ResponseData.BoardOnceResponseData>) {
                com.orhanobut.logger.Logger.d("${response.body()?.message.toString()}")
                // The response can arrive after the view is destroyed; binding then would make
                // cachedView return null and the !! calls would throw.
                if (view == null) return

                if (response.body()?.message?.resultData?.errorCode == "0") {
                    val boardOnceData = response.body()?.message?.response
                    if (boardOnceData?.boardData != null) {
                        // Stored before binding so that clicks, menus and a later view recreation
                        // all use this response.
                        this@BoardOneFragment.boardOnceData = boardOnceData

                        bindBoardData(boardOnceData)
                    } else {
                        showPostErrorDialog()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.BoardOnceResponseData>, t: Throwable) {
                com.orhanobut.logger.Logger.d(t.toString())
            }
        })
    } // - requestBoardOnce method -

    /**
     * Confirming closes the dialog and pops the back stack, leaving a screen that has no post to
     * show.
     */
    private fun showPostErrorDialog() {
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            view?.let { it.findNavController().popBackStack() }
        }
        ConfirmDialog(activity, resources.getString(R.string.post_board_error), resources.getString(R.string.post_board_error_msg), resources.getString(R.string.confirm), null, listener).show()
    }

    /**
     * Holds the root view given at creation, not the clicked view, to reach the NavController.
     */
    private class BackClickListener(private val view: View?) : View.OnClickListener {
        override fun onClick(v: View?) {
            view?.findNavController()?.popBackStack()
        }
    } // - BackClickListener class -

    /**
     * Sets the nickname visibility from nameVisible, then the top margins of the content view and
     * the date. With the nickname shown and content visible, the margins are 10dp and 20dp; with
     * content hidden, 0 and 10dp. With the nickname hidden they are 24dp and 20dp, or 0 and 24dp
     * without content. The dp values are converted through ScreenDimens.
     */
    private fun applyLayoutMargins() {

        var imageTopMargin = 0
        var textTopMargin: Float

        val screenDimens = ScreenDimens(activity)

        if(nameVisible) {
            cachedView<TextView>(R.id.nickName)!!.visibility = View.VISIBLE
            if(cachedView<HashTextView>(R.id.content)!!.visibility == View.VISIBLE) {
                imageTopMargin = screenDimens.dpToPx(10f).toInt()
                textTopMargin = screenDimens.dpToPx(20f)
            } else {
                textTopMargin = screenDimens.dpToPx(10f)
            }
        } else {
            cachedView<TextView>(R.id.nickName)!!.visibility = View.GONE
            if(cachedView<HashTextView>(R.id.content)!!.visibility == View.VISIBLE) {
                imageTopMargin = screenDimens.dpToPx(24f).toInt()
                textTopMargin = screenDimens.dpToPx(20f)
            } else {
                textTopMargin = screenDimens.dpToPx(24f)
            }
        }

        // Despite its name, imageParams is the content view's layout params and receives
        // imageTopMargin.
        val imageParams = cachedView<HashTextView>(R.id.content)!!.layoutParams as ConstraintLayout.LayoutParams
        imageParams.topMargin = imageTopMargin

        val textParams = cachedView<TextView>(R.id.date)!!.layoutParams as ConstraintLayout.LayoutParams
        textParams.topMargin = textTopMargin.toInt()
    }

    /**
     * A dismiss-only listener, used for the report-complete dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener { override fun onClick(dialog: DialogInterface, which: Int) { dialog.dismiss() } }

    /**
     * Branch conditions are evaluated in order, and each resolves its view through cachedView, so
     * a view missing from the layout would throw when its branch is reached.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v!!.id) {
                // The image counter and the main image open the same viewer with the held post
                // data.
                cachedView<TextView>(R.id.tv_image_num)!!.id -> {
                    val bundle = Bundle()
                    bundle.putInt("parcelable_type", 0) // 구분값 포함
                    bundle.putParcelable("board_data", boardOnceData)
                    view?.findNavController()?.navigate(R.id.action_boardOneFragment_to_boardThreeFragment, bundle)
                }

                cachedView<ImageView>(R.id.record_image)!!.id -> {
                    val bundle = Bundle()
                    bundle.putInt("parcelable_type", 0) // 구분값 포함
                    bundle.putParcelable("board_data", boardOnceData)
                    view?.findNavController()?.navigate(R.id.action_boardOneFragment_to_boardThreeFragment, bundle)
                }

                // The like list is opened for this fragment's postIdx, not for a tag.
                cachedView<ImageView>(R.id.btn_show_pressed)!!.id -> {
                    val bundle = Bundle().apply {
                        putString("postIdx", postIdx)
                    }
                    view?.findNavController()?.navigate(R.id.action_boardOneFragment_to_goodListFragment, bundle)
                }

                cachedView<ImageView>(R.id.btn_reply)!!.id -> {
                    val bundle = Bundle().apply {
                        // The reply screen gets the author's userIdx as targetIdx together with
                        // the postIdx.
                        putString("targetIdx", boardOnceData?.boardData?.userIdx)
                        putString("postIdx", postIdx)
                    }
                    view?.findNavController()?.navigate(R.id.action_boardOneFragment_to_replyFragment, bundle)
                }

                // The author gets a two-item menu handled by showMyBoardMenu; anyone else gets one
                // item handled by showOptions. The tag is compared with the stored userIdx through
                // equals.
                cachedView<ImageView>(R.id.btn_board_menu)!!.id -> {
                    val list = ArrayList<String>()

                    if(Preferences.getString("userIdx") == cachedView<ImageView>(R.id.btn_board_menu)!!.tag) {
                        list.add(resources.getString(R.string.my_board_item1))
                        list.add(resources.getString(R.string.my_board_item2))

                        showMyBoardMenu(0, list.toTypedArray())
                    } else {
                        list.add(resources.getString(R.string.account_menu_item1))

                        showOptions(0, list.toTypedArray())
                    }
                }

                // The tag is set only when nameVisible is true; a null tag would become the string
                // "null".
                cachedView<TextView>(R.id.nickName)!!.id -> {
                    val bundle = Bundle()
                    bundle.putString("targetIdx", cachedView<TextView>(R.id.nickName)!!.tag.toString())
                    view?.findNavController()?.navigate(R.id.action_boardOneFragment_to_otherHomeFragment, bundle)
                }
            }
        }
    }

    /**
     * Toggling on sends a like and toggling off cancels one. Success callbacks set the same state
     * again, which does not notify the listener a second time, because a switch only notifies on
     * an actual change.
     */
    private val goodCheckListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if(isChecked) {
                requestGood()
            } else {
                requestCancelGood()
            }
        }
    }

    // == 공감 다는 함수 ==
    private fun requestGood() {
        val minihomePageService = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        // With a null postIdx no request is made, and the switch stays in its toggled state.
        val callGoodData = postIdx?.let { minihomePageService.requestGood(it) }

        callGoodData?.enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                com.orhanobut.logger.Logger.d("${response.body()?.message.toString()}")

                // Only "0" acts; "-2", "-3" and any other code leave the switch checked as the
                // user left it.
                when (response.body()?.message?.resultData?.errorCode) {
                    "0" -> { // 정상 처리
                        cachedView<Switch>(R.id.switch_good)?.isChecked = true
                    }
                    "-2" -> {

                    }
                    "-3" -> {

                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    private fun requestCancelGood() {
        val minihomePageService = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        // A null postIdx skips the request, as in requestGood.
        val callCancelGoodData = postIdx?.let { minihomePageService.requestCancelGood(it) }

        callCancelGoodData?.enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                com.orhanobut.logger.Logger.d("${response.body()?.message.toString()}")

                val errorCode = response.body()?.message?.resultData?.errorCode
                // Success here means ErrorCodeHandler.handleErrorCode returned true for the code;
                // otherwise the switch stays as toggled.
                if (errorCode != null && ErrorCodeHandler(activity).handleErrorCode(errorCode)) { // 정상 처리
                    cachedView<Switch>(R.id.switch_good)?.isChecked = false
                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    /**
     * dialogType 0 shows the author's menu list, and 1 shows the delete confirmation. Item 0 opens
     * EditBoardActivity with the current post's fields, and item 1 re-enters this method with type
     * 1.
     */
    private fun showMyBoardMenu(dialogType: Int, itemArr: Array<String>?) {
        when (dialogType) {
            0 -> { // 메뉴 선택
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    when(which) {
                        0 -> {
                            // Attachment file URLs are copied in attachment order; with no data
                            // the list stays empty.
                            val imageList = ArrayList<String>()
                            if(boardOnceData != null) {
                                if(boardOnceData!!.boardAttachData != null) {
                                    boardOnceData!!.boardAttachData?.forEachIndexed { index, e ->
                                        imageList.add(index, e.fileUrl)
                                    }
                                }
                            }
                            // Three parallel arrays sized to the attachment count, filled by
                            // matching fileUrl. For 3 attachments with face data matching only the
                            // second, each becomes [null, value, null]. They are null when there
                            // are no attachments.
                            val faceXYList = boardOnceData?.boardAttachData?.size?.let { arrayOfNulls<String>(it) }
                            val faceNickList = boardOnceData?.boardAttachData?.size?.let { arrayOfNulls<String>(it) }
                            val faceIdxList = boardOnceData?.boardAttachData?.size?.let { arrayOfNulls<String>(it) }
                            if(boardOnceData != null) {
                                if(boardOnceData!!.boardAttachData != null) {
                                    boardOnceData!!.boardAttachData!!.forEachIndexed { index, e ->
                                        if(boardOnceData!!.boardFaceData != null) {
                                            // face entries are stored at their attachment's index
                                            boardOnceData!!.boardFaceData!!.forEachIndexed { faceIndex, facedata ->
                                                if(e.fileUrl == facedata.fileUrl) {
                                                    facedata.faceXY?.let { a -> faceXYList?.set(index, a)  }
                                                    facedata.faceNickName?.let { a -> faceNickList?.set(index, a) }
                                                    facedata.faceUserIdx?.let { a -> faceIdxList?.set(index, a) }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            val intent = Intent(activity, EditBoardActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                            intent.putExtra("postIdx", postIdx)
                            intent.putExtra("CONTENT", boardOnceData?.boardData?.contents)
                            intent.putExtra("placeName", boardOnceData?.boardData?.placeName)
                            intent.putExtra("placeAddress", boardOnceData?.boardData?.placeAddress)
                            intent.putExtra("placeXY", boardOnceData?.boardData?.placeXY)
                            // Uses the same viewDate-or-createDate rule as the displayed date.
                            intent.putExtra("viewDate", boardOnceData?.boardData?.let { if (it.viewDate == "0") it.createDate else it.viewDate })
                            intent.putExtra("albumIdx", boardOnceData?.boardData?.albumIdx)
                            intent.putParcelableArrayListExtra("albumTitle",
                                boardOnceData?.albumData
                            )
                            intent.putExtra("feedYN", boardOnceData?.boardData?.feedYN)
                            intent.putExtra("postType", boardOnceData?.boardData?.postType)
                            intent.putExtra("openFriend", boardOnceData?.boardData?.openFriend)
                            intent.putExtra("faceXY", faceXYList)
                            intent.putExtra("faceNick", faceNickList)
                            intent.putExtra("faceIdx", faceIdxList)
                            // The cast picks the Serializable overload of putExtra; ArrayList
                            // implements Serializable.
                            intent.putExtra("imagesPath", imageList as Serializable)
                            startActivity(intent)
                        }
                        1 -> {
                            showMyBoardMenu(1, null)
                        }
                    }
                    dialog.dismiss()
                }
                itemArr?.let { ListDialog(activity, resources.getString(R.string.my_board_title), it, listener).show() }
            }

            // Confirming sends the delete request before closing the dialog.
            1 -> { // 글 삭제
                val listener = DialogInterface.OnClickListener { dialog, _ ->
                    requestRemoveBoard()
                    dialog.dismiss()
                }
                ConfirmDialog(activity, null, resources.getString(R.string.remove_board_msg), resources.getString(R.string.remove),
                    resources.getString(R.string.cancel), listener).show()
            }
        }
    }

    /**
     * On success, flags the host activity with setNavigationLocked and setUploadFlag, then pops
     * back. The cast assumes the host is MainHomeActivity and throws otherwise.
     */
    private fun requestRemoveBoard() {
        val minihomePageService = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        // A null postIdx skips the request entirely.
        val callBoardData = postIdx?.let { minihomePageService.requestRemoveBoard(it) }

        callBoardData?.enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                com.orhanobut.logger.Logger.d("${response.body().toString()}")

                val errorCode = response.body()?.message?.resultData?.errorCode
                if (errorCode != null && ErrorCodeHandler(activity).handleErrorCode(errorCode)) { // 정상 처리
                    (activity as MainHomeActivity).setNavigationLocked(true)
                    (activity as MainHomeActivity).setUploadFlag(true)
                    view?.findNavController()?.popBackStack()
                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    /**
     * Report flow. Type 0 lists the single report option, choosing it opens type 1 with two reason
     * strings, and type 2 shows the thank-you dialog after a successful report.
     */
    private fun showOptions(dialogType: Int, itemArr: Array<String>?) {
        when (dialogType) {
            0 -> {
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    if (which == 0) {
                        showOptions(1, arrayOf(resources.getString(R.string.board_declaration_item1), resources.getString(R.string.board_declaration_item2)))
                    }
                    dialog.dismiss()
                }
                itemArr?.let { ListDialog(activity, resources.getString(R.string.target_board_title), it, listener).show() }
            }

            1 -> {
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    itemArr?.get(which)?.let { requestDeclaration(it) }
                    dialog.dismiss()
                }
                itemArr?.let { ListDialog(activity, resources.getString(R.string.declaration_title), it, listener).show() }
            }

            2 -> { // 신고 완료
                ConfirmDialog(activity, resources.getString(R.string.thank_you), resources.getString(R.string.declaration_complete_msg), resources.getString(R.string.confirm), null, DismissClickListener).show()
            }
        }
    }

    private fun requestDeclaration(itemName: String) {
        val userService = NetworkManager.getRetrofitService(UserInterface::class.java)
        // The chosen item's text is wrapped in DeclarationMsgBody as the request body.
        val callDeclarationData = userService.requestDeclaration(RequestBodyData.DeclarationMsgBody(itemName))

        callDeclarationData.enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onResponse(call: Call<ResponseData.NotResultResponseData>,
                                    response: Response<ResponseData.NotResultResponseData>
            ) {
                com.orhanobut.logger.Logger.d("${response.body().toString()}")

                // Other codes and failures show nothing to the user.
                if (response.body()?.message?.resultData?.errorCode == "0") { // 정상 처리
                    showOptions(2, null)
                }
            }

            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                com.orhanobut.logger.Logger.d("$t")
            }
        })
    }

    /**
     * Lazily creates the map, then looks up the id. On a miss it calls findViewById on the current
     * root and stores the result. A stored null reads back as a miss, so a later call searches
     * again. It returns null without caching when the fragment has no view. The unchecked cast
     * throws ClassCastException at the call site if T does not match the view.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> cachedView(id : Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            val currentView = view ?: return null
            v = currentView.findViewById(id)
            viewCache!![id] = v
        }
        return v as T?
    }

    /**
     * Empties the cache but keeps the map, so the next cachedView call searches the new view.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Created on first use by cachedView, and emptied by clearViewCache on view destruction.
     */
    private var viewCache: HashMap<Int, View?>? = null
}
