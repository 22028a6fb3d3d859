/*
 * Shows board posts in a RecyclerView, one row per entry of the shared items list, and turns taps
 * on a row into network calls, dialogs or BoardListener callbacks. bindItem fills each row and
 * attaches two shared listeners, which read a row position or post index back from view tags. The
 * menu button starts a chain of dialogs through showDialog, whose type number picks the step: 0
 * and 1 lead to a report, 2 thanks the user, and 3 and 4 edit or delete the viewer's own post. A
 * delete replaces the list through updateItems, which diffs old against new contents and then
 * refills the same list object.
 */
package com.evdefen.record.board.adapter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.board.adapter.diff.BoardListDiffCallback
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.listener.BoardListener
import com.evdefen.record.upload.EditBoardActivity
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * items is the list the adapter reads from and refills in place in updateItems, so the caller's
 * ArrayList changes with it. A null callback turns image, pressed-list and reply taps into no-ops.
 */
class BoardLinearAdapter ( private val activity: Activity, private val items: ArrayList<ResponseData.BoardListData>,
                     private val callback: BoardListener? ): RecyclerView.Adapter<RecordViewHolder>() {

    /**
     * The switch's tag holds the post's postIdx, set in bindItem; turning it on sends a like and
     * turning it off cancels it. bindItem detaches this listener while restoring a recycled row's
     * state.
     */
    private val checkListener = CompoundButton.OnCheckedChangeListener {
            button, b ->
        b.run { when(this) {
            true -> likeBoard(button.tag.toString(), button)
            else -> cancelLike(button.tag.toString(), button)
        }
        }
    }

    /**
     * Dispatches by view id, and each view carries a different tag: the attachment count label and
     * the menu button hold the row position as an Int, and the pressed-list button holds the
     * postIdx.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.record_image -> {
                // The tag goes through toString and toInt, so a tag that is not a decimal integer
                // throws NumberFormatException here.
                val index = it.tag.toString().toInt()
                callback?.onBoardLoaded(1, items[index])
            }
            R.id.tv_image_num -> {
               // A plain cast: bindItem stores the position as an Int, and any other tag type
               // throws ClassCastException.
               val num = it.tag as Int
                callback?.onBoardLoaded(1, items[num])
            }
            R.id.btn_show_pressed -> {
                callback?.onBoardIdx(it.tag.toString())
            }
            R.id.btn_board_menu -> {
                val count = it.tag as Int
                val uidx = items[count].userIdx
                val itItemArray = arrayListOf<String>()

                var isManagerAlert = 0
                var postIdx : String? = null

                // A match with the stored viewer userIdx gives the owner menu (type 3, two
                // entries, postIdx carried along); any other poster gives the one-entry menu (type
                // 0) with postIdx left null.
                when(uidx == Preferences.getString("userIdx")) {
                    true -> {
                        isManagerAlert = 3
                        postIdx = items[count].postIdx
                        with(itItemArray) {
                            add(activity.resources.getString(R.string.my_board_item1))
                            add(activity.resources.getString(R.string.my_board_item2))
                        }
                    }
                    else -> {
                        isManagerAlert = 0
                        with(itItemArray) {
                            add(activity.resources.getString(R.string.account_menu_item1))
                        }
                    }
                }
                val t = itItemArray.toTypedArray()
                showDialog(isManagerAlert, t, postIdx, count)
            }
            else -> return@OnClickListener
        }
    }

    /**
     * type picks the step: 0 other user's post menu, 1 report reasons, 2 report done, 3 own post
     * menu, 4 delete confirmation. Any other type shows nothing, and types 0, 1 and 3 return
     * without a dialog when itemArray is null.
     */
    private fun showDialog(type: Int, itemArray: Array<String>?, postIdx: String?, position: Int?) {
        when(type) {
            0 -> {
                // target user board
                val listener = DialogInterface.OnClickListener {
                            dialogInterface, i->
                    when(i) {
                        // Only the first entry of the other-user menu leads on, to a list of two
                        // report reasons; any other pick just closes the dialog.
                        0 -> {
                            val itemArray = arrayListOf<String>().run {
                                add(activity.resources.getString(R.string.board_declaration_item1))
                                add(activity.resources.getString(R.string.board_declaration_item2))
                                toTypedArray()
                            }
                            showDialog(1, itemArray, null, position)
                        }
                        else -> {}
                    }
                    dialogInterface.dismiss()
                }
                itemArray?.let { ListDialog(activity, activity.resources.getString(R.string.target_board_title), itemArray, listener).show() } ?: return
            }
            1 -> {
                // target user board declaration reason
                val listener = DialogInterface.OnClickListener {
                        dialogInterface, i ->
                    itemArray?.get(i)?.run { reportBoard(this) }
                    dialogInterface.dismiss()
                }
                itemArray?.let { ListDialog(activity, activity.resources.getString(R.string.declaration_title), itemArray, listener).show() } ?: return
            }
            2 -> {
                val title = activity.resources.getString(R.string.thank_you)
                val msg = activity.resources.getString(R.string.declaration_complete_msg)
                val okButton = activity.resources.getString(R.string.confirm)
                // DismissClickListener only closes the dialog, so the thank-you has no further
                // effect.
                ConfirmDialog(activity, title, msg, okButton, null, DismissClickListener).show()
            }
            3 -> {
                //my board manager
                val listener = DialogInterface.OnClickListener { dialogInterface, i ->
                        when(i) {
                            0 -> {
                                // Edit: the row's data is packed into extras for
                                // EditBoardActivity. The three face arrays are sized to
                                // boardFaceData and filled by index, so 3 faces give three arrays
                                // of length 3 whose entry i comes from face i; a null
                                // boardFaceData leaves all three null.
                                val dd = position?.let { items[it] }
                                dd?.let { item ->
                                    val attachData = item.boardAttachData
                                    val placeXY = item.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                    val faceNick = item.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                    val faceIdx = item.boardFaceData?.let { arrayOfNulls<String>(it.size) }
                                    val imagesPath = arrayListOf<String?>()
                                    // index always equals the list's current size here, so
                                    // add(index, …) appends the URLs in attachment order.
                                    attachData?.forEachIndexed { index, boardAttachData -> imagesPath.add(index, boardAttachData.fileUrl) }
                                    item.boardFaceData?.forEachIndexed { index, goodData -> with(goodData) { placeXY?.set(index, faceXY); faceNick?.set(index, faceNickName); faceIdx?.set(index, faceUserIdx) } }
                                    item.apply {
                                        Intent(activity, EditBoardActivity::class.java).run {
                                            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                                            putExtra("postIdx", postIdx)
                                            putExtra("CONTENT", contents)
                                            putExtra("placeName", placeName)
                                            putExtra("placeAddress", placeAddress)
                                            putExtra("placeXY", item.placeXY)
                                            // Same date rule as the row text: a viewDate of "0"
                                            // falls back to createDate.
                                            putExtra("viewDate", if (viewDate == "0") createDate else viewDate)
                                            putExtra("albumIdx", albumIdx)
                                            putExtra("feedYN", feedYN)
                                            putExtra("postType", postType)
                                            putExtra("openFriend", openFriend)
                                            // The local placeXY holds face coordinates and shadows
                                            // the item's field, which is why the place extra above
                                            // is read as item.placeXY.
                                            putExtra("faceXY", placeXY)
                                            putExtra("faceNick", faceNick)
                                            putExtra("faceIdx", faceIdx)
                                            putExtra("imagesPath", imagesPath)
                                            activity.startActivity(this)
                                        }
                                    }
                                }
                            }
                            1 -> {
                                // The second entry opens the delete confirmation with the same
                                // postIdx and position.
                                showDialog(4, null, postIdx, position)
                            }
                        }
                    dialogInterface.dismiss()
                }
                itemArray?.let { ListDialog(activity, activity.resources.getString(R.string.my_board_title), it, listener).show() } ?: return
            }
            4 -> {
                val listener = DialogInterface.OnClickListener {
                        dialogInterface, _ ->
                    postIdx?.run { removeBoard(this, position) }
                    dialogInterface.dismiss()
                }
                val msg = activity.resources.getString(R.string.remove_board_msg)
                val positive = activity.resources.getString(R.string.remove)
                val negative = activity.resources.getString(R.string.cancel)
                ConfirmDialog(activity, null, msg, positive, negative, listener).show()
            }
        }
    }

    /**
     * Sends the reason and logs the body; only an errorCode of "0" leads to the thank-you dialog,
     * and failures are only logged. Type 2 never reads its position argument.
     */
    private fun reportBoard(ment: String) {
        NetworkManager.getRetrofitService(UserInterface::class.java).requestDeclaration(RequestBodyData.DeclarationMsgBody(ment))
            .enqueue(object : Callback<ResponseData.NotResultResponseData> {
                override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<ResponseData.NotResultResponseData>,
                    response: Response<ResponseData.NotResultResponseData>
                ) {
                    Logger.d(response.body().toString())
                    response.body()?.run {
                        val error = this.message?.resultData?.errorCode
                        when (error == "0") {
                            true -> showDialog(2, null, null, R.id.position)
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    /**
     * The server call is by postIdx; GoodCallback sets the switch again when the server answers
     * "0".
     */
    private fun likeBoard(idx: String, button: CompoundButton) {
        val miniPageRetrofit = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val call = miniPageRetrofit.requestGood(idx)
        call.enqueue(GoodCallback(miniPageRetrofit, button))
    }

    /**
     * Mirrors likeBoard, with GoodCancelCallback turning the switch off on "0".
     */
    private fun cancelLike(idx: String, button: CompoundButton) {
        val miniPageRetrofit = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val call = miniPageRetrofit.requestCancelGood(idx)
        call.enqueue(GoodCancelCallback(miniPageRetrofit, button))
    }

    /**
     * Sets the upload flag when activity is a MainHomeActivity. The row is dropped only when
     * handleErrorCode returns true and a position is known.
     */
    private fun removeBoard(idx: String, position: Int?) {
        val miniPageRetrofit = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        val call = miniPageRetrofit.requestRemoveBoard(idx)
        call.enqueue(object : Callback<ResponseData.NotResultResponseData> {
            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<ResponseData.NotResultResponseData>,
                response: Response<ResponseData.NotResultResponseData>
            ) {
                Logger.d(response.body().toString())
                response.body()?.message?.resultData?.errorCode?.let { code ->
                    if (ErrorCodeHandler(activity).handleErrorCode(code)) {
                        position?.let { index ->
                            (activity as? MainHomeActivity)?.isUploadFlag = true
                            // A copy is edited rather than items, so updateItems can diff the old
                            // rows against the new list; 5 rows with index 2 give a new list of 4
                            // without the third post.
                            val arrayData = arrayListOf<ResponseData.BoardListData>().apply {
                                addAll(items)
                                removeAt(index)
                            }
                            updateItems(arrayData)
                        }
                    }
                }
            }
        })
    }

    /**
     * Must run after the content view's visibility is set, since that visibility picks the
     * margins: visible content gets 24dp above it and 20dp above the date, hidden content gets 0
     * and 24dp. Its values are the final ones for the row.
     */
    private fun adjustMargins(holder: RecordViewHolder) {
        val dimens = ScreenDimens(activity)
        holder.nickName.visibility = View.GONE
        val textViewMargin: Int
        val dateMargin: Int

        when (holder.content.visibility == View.VISIBLE) {
            true -> {
                textViewMargin = dimens.dpToPx(24f).toInt()  // 24dp에 해당하는 픽셀값
                dateMargin = dimens.dpToPx(20f).toInt()
            }
            else -> {
                textViewMargin = 0  // 0dp에 해당하는 픽셀값
                dateMargin = dimens.dpToPx(24f).toInt()  // 24dp에 해당하는 픽셀값
            }
        }
        val contentParams = holder.content.layoutParams as ConstraintLayout.LayoutParams
        val dateParams = holder.date.layoutParams as ConstraintLayout.LayoutParams
        contentParams.topMargin = textViewMargin
        dateParams.topMargin = dateMargin
    }



    private fun bindItem(holder: RecordViewHolder, position: Int) {
        val item = items[position]

        // Loads cdnUrl plus the row's fileUrl. Both listener methods return false, which in Glide
        // leaves the result to the normal target handling.
        ImageLoader.with(activity).asDrawable().load(NetworkManager.cdnUrl + item.fileUrl).listener(object: RequestListener<Drawable>{
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Handler() binds to the current thread's looper; posting starts the fallback
                // image load after the failing request's callback has returned instead of inside
                // it.
                Handler().post{ ImageLoader.with(activity).load(R.drawable.empty_fail_drawable).into(holder.image) }
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

        }).apply(com.bumptech.glide.request.RequestOptions.noTransformation()).into(holder.image)
            .also {
                // The tap hands over the item captured at bind time.
                holder.image.setOnClickListener{
                    callback?.onBoardLoaded(1, item)
                }
            }
        // The count label appears only with more than one attachment: 3 attachments show "+ 3"
        // followed by the show_more_picture text, and the tag keeps the row position for
        // clickListener.
        if (item.boardAttachData.size > 1) {
            holder.countText.apply {
                visibility = View.VISIBLE
                val cnt = item.boardAttachData.size
                val text = "+ $cnt${activity.resources.getString(R.string.show_more_picture)}"
                setText(text)
                tag = position
                setOnClickListener(clickListener)
            }
        } else {
            holder.countText.visibility = View.GONE
        }
        // 내용이 비어있을 때
        if (item.contents.isNullOrEmpty()) {
            // The margins set in both branches are overwritten by adjustMargins further down.
            holder.content.visibility = View.GONE
            // textView의 top 마진
            val constraintLayoutParams = holder.date.layoutParams as ConstraintLayout.LayoutParams
            val dpToPx = ScreenDimens(activity).dpToPx(24f)
            constraintLayoutParams.topMargin = dpToPx.toInt()

        } else {
            holder.content.visibility = View.VISIBLE
            holder.content.text = item.contents

            val constraintLayoutParams1 = holder.content.layoutParams as ConstraintLayout.LayoutParams
            val dpToPx1 = ScreenDimens(activity).dpToPx(24f)
            constraintLayoutParams1.topMargin = dpToPx1.toInt()

            val constraintLayoutParams2 = holder.date.layoutParams as ConstraintLayout.LayoutParams
            val dpToPx2 = ScreenDimens(activity).dpToPx(20f)
            constraintLayoutParams2.topMargin = dpToPx2.toInt()
        }

        // A viewDate of "0" means the create date is shown; either date gets a leading apostrophe,
        // and a null date leaves the text null.
        val dateText = when(item.viewDate == "0") {
            true -> item.createDate?.let { "'" + MediaUtils().formatCreateDate(it) }
            else -> item.viewDate?.let { "'" + MediaUtils().formatCreateDate(it) }
        }
        holder.date.text = dateText
        // The place is prefixed with "· ", or left blank when there is none.
        holder.place.text = if (!item.placeName.isNullOrEmpty()) "· " + item.placeName else ""
        // A non-empty goodDate marks the post as liked by the viewer. The listener is taken off
        // first, so that setting a recycled row's switch does not send a like for this post.
        holder.goodSwitch.setOnCheckedChangeListener(null)
        holder.goodSwitch.isChecked = !item.goodDate.isNullOrEmpty()
        holder.goodSwitch.tag = item.postIdx
        holder.goodSwitch.setOnCheckedChangeListener(checkListener)

        // A null goodCount counts as 0.
        val goodCount = item.goodCount?: 0

        // The pressed-list button shows only on the viewer's own liked posts, and stays hidden
        // when the only like is the viewer's: count 1 with the switch on hides it, count 1 with it
        // off or count 2 shows it.
        if (goodCount > 0 && item.userIdx == Preferences.getString("userIdx")) {
            if (goodCount == 1 && holder.goodSwitch.isChecked) {
                holder.pressedButton.visibility = View.GONE
            } else {
                holder.pressedButton.visibility = View.VISIBLE
            }
            holder.pressedButton.apply {
                tag = item.postIdx
                setOnClickListener(clickListener)
            }
        } else {
            holder.pressedButton.visibility = View.GONE
        }

        adjustMargins(holder)

        // The postIdx tag is set only once the reply button is tapped, not at bind time.
        holder.replyButton.setOnClickListener {
            callback?.onBoardPair(item.postIdx, item.userIdx)
            holder.replyButton.tag = item.postIdx
        }

        holder.menuButton.setOnClickListener(clickListener)
        // The position tag is what the btn_board_menu branch of clickListener reads back.
        holder.menuButton.tag = position
    }

    /**
     * The diff is computed before items is cleared, as the callback compares against that same
     * list. newItems must not be items itself, since clearing first would leave both empty.
     */
    fun updateItems(newItems: List<ResponseData.BoardListData>) {
        val diffResult = DiffUtil.calculateDiff(BoardListDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        // RecyclerView is notified at once, so the list and its notifications stay in step.
        diffResult.dispatchUpdatesTo(this@BoardLinearAdapter)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) = bindHolder(holder, position)

    private fun bindHolder(holder: RecordViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder = inflateHolder(parent, viewType)

    private fun inflateHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_board_mini_hp, parent, false).let { RecordViewHolder(it) }
    }

}
