/*
 * Binds board posts held in an ArrayList to item_board_mini_hp rows and turns taps on a row into
 * PostListener callbacks, dialogs or network requests. bindItem fills each RecordViewHolder and
 * wires its listeners, then adjustMargins sets the spacing again from whether the content text is
 * shown. The menu button starts a chain of dialogs (a menu list, a list of reasons, then a
 * thank-you dialog), and the middle step posts the chosen reason through sendDeclaration. The good
 * switch calls requestGood or cancelGood, and their callbacks set the switch only when the
 * server's errorCode is "0". updateItems replaces the list contents in place and dispatches the
 * changes that DiffUtil computes with PostIdxDiffCallback.
 */
package com.evdefen.record.friends.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.friends.adapter.diff.PostIdxDiffCallback
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.listener.PostListener
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BoardAdapter2(
    private val activity: Activity,
    private val items: ArrayList<ResponseData.BoardListData>,
    private val postListener : PostListener?
) : RecyclerView.Adapter<RecordViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        bindHolder(holder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int) : RecordViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own params are kept.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_board_mini_hp, parent, false)
        return RecordViewHolder(itemView)
    }

    fun bindHolder(holder: RecordViewHolder, position: Int) {
        bindItem(holder,position)
    }

    /**
     * The margins follow content visibility: when content is shown, content gets 10dp and the date
     * 20dp above it; when it is gone, content gets 0 and the date 10dp. Any margins bindItem set
     * before this call are overwritten by these values.
     */
    private fun adjustMargins(holder: RecordViewHolder) {
        val dimens = ScreenDimens(activity)
        holder.nickName.visibility = View.VISIBLE
        val top : Int
        val date : Int

        if (holder.content.visibility == View.VISIBLE) {
            top = dimens.dpToPx(10f).toInt()
            date = dimens.dpToPx(20f).toInt()
        } else {
            top = 0
            date = dimens.dpToPx(10f).toInt()
        }
        // The existing LayoutParams objects are changed directly, so this assumes both views sit
        // inside a ConstraintLayout, or the cast throws.
        val contentParams = holder.content.layoutParams as ConstraintLayout.LayoutParams
        contentParams.topMargin = top
        val dateParams = holder.date.layoutParams as ConstraintLayout.LayoutParams
        dateParams.topMargin = date
    }

    /**
     * A stateless singleton, so the same instance can serve every confirm dialog.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * purpose picks the step of the chain: 0 shows the menu list, 1 shows the declaration reasons,
     * and 2 shows the thank-you dialog. Steps 0 and 1 need a non-null strings array and show
     * nothing without one.
     */
    private fun showDialog(purpose : Int,strings : Array<String>?) {
        when(purpose) {
            0 -> {
                val listener = object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Only the first menu entry (index 0) leads to the reason list; the dialog
                        // is dismissed whatever was picked.
                        when(which) {
                            0 -> {
                                val items = ArrayList<String>().apply {
                                    this.add(activity.resources.getString(R.string.board_declaration_item1))
                                    this.add(activity.resources.getString(R.string.board_declaration_item2))
                                }
                                showDialog(1,items.toTypedArray())
                            }
                        }
                        dialog.dismiss()
                    }
                }
                strings?.let {
                    ListDialog(activity,activity.resources.getString(R.string.target_board_title),it,listener).show()
                }
            }
            1 -> {
                val listener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        strings?.let{
                            // which is the index of the tapped row, so it picks the reason text
                            // that was shown; for example, tapping the second row sends the
                            // board_declaration_item2 text.
                            val msg = it[which]
                            sendDeclaration(msg)
                        }
                        dialog.dismiss()
                    }
                }
                strings?.let {
                    ListDialog(activity,activity.resources.getString(R.string.declaration_title),it,listener).show()
                }
            }
            2 -> {
                ConfirmDialog(activity,activity.resources.getString(R.string.thank_you),activity.resources.getString(R.string.declaration_complete_msg),activity.resources.getString(R.string.confirm),null,DismissListener).show()
            }
        }
    }

    /**
     * Posts the reason text as a DeclarationMsgBody. A failure is only logged, and only an
     * errorCode of "0" leads on to the thank-you dialog.
     */
    private fun sendDeclaration(msg : String) {
        val api = NetworkManager.getRetrofitService(UserInterface::class.java)
        api.requestDeclaration(RequestBodyData.DeclarationMsgBody(msg)).enqueue(
            object : Callback<ResponseData.NotResultResponseData> {
                override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                    com.orhanobut.logger.Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<ResponseData.NotResultResponseData>,
                    response: Response<ResponseData.NotResultResponseData>
                ) {
                    com.orhanobut.logger.Logger.d("${response.body()}")
                    when(response.body()?.message?.resultData?.errorCode) {
                        "0" -> {
                            showDialog(2,null)
                        }
                    }
                }
            }
        )
    }

    /**
     * Shared by pageCount and the menu button, and it branches on the id of the view that was
     * tapped.
     */
    private val clickListener = View.OnClickListener {
        when(it.id) {
            R.id.btn_show_pressed -> {
                postListener?.onPostIdx(it.tag.toString())
            }
            R.id.btn_board_menu -> {
                val items = ArrayList<String>().apply {
                    this.add(activity.resources.getString(R.string.account_menu_item1))
                }
                showDialog(0,items.toTypedArray())
            }
            R.id.tv_image_num -> {
                // The tag holds the position from bindItem, set in the pageCount branch, and it
                // picks the post sent with parcelable_type 1.
                val position = it.tag as Int
                val bundle = Bundle().apply {
                    this.putInt("parcelable_type",1)
                    this.putParcelable("board_data",items[position])
                }
                postListener?.onPostBundle(bundle)
            }
        }
    }

    /**
     * On "0" the switch is set to checked; because CompoundButton only calls its listener when the
     * state actually changes, setting the value the user already chose does not send a second
     * request. Other codes and failures leave the switch as the user left it.
     */
    class AddGoodCallback(private val api : MinihomePageInterface, private val button : CompoundButton) : Callback<ResponseData.NotResultResponseData>{
        override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
            com.orhanobut.logger.Logger.d(t.toString())
        }

        override fun onResponse(
            call: Call<ResponseData.NotResultResponseData>,
            response: Response<ResponseData.NotResultResponseData>
        ) {
            com.orhanobut.logger.Logger.d("${response.body()?.message}")
            when(response.body()?.message?.resultData?.errorCode) {
                "0" -> {
                    button.isChecked = true
                }
                "-2" -> {

                }
                "-3" -> {

                }
            }
        }
    }

    /**
     * The mirror of AddGoodCallback for the cancel request: only "0" sets the switch to unchecked.
     */
    class CancelGoodCallback(private val api : MinihomePageInterface, private val button : CompoundButton) : Callback<ResponseData.NotResultResponseData> {
        override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
            com.orhanobut.logger.Logger.d(t.toString())
        }

        override fun onResponse(
            call: Call<ResponseData.NotResultResponseData>,
            response: Response<ResponseData.NotResultResponseData>
        ) {
            com.orhanobut.logger.Logger.d("${response.body()?.message}")
            when(response.body()?.message?.resultData?.errorCode) {
                "0" -> {
                    button.isChecked = false
                }
                "-2" -> {

                }
                "-3" -> {

                }
            }
        }
    }

    /**
     * superIdx is the post's postIdx from bindItem, and the button is passed along so the callback
     * can set its state.
     */
    private fun requestGood(superIdx : String,button : CompoundButton) {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        api.requestGood(superIdx).enqueue(AddGoodCallback(api,button))
    }

    private fun cancelGood(superIdx: String,button: CompoundButton) {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        api.requestCancelGood(superIdx).enqueue(CancelGoodCallback(api,button))
    }

    private val checkedListener = object : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            if (checked) {
                requestGood(button.tag.toString(),button)
            } else {
                cancelGood(button.tag.toString(),button)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(holder: RecordViewHolder, position: Int) {
        val item = items[position]

        // The image URL is cdnUrl with the post's fileUrl appended, and noTransformation keeps
        // Glide from cropping or fitting the image.
        ImageLoader.with(activity).load(NetworkManager.cdnUrl + item.fileUrl).apply(com.bumptech.glide.request.RequestOptions.noTransformation()).into(holder.recordImage)

        holder.recordImage.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time, so a
            // recycled or moved row opens the post now at that position; NO_POSITION means the row
            // has no current item and the tap is ignored.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val bundle = Bundle().apply {
                this.putInt("parcelable_type", 1)
                this.putParcelable(
                    "board_data",
                    items[pos]
                )
            }
            postListener?.onPostBundle(bundle)
        }

        // The counter shows only for two or more attachments; with 3 the text is "+ 3" followed by
        // the show_more_picture string.
        if (item.boardAttachData.size > 1) {
            holder.pageCount.visibility = View.VISIBLE
            holder.pageCount.text = "+ ${item.boardAttachData.size}${activity.resources.getString(R.string.show_more_picture)}"
            holder.pageCount.tag = position
            holder.pageCount.setOnClickListener(clickListener)
        } else {
            holder.pageCount.visibility = View.GONE
        }

        holder.nickName.text = item.nickName
        holder.nickName.setOnClickListener {
            item.userIdx?.let {
                postListener?.onPostEdit(it)
            }
        }

        // With no contents the content view is hidden, and the date margin set here is later
        // recomputed by adjustMargins.
        if (item.contents.isNullOrEmpty()) {
            holder.content.visibility = View.GONE

            val params = holder.date.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenDimens(activity).dpToPx(10f).toInt()
        } else {
            holder.content.visibility = View.VISIBLE
            holder.content.text = item.contents

            val params = holder.content.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenDimens(activity).dpToPx(10f).toInt()

            val dateParams = holder.date.layoutParams as ConstraintLayout.LayoutParams
            dateParams.topMargin = ScreenDimens(activity).dpToPx(20f).toInt()
        }

        // A view date of "0" means none is set, so the creation date is shown instead
        holder.date.text = if (item.viewDate == "0") {
            // Both dates are shown with a leading apostrophe; if the chosen date is null, the text
            // becomes null and the view is blank.
            item.createDate?.let { "'${MediaUtils().formatCreateDate(it)}" }
        } else {
            item.viewDate?.let { "'${MediaUtils().formatCreateDate(it)}" }
        }

        holder.place.text = item.placeName

        // A non-empty place name is shown with a middle-dot prefix, so "Park" becomes "· Park";
        // otherwise the plain value set above stays.
        if (item.placeName.isNullOrEmpty()) {

        } else {
            holder.place.text = "· ${item.placeName}"
        }

        // The old listener is removed first so that setting the state of a recycled switch does
        // not fire a good or cancel request for this post.
        holder.goodSwitch.setOnCheckedChangeListener(null)
        if (item.goodDate.isNullOrEmpty()) {
            holder.goodSwitch.isChecked = false
        } else {
            holder.goodSwitch.isChecked = true
        }

        // The lambda reads postIdx from the item bound here; if postIdx is null, a toggle only
        // changes the switch and sends nothing.
        holder.goodSwitch.setOnCheckedChangeListener { btn, checked ->
            item.postIdx?.let {
                if (checked) {
                    requestGood(it,btn)
                } else {
                    cancelGood(it,btn)
                }
            }
        }

        holder.pressedButton.visibility = View.GONE

        adjustMargins(holder)

        holder.replyButton.setOnClickListener {
            item.postIdx?.let {
                // userIdx is passed as it is and may be null, while postIdx must be present for
                // the callback to run.
                postListener?.onPostPair(it,item.userIdx)
            }
        }

        // The menu tap goes through clickListener's btn_board_menu branch, which opens the first
        // step of the dialog chain.
        holder.menuButton.setOnClickListener(clickListener)
        holder.menuButton.tag = item.userIdx
    }

    fun updateItems(newItems : List<ResponseData.BoardListData>) {
        // calculateDiff has to run before clear(), because the callback is handed this same items
        // list and reads its old contents while the diff is computed. The updates are dispatched
        // at once, in step with the list.
        val result = DiffUtil.calculateDiff(PostIdxDiffCallback(items,newItems))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this@BoardAdapter2)
    }
}
