/*
 * Shows one board post whose index comes from the "idx" intent extra: onCreate calls loadBoard,
 * and a successful response is stored in responseData and handed to bindData, which fills the
 * views and attaches the listeners. Shared state is boardIdx, used by every network call, and
 * responseData, read by the image click branches. The switch calls requestGood or cancelGood, and
 * each success sets the switch state. Two dialog chains start from the menu button: showDialog 0
 * to 1, then declareBoard, then showDialog 2; and showConfirmDialog 0 to 1, then removeBoard, then
 * leaving the screen.
 */
package com.evdefen.record.board

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData.DeclarationMsgBody
import com.evdefen.record.network.data.ResponseData.BoardOnceData
import com.evdefen.record.network.data.ResponseData.BoardOnceResponseData
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import com.evdefen.record.Preferences
import com.evdefen.record.utils.HashTextView
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MiniHPBoardActivity : AppCompatActivity() {
    /**
     * Assigned only in loadBoard's success path. The listeners that read it are attached in
     * bindData, which runs right after that assignment, so no click can reach it before it is set.
     */
    private lateinit var responseData: BoardOnceData
    /**
     * Taken from the "idx" extra. While it is null, requestGood, cancelGood and removeBoard do
     * nothing, because each runs its call inside boardIdx?.let.
     */
    private var boardIdx: String? = null

    /**
     * Fires on user toggles and also when code changes isChecked after it is attached. A success
     * callback that sets the state the switch already has does not fire it again, because
     * CompoundButton only notifies on a real change.
     */
    private val goodCheckListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
        if (isChecked){
            requestGood()
        } else {
            cancelGood()
        }
    }

    /**
     * One listener serves several views and picks a branch by comparing v.id with each view's id.
     * Navigation and menu branches return early; only the two image branches reach the shared
     * block at the end, which attaches responseData.
     */
    private val boardClickListener = object: View.OnClickListener{
        override fun onClick(v: View) {
            val intent: Intent
            when(v.id){
                findViewById<TextView>(Id.tv_image_num).id -> {
                    intent = Intent(this@MiniHPBoardActivity, ShowListActivity::class.java)
                }
                findViewById<ImageView>(Id.record_image).id -> {
                    // More than one attachment opens the list screen, otherwise the detail screen.
                    // For example, 3 attachments open ShowListActivity and 1 opens
                    // ShowDetailActivity. The image only gets this listener when there is at least
                    // one attachment.
                    intent = if (responseData.boardAttachData != null && responseData.boardAttachData!!.size > 1){
                        Intent(this@MiniHPBoardActivity, ShowListActivity::class.java)
                    } else Intent(this@MiniHPBoardActivity, ShowDetailActivity::class.java)
                }
                findViewById<ImageView>(Id.btn_show_pressed).id -> {
                    // Passes boardIdx rather than responseData, and returns so the shared extras
                    // block is skipped.
                    IntentNavigator(this@MiniHPBoardActivity).startActivityWithPostIdx(GoodListActivity::class.java, boardIdx)
                    return
                }
                findViewById<ImageView>(Id.btn_reply).id -> {
                    IntentNavigator(this@MiniHPBoardActivity).startActivityWithPostIdx(ReplyActivity::class.java, boardIdx)
                    return
                }
                findViewById<ImageView>(Id.btn_board_menu).id -> {
                    val items = ArrayList<String>()
                    // Compares the stored user index with the tag bindData put on the menu button,
                    // which is the post's userIdx. A match gives the owner menu with two items;
                    // anyone else gets the single-item menu that leads to the report flow.
                    val userIdx = Preferences.getString("userIdx")
                    val tagUserIdx = findViewById<ImageView>(Id.btn_board_menu).tag
                    if (userIdx == tagUserIdx) {
                        items.add(resources.getString(R.string.my_board_item1))
                        items.add(resources.getString(R.string.my_board_item2))
                        val list = items.toTypedArray()
                        showConfirmDialog(0, list)
                        return
                    } else {
                        items.add(resources.getString(R.string.account_menu_item1).toString())
                        val list = items.toTypedArray()
                        showDialog(0, list)
                    }
                    return
                }
                else -> return
            }
            // These two extras are all the image screens receive; the whole BoardOnceData goes
            // under "board_data".
            intent.putExtra("board_data", responseData)
            intent.putExtra("parcelable_type", 0)
            startActivity(intent)
            // Arguments of 0 turn off the enter and exit animations for this launch.
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Sends the request only when boardIdx is set. Only errorCode "0" touches the UI. Codes "-2"
     * and "-3", other codes, a null body and failures change nothing, so the switch keeps the
     * state the user gave it.
     */
    private fun requestGood() {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        boardIdx?.let {
            api.requestGood(it)
                .enqueue(object : Callback<NotResultResponseData> {
                    override fun onResponse(
                        call: Call<NotResultResponseData>,
                        response: Response<NotResultResponseData>
                    ) {
                        Logger.d("${response.body()?.message}")
                        // The body is null for non-successful HTTP responses, so the whole chain
                        // is null and no branch matches.
                        when(response.body()?.message?.resultData?.errorCode){
                            "0" -> {
                                findViewById<Switch>(Id.switch_good).isChecked = true
                            }
                            "-2" -> {

                            }
                            "-3" -> {

                            }
                        }
                    }

                    override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                        Logger.d("$t")
                    }
                })
        }
    }

    /**
     * func picks the dialog: 0 is the report target menu, 1 the list of report reasons, and 2 the
     * completion message. Any other value returns without showing anything.
     */
    private fun showDialog(func: Int, items: Array<String>?) {
        val builder = AlertDialog.Builder(this)
        when(func){
            0 -> {
                builder.setTitle(resources.getString(R.string.target_board_title))
                builder.setItems(items, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Only the first item (index 0) opens the reason list. The item dialog
                        // closes itself on a click, so showDialog(1) opens a new dialog instead of
                        // stacking on the old one.
                        when(which){
                            0 -> {
                                val items = ArrayList<String>()
                                items.add(resources.getString(R.string.board_declaration_item1).toString())
                                items.add(resources.getString(R.string.board_declaration_item2).toString())
                                val itemList = items.toTypedArray()
                                showDialog(1, itemList)
                            }
                        }
                    }
                })
            }

            1 -> {
                builder.setTitle(resources.getString(R.string.declaration_title))
                builder.setItems(items, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // The chosen label string itself becomes the report message. Picking index
                        // 1 sends the text of board_declaration_item2.
                        items?.get(which)?.let { declareBoard(it) }
                    }
                })
            }

            2 -> {
                builder.setTitle(resources.getString(R.string.thank_you))
                builder.setMessage(resources.getString(R.string.declaration_complete_msg))
                builder.setPositiveButton(resources.getString(R.string.confirm), DismissConfirmListener)
            }

            else -> return
        }
        // Builder.show() builds and shows its own dialog, so the result of create() here is not
        // what gets displayed.
        builder.create()
        builder.show()
    }

    /**
     * Called once per successful load. isChecked is set before the switch listener is attached, so
     * restoring the saved state sends no request.
     */
    private fun bindData(boardData: BoardOnceData) {
        val images = boardData.boardAttachData
        if (!images.isNullOrEmpty()) {
            // Only the first attachment is shown; its URL is cdnUrl followed by fileUrl.
            // noTransformation stops Glide from applying its default scaling to the view.
            ImageLoader.with(this)
                .load("${NetworkManager.cdnUrl}${images[0].fileUrl}")
                .apply(com.bumptech.glide.request.RequestOptions.noTransformation())
                .into(findViewById<ImageView>(Id.record_image))

            // The counter shows the total count, not the extra count. With 3 images it reads "+ 3"
            // followed by the show_more_picture text, and only then does it get a click listener.
            if (images.size > 1){
                findViewById<TextView>(Id.tv_image_num).visibility = View.VISIBLE
                findViewById<TextView>(Id.tv_image_num).text = "+ ${images.size}${resources.getString(R.string.show_more_picture)}"
                findViewById<TextView>(Id.tv_image_num).setOnClickListener(boardClickListener)
            }
            findViewById<ImageView>(Id.record_image).setOnClickListener(boardClickListener)
        }
        // Null or empty contents hide the text and give the date a 24dp top margin. Otherwise the
        // content gets 24dp and the date 20dp, so the gap above the date changes with content.
        if (boardData.boardData.contents.isNullOrEmpty()) {
            findViewById<HashTextView>(Id.content).visibility = View.GONE

            val layoutParams = findViewById<TextView>(Id.date).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = ScreenDimens(this).dpToPx(24f).toInt()
        } else {
            findViewById<HashTextView>(Id.content).visibility = View.VISIBLE
            findViewById<HashTextView>(Id.content).text = boardData.boardData.contents

            val param = findViewById<HashTextView>(Id.content).layoutParams as ConstraintLayout.LayoutParams
            param.topMargin = ScreenDimens(this).dpToPx(24f).toInt()

            val layoutParams = findViewById<TextView>(Id.date).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = ScreenDimens(this).dpToPx(20f).toInt()
        }

        // A viewDate of exactly "0" falls back to createDate. Either value is formatted and
        // prefixed with an apostrophe. A null date makes the expression null, which leaves the
        // TextView empty.
        findViewById<TextView>(Id.date).text = if (boardData.boardData.viewDate == "0") {
            boardData.boardData.createDate?.let {
                "'${MediaUtils().formatCreateDate(it)}"
            }
        } else {
            boardData.boardData.viewDate?.let {
                "'${MediaUtils().formatCreateDate(it)}"
            }
        }

        // The raw name is set first and then replaced with a bullet-prefixed version when it is
        // non-empty, so a null or empty name never gets the bullet.
        findViewById<TextView>(Id.place).text = boardData.boardData.placeName

        if (!boardData.boardData.placeName.isNullOrEmpty()){
            findViewById<TextView>(Id.place).text = "•  ${boardData.boardData.placeName}"
        }

        if (!boardData.boardData.goodDate.isNullOrEmpty()){
            findViewById<Switch>(Id.switch_good).isChecked = true
        }

        findViewById<Switch>(Id.switch_good).setOnCheckedChangeListener(goodCheckListener)

        // A null count or a count of 0 hides the button that opens the list of users.
        if (boardData.boardData.goodCount != null && boardData.boardData.goodCount!! > 0){
            findViewById<ImageView>(Id.btn_show_pressed).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(Id.btn_show_pressed).visibility = View.GONE
        }

        findViewById<ImageView>(Id.btn_show_pressed).setOnClickListener(boardClickListener)
        findViewById<ImageView>(Id.btn_reply).setOnClickListener(boardClickListener)
        findViewById<ImageView>(Id.btn_reply).tag = boardData.boardData.postIdx
        findViewById<ImageView>(Id.btn_board_menu).setOnClickListener(boardClickListener)
        // This tag is the post author's userIdx, which the menu branch compares with the logged-in
        // user's index.
        findViewById<ImageView>(Id.btn_board_menu).tag = boardData.boardData.userIdx
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so the callbacks can
     * touch views directly. Only errorCode "0" with a non-null response binds data; every other
     * outcome leaves the layout unfilled.
     */
    private fun loadBoard(idx: String) {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
            api.requestBoardOnce(idx)
                .enqueue(object: Callback<BoardOnceResponseData>{
                    override fun onResponse(call: Call<BoardOnceResponseData>, response: Response<BoardOnceResponseData>) {
                        Logger.d("${response.body()?.message}")
                        val resultData =
                            response.body()?.message?.resultData?.errorCode
                        when(resultData){
                            "0" -> {
                                val data = response.body()?.message?.response
                                data?.let {
                                    // Must come before bindData, because the listeners attached
                                    // there read responseData.
                                    responseData = it
                                    bindData(responseData)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<BoardOnceResponseData>, t: Throwable) {
                        Logger.d("$t")
                    }
                })
    }

    /**
     * Mirrors requestGood. On success it sets the switch to false, which it already is after a
     * user toggle, so the listener does not fire again.
     */
    private fun cancelGood() {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        boardIdx?.let {
            api.requestCancelGood(it)
                .enqueue(object : Callback<NotResultResponseData> {
                    override fun onResponse(
                        call: Call<NotResultResponseData>,
                        response: Response<NotResultResponseData>
                    ) {
                        Logger.d("${response.body()?.message}")
                        when(response.body()?.message?.resultData?.errorCode){
                            "0" -> {
                                findViewById<Switch>(Id.switch_good).isChecked = false
                            }
                            "-2" -> {

                            }
                            "-3" -> {

                            }
                        }
                    }

                    override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                        Logger.d("$t")
                    }
                })
        }
    }

    /**
     * func 0 is the owner's menu and func 1 is the delete confirmation; any other value returns
     * without showing a dialog.
     */
    private fun showConfirmDialog(func: Int, items: Array<String>?) {
        val context = this
        val builder = AlertDialog.Builder(context)
        when(func){
            0 -> {
                builder.setTitle(context.resources.getString(R.string.my_board_title))
                builder.setItems(items, object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when(which){
                            // Only the second item acts here; tapping the first item just closes
                            // the menu.
                            1 -> showConfirmDialog(1, null)
                        }
                    }
                })
            }

            1 -> {
                builder.setMessage(context.resources.getString(R.string.remove_board_msg))
                builder.setPositiveButton(context.resources.getString(R.string.remove), object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Starts the removal request. The dialog closes on its own when the button
                        // is pressed.
                        removeBoard()
                    }
                })
                builder.setNegativeButton(context.resources.getString(R.string.cancel), DismissCancelListener)
            }

            else -> return
        }
        builder.create()
        builder.show()
    }

    /**
     * The request body holds only the chosen label. On errorCode "0" the completion dialog opens;
     * failures and other codes are only logged.
     */
    private fun declareBoard(message: String) {
        val api = NetworkManager.getRetrofitService(UserInterface::class.java)
        api.requestDeclaration(DeclarationMsgBody(message))
            .enqueue(object : Callback<NotResultResponseData>{
                override fun onResponse(
                    call: Call<NotResultResponseData>,
                    response: Response<NotResultResponseData>
                ) {
                    Logger.d("${response.body()}")
                    when(response.body()?.message?.resultData?.errorCode){
                        "0" -> {
                            showDialog(2, items = null)
                        }
                    }
                }

                override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                    Logger.d("$t")
                }
            })
    }

    /**
     * On success it leaves the screen through the same navigator call onBackPressed uses; other
     * outcomes keep the post on screen.
     */
    private fun removeBoard() {
        val api = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        boardIdx?.let {
            api.requestRemoveBoard(it)
                .enqueue(object: Callback<NotResultResponseData>{
                    override fun onResponse(call: Call<NotResultResponseData>, response: Response<NotResultResponseData>) {
                        Logger.d("${response.body()}")
                        when(response.body()?.message?.resultData?.errorCode){
                            "0" -> {
                                IntentNavigator(this@MiniHPBoardActivity).startActivityAndFinish(null)
                            }
                        }
                    }

                    override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                        Logger.d("$t")
                    }
                })
        }
    }

    /**
     * Both the system back action and btn_back come here. super is not called, so leaving depends
     * entirely on the navigator call.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mini_hpboard)

        findViewById<ImageView>(Id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // If the extra is missing, nothing is loaded and the screen shows only the bare layout,
        // with no listeners attached.
        boardIdx = intent.getStringExtra("idx")
        boardIdx?.let {
            loadBoard(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Arguments of 0 turn off the transition animation for this activity.
        overridePendingTransition(0, 0)
    }
}
