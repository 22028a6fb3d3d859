/*
 * Binds board posts to rows of a vertical album list and carries out each row's actions over the
 * network. A bind loads the post image, text, place, date and like state into the holder, then
 * wires taps either to the optional page listener or to dialogs. The dialogs step through type
 * numbers: showDialog goes from the report menu (0) to the reasons (1) to a thank-you (2), and
 * showBoardMenu goes from the owner's edit/remove list (0) to a remove confirm (1). Results arrive
 * in Retrofit callbacks, and a confirmed removal is applied through updateList's diff.
 */
package com.evdefen.record.board.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.board.adapter.diff.BoardListDiffCallbackSecond
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData.DeclarationMsgBody
import com.evdefen.record.network.data.ResponseData.BoardAttachData
import com.evdefen.record.network.data.ResponseData.BoardFaceData
import com.evdefen.record.network.data.ResponseData.BoardListData
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import com.evdefen.record.pageFragment.listener.AlbumListener
import com.evdefen.record.upload.EditBoardActivity
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * items is the caller's own list: updateList clears and refills it in place, and every pos below
 * is an index into it. When pageListener is null, album taps, image bundles and reply taps do
 * nothing.
 */
class VerticalAlbumBoardAdapter(private val act: Activity,
                    private val items: ArrayList<BoardListData>,
                    private val pageListener: AlbumListener?)
    : RecyclerView.Adapter<BoardViewHolder2>() {

    /**
     * Chooses a dialog by type: 0 is the menu for someone else's post, 1 lists report reasons, and
     * 2 thanks the user after a report. Types 0 and 1 show nothing when ss is null, type 2 ignores
     * ss, and any other type does nothing.
     */
    private fun showDialog(type: Int, ss: Array<String>?) {
        when (type) {
            0 -> {
                // Only the first entry opens the reasons dialog; every tap, that one included,
                // then closes this menu, so the reasons dialog is shown before the menu goes away.
                val dialogListener = DialogInterface.OnClickListener { dialog, i ->
                    if (i == 0) {
                        val arrayList = ArrayList<String>()
                        arrayList.add(act.resources.getString(R.string.board_declaration_item1))
                        arrayList.add(act.resources.getString(R.string.board_declaration_item2))
                        val array = arrayList.toTypedArray()
                        showDialog(1, array)
                    }
                    dialog.dismiss()
                }
                ss?.let {
                    val title: String = act.resources.getString(R.string.target_board_title)
                    ListDialog(act, title, ss, dialogListener).show()
                }
            }

            1 -> {
                // i indexes ss, so sendDeclaration gets the chosen reason's text, not its index.
                val dialogListener = DialogInterface.OnClickListener { dialog, i ->
                    ss?.let { sendDeclaration(ss[i]) }
                    dialog.dismiss()
                }
                ss?.let {
                    val title: String = act.resources.getString(R.string.declaration_title)
                    ListDialog(act, title, ss, dialogListener).show()
                }
            }

            2 -> {
                val title: String = act.resources.getString(R.string.thank_you)
                val message: String = act.resources.getString(R.string.declaration_complete_msg)
                val positive: String = act.resources.getString(R.string.confirm)
                // Its confirm button only closes the dialog through DismissListener.
                ConfirmDialog(act, title, message, positive, null, DismissListener).show()
            }
        }
    }

    /**
     * Owner's menu by type: 0 lists edit at index 0 and remove at index 1, and 1 asks to confirm
     * removal. postIdx and pos are captured when the menu opens and carried into both steps.
     */
    private fun showBoardMenu(type: Int, ss: Array<String>?, postIdx: String?, pos: Int) {
        when (type) {
            0 -> {
                val dialogListener = DialogInterface.OnClickListener { dialog, i ->
                    when (i) {
                        0 -> {
                            val listData: BoardListData? = items[pos]
                            listData?.let {
                                // Attachment URLs are copied in attachment order, so imagesPath
                                // keeps the post's image order.
                                val arrayPath = ArrayList<String?>()
                                listData.boardAttachData?.forEachIndexed { index: Int, item: BoardAttachData ->
                                    arrayPath.add(index, item.fileUrl)
                                }
                                // Three parallel arrays with one slot per face entry, so slot i of
                                // faceXY, faceNick and faceIdx describes the same face; a null
                                // field leaves its slot null.
                                val faceXY = listData.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                val faceIdx = listData.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                val faceNick = listData.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                listData.boardFaceData?.forEachIndexed { index: Int, item: BoardFaceData ->
                                    item.faceXY?.let { faceXY?.set(index, it) }
                                    item.faceNickName?.let { faceNick?.set(index, it) }
                                    item.faceUserIdx?.let { faceIdx?.set(index, it) }
                                }
                                Intent(act, EditBoardActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    putExtra("postIdx", postIdx)
                                    putExtra("CONTENT", listData.contents)
                                    putExtra("placeName", listData.placeName)
                                    putExtra("placeAddress", listData.placeAddress)
                                    putExtra("placeXY", listData.placeXY)
                                    // A viewDate of "0" is replaced by createDate; any other
                                    // viewDate goes through unchanged.
                                    putExtra("viewDate", if (listData.viewDate == "0") listData.createDate else listData.viewDate)
                                    putExtra("albumIdx", listData.albumIdx)
                                    putExtra("feedYN", listData.feedYN)
                                    putExtra("postType", listData.postType)
                                    putExtra("openFriend", listData.openFriend)
                                    putExtra("faceXY", faceXY)
                                    putExtra("faceNick", faceNick)
                                    putExtra("faceIdx", faceIdx)
                                    putExtra("imagesPath", arrayPath)
                                    act.startActivity(this)
                                }
                            }
                        }
                        // Remove does not act yet: it re-enters as type 1 to ask for confirmation,
                        // and this menu then closes.
                        1 -> showBoardMenu(1, null, postIdx, pos)
                    }
                    dialog.dismiss()
                }
                ss?.let {
                    val title: String = act.resources.getString(R.string.my_board_title)
                    ListDialog(act, title, ss, dialogListener).show()
                }
            }

            1 -> {
                // The button index is ignored, so any click routed to this listener removes the
                // post.
                val dialogListener = DialogInterface.OnClickListener { dialog, _ ->
                    removeBoard(postIdx, pos)
                    dialog.dismiss()
                }
                val message: String = act.resources.getString(R.string.remove_board_msg)
                val positive: String = act.resources.getString(R.string.remove)
                val negative: String = act.resources.getString(R.string.cancel)
                ConfirmDialog(act, null, message, positive, negative, dialogListener).show()
            }
        }
    }

    /**
     * Dispatches on view id. For btn_show_pressed the tag holds the postIdx set in bindItem and
     * goes to onAlbumIdx. For tv_image_num the tag must be an Int row position, or the cast
     * throws, and that row is sent as a bundle with parcelable_type 1.
     */
    private val clickListener = View.OnClickListener { v ->
        when(v.id) {
            R.id.btn_show_pressed -> {
                pageListener?.onAlbumIdx(v.tag.toString())
            }

            R.id.tv_image_num -> {
                val pos = v.tag as Int
                Bundle().apply {
                    putInt("parcelable_type", 1)
                    putParcelable("board_data", items[pos])
                    pageListener?.onAlbumBundle(this)
                }
            }
        }
    }

    /**
     * Checked sends a like and unchecked sends a cancel for the postIdx in the tag. The switch
     * keeps the user's position while the request runs, and the callbacks set it again only on
     * code "0".
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { v, isChecked ->
        if (isChecked) {
            likeBoard(v.tag.toString(), v)
        } else {
            cancelLike(v.tag.toString(), v)
        }
    }

    /**
     * Reads contentView's visibility, so it must run after bindItem sets it. With content, the
     * text gets 24dp above it and the date 20dp; without content, the date alone gets 24dp. Both
     * views' layoutParams must be ConstraintLayout.LayoutParams, or the casts throw.
     */
    private fun updateLayout(holder: BoardViewHolder2) {
        val screen = ScreenDimens(act)
        var contentTopMargin = 0
        var dateTopMargin = 0
        // The nickname is hidden on every row of this list.
        holder.nickNameView.visibility = View.GONE
        if (holder.contentView.visibility == View.VISIBLE) {
            contentTopMargin = screen.dpToPx(24f).toInt()
            dateTopMargin = screen.dpToPx(20f).toInt()
        } else {
            contentTopMargin = 0
            dateTopMargin = screen.dpToPx(24f).toInt()
        }
        (holder.contentView.layoutParams as ConstraintLayout.LayoutParams).topMargin = contentTopMargin
        (holder.dateView.layoutParams as ConstraintLayout.LayoutParams).topMargin = dateTopMargin
    }

    /**
     * calculateDiff runs synchronously before items is cleared, so the callback still reads the
     * old rows. The notifications are sent at once, in step with the new rows.
     */
    fun updateList(newList: List<BoardListData>) {
        val callback = BoardListDiffCallbackSecond(items, newList)
        val res = DiffUtil.calculateDiff(callback)
        items.clear()
        items.addAll(newList)
        res.dispatchUpdatesTo(this@VerticalAlbumBoardAdapter)
    }

    /**
     * The request body is built from the reason text alone. Only code "0" opens the thank-you
     * dialog; other codes and failures are just logged.
     */
    private fun sendDeclaration(msg: String) {
        val userInterface =
            NetworkManager.getRetrofitService(UserInterface::class.java)
        val body = DeclarationMsgBody(msg)
        userInterface.requestDeclaration(body).enqueue(object :
            Callback<NotResultResponseData> {
            override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<NotResultResponseData>, response: Response<NotResultResponseData>) {
                Logger.d(response.body().toString())
                val errorCode = response.body()?.message?.resultData?.errorCode
                when(errorCode) {
                    "0" -> showDialog(2, null) // 신고 완료
                }
            }
        })
    }

    /**
     * A null postIdx sends nothing. The row leaves the list only when ErrorCodeHandler returns
     * true for the response code; a null code or a failure changes nothing.
     */
    private fun removeBoard(postIdx: String?, pos: Int) {
        val homeInterface = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        postIdx?.let {
            homeInterface.requestRemoveBoard(it).enqueue(object : Callback<NotResultResponseData> {
                override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<NotResultResponseData>,
                    response: Response<NotResultResponseData>
                ) {
                    Logger.d(response.body().toString())
                    val errorCode = response.body()?.message?.resultData?.errorCode
                    errorCode?.let {
                        val handleError = errorCode?.let { ErrorCodeHandler(act).handleErrorCode(it) }
                        if (handleError == true) {
                            (act as? MainHomeActivity)?.setNavigationLocked(true)
                            // A copy of items loses index pos and is diffed in through updateList,
                            // and a pos at or past the end throws IndexOutOfBoundsException. For
                            // example, removing pos 2 from five rows leaves four, and the old rows
                            // 3 and 4 move to 2 and 3.
                            val newList = ArrayList<BoardListData>()
                            newList.addAll(items)
                            newList.removeAt(pos)
                            updateList(newList)
                        }
                    }
                }
            })
        }
    }

    /**
     * Each call looks up the service again. The switch v is handed to the callback, which sets it
     * on success.
     */
    private fun likeBoard(postIdx: String, v: CompoundButton) {
        val minihomePageInterface =
            NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        minihomePageInterface.requestGood(postIdx).enqueue(LikeCallback(v))
    }

    private fun cancelLike(postIdx: String, v: CompoundButton) {
        val minihomePageInterface =
            NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        minihomePageInterface.requestCancelGood(postIdx).enqueue(CancelLikeCallback(v))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Public route to bindItem, used by onBindViewHolder.
     */
    fun bindHolder(holder: BoardViewHolder2, pos: Int) {
        bindItem(holder, pos)
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(holder: BoardViewHolder2, pos: Int) {
        // Only the post's own fileUrl is shown, prefixed with the CDN base, and drawn without
        // Glide's transformations.
        val url = NetworkManager.cdnUrl + items[pos].fileUrl

        ImageLoader.with(act)
            .load(url)
            .apply(com.bumptech.glide.request.RequestOptions.noTransformation())
            .into(holder.recordImage)

        // 이미지 유무에 따른 처리
        if (items[pos].boardAttachData.size > 1) {
            holder.imageCount.visibility = View.VISIBLE
            // With 3 attachments the label reads "+ 3" followed by the show_more_picture text;
            // with 0 or 1 it is hidden.
            holder.imageCount.text = "+ ${items[pos].boardAttachData.size}${act.resources.getString(R.string.show_more_picture)}"
            holder.imageCount.tag = pos
            // The label and the image both send the same bundle: parcelable_type 1 with this row
            // under board_data. The row is read from items at tap time, using the pos captured at
            // bind.
            holder.imageCount.setOnClickListener {
                Bundle().apply {
                    putInt("parcelable_type", 1)
                    putParcelable("board_data", items[pos])
                    pageListener?.onAlbumBundle(this)
                }
            }
        } else {
            holder.imageCount.visibility = View.GONE
        }
        holder.recordImage.setOnClickListener {
            Bundle().apply {
                putInt("parcelable_type", 1)
                putParcelable("board_data", items[pos])
                pageListener?.onAlbumBundle(this)
            }
        }

        // 내용 처리
        val content = items[pos].contents
        // Null and empty content are treated alike and hide the text; updateLayout then uses this
        // visibility for the margins.
        if (content.isNullOrEmpty()) {
            holder.contentView.visibility = View.GONE
        } else {
            holder.contentView.visibility = View.VISIBLE
            holder.contentView.text = content
        }

        // 날짜
        holder.dateView.text = items[pos].createDate?.let { "'" + MediaUtils().formatCreateDate(it) }

        // 장소명
        holder.placeView.text = items[pos].placeName

        // A non-empty goodDate checks the switch. The listener is taken off first, so that
        // setting a recycled row's switch does not send a like for this post.
        val goodDate = items[pos].goodDate
        holder.goodSwitch.setOnCheckedChangeListener(null)
        holder.goodSwitch.isChecked = !goodDate.isNullOrEmpty()
        // checkedListener reads the post from this tag; a null postIdx becomes the string "null".
        holder.goodSwitch.tag = items[pos].postIdx
        holder.goodSwitch.setOnCheckedChangeListener(checkedListener)

        // update 좋아요 보기 button
        val count = items[pos].goodCount
        // Shows the like-list button only on the viewer's own posts with a positive count.
        // Example: a count of 0 or null hides it, a count of 1 with the switch checked hides it,
        // and a count of 1 unchecked or a count of 2 shows it.
        if (count != null && count > 0 && items[pos].userIdx == Preferences.getString("userIdx")) {
            if (count == 1 && holder.goodSwitch.isChecked) {
                holder.showPressedButton.visibility = View.GONE
            } else {
                holder.showPressedButton.visibility = View.VISIBLE
            }
            holder.showPressedButton.apply {
                tag = items[pos].postIdx
                setOnClickListener(clickListener)
            }
        } else {
            holder.showPressedButton.visibility = View.GONE
        }

        // adjust layout
        updateLayout(holder)

        // 댓글 = postIdx, userIdx
        holder.replyButton.setOnClickListener { items[pos].postIdx?.let { it1 -> pageListener?.onAlbumPair(it1, items[pos].userIdx) } }

        // 게시글 메뉴 처리 (신고, 수정, 삭제)
        holder.boardMenuButton.setOnClickListener {
            val boardMenuList: ArrayList<String> = ArrayList()
            // Ownership is checked against the stored userIdx when the menu button is tapped, not
            // when the row was bound.
            if (Preferences.getString("userIdx") == items[pos].userIdx) {
                // 마이페이지
                boardMenuList.add(act.resources.getString(R.string.my_board_item1))
                boardMenuList.add(act.resources.getString(R.string.my_board_item2))
                val ss: Array<String> = boardMenuList.toTypedArray()
                showBoardMenu(0, ss, items[pos].postIdx, pos)
            } else {
                // 타인 페이지
                boardMenuList.add(act.resources.getString(R.string.account_menu_item1))
                val ss: Array<String> = boardMenuList.toTypedArray()
                showDialog(0, ss)
            }
        }
    }

    /**
     * type is ignored; every row uses the same layout.
     */
    fun inflateHolder(parent: ViewGroup, type: Int): BoardViewHolder2 {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_board_mini_hp, parent, false)
        return BoardViewHolder2(view)
    }

    override fun onBindViewHolder(holder: BoardViewHolder2, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder2 {
        return inflateHolder(parent, viewType)
    }
}
