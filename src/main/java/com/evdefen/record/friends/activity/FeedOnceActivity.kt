/*
 * Shows one board post fetched by its index and lets the user like it, open its replies, see its
 * other pictures or report it. onCreate reads the "idx" extra into boardIdx and calls loadBoard,
 * whose success callback stores the post in responseData and passes it to bindBoardData, which
 * fills the views and attaches the listeners. Toggling the like switch calls sendGood or
 * cancelGood, and their success callbacks set the switch again. The board menu opens a chain of
 * dialogs through showMenuDialog: type 0 leads to type 1, whose choice goes to sendDeclaration,
 * and a successful report shows type 2.
 */
package com.evdefen.record.friends.activity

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
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.board.ReplyActivity
import com.evdefen.record.board.ShowListActivity
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.HashTextView
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScreenDimens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedOnceActivity : AppCompatActivity() {
    /**
     * Stays null when the intent carries no "idx" extra; then no post is loaded and the like and
     * unlike calls send nothing.
     */
    private var boardIdx: String? = null

    /**
     * Assigned only after a successful load; the picture-count listener that reads it is attached
     * in bindBoardData, which runs after the assignment.
     */
    private lateinit var responseData: ResponseData.BoardOnceData

    /**
     * Sends a like for boardIdx; only errorCode "0" touches the switch, so on network failure the
     * switch keeps the state the user gave it and the error is only logged.
     */
    private fun sendGood() {
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        boardIdx?.let {
            service.requestGood(it).enqueue(object: Callback<ResponseData.NotResultResponseData> {
                override fun onFailure(
                    call: Call<ResponseData.NotResultResponseData>,
                    t: Throwable
                ) {
                    Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<ResponseData.NotResultResponseData>,
                    response: Response<ResponseData.NotResultResponseData>
                ) {
                    Logger.d(response.body()?.message.toString())
                    // A missing body, message or resultData makes this null, which matches no
                    // branch and changes nothing.
                    when (response.body()?.message?.resultData?.errorCode) {
                        "0" -> {
                            // The switch is normally already on here, and a CompoundButton only
                            // notifies its listener when the state changes, so this does not start
                            // another request.
                            findViewById<Switch>(Id.switch_good).isChecked = true
                        }
                        "-2" -> {

                        }
                        "-3" -> {

                        }
                    }
                }
            })
        }
    }

    /**
     * Mirrors sendGood with the cancel request, setting the switch off only when errorCode is "0".
     */
    private fun cancelGood() {
        val service = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        boardIdx?.let {
            service.requestCancelGood(it).enqueue(object: Callback<ResponseData.NotResultResponseData> {
                override fun onFailure(
                    call: Call<ResponseData.NotResultResponseData>,
                    t: Throwable
                ) {
                    Logger.d(t.toString())
                }

                override fun onResponse(
                    call: Call<ResponseData.NotResultResponseData>,
                    response: Response<ResponseData.NotResultResponseData>
                ) {
                    Logger.d(response.body()?.message.toString())
                    when (response.body()?.message?.resultData?.errorCode) {
                        "0" -> {
                            findViewById<Switch>(Id.switch_good).isChecked = false
                        }
                        "-2" -> {

                        }
                        "-3" -> {

                        }
                    }
                }
            })
        }

    }

    /**
     * Fires on every state change, whether from the user or from code, so any programmatic change
     * after attachment also sends a request.
     */
    private val goodSwitchListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                sendGood()
            } else {
                cancelGood()
            }
        }
    }

    /**
     * Stateless singleton used as the positive button of the report-complete dialog.
     */
    private object DismissClickListener: DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * One listener serves several views; it tells them apart by comparing the clicked view's id
     * with the id of each view looked up by resource id.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val view = v.id
            // 사진 더보기
            if (view == findViewById<TextView>(Id.tv_image_num).id) {
                val intent = Intent(this@FeedOnceActivity, ShowListActivity::class.java)
                // Hands the whole loaded post to ShowListActivity together with a type flag of 0.
                intent.putExtra("board_data", responseData)
                intent.putExtra("parcelable_type", 0)
                startActivity(intent)
                // Passing 0 for both animations switches off the transition animation.
                overridePendingTransition(0, 0)
            } else if (view == findViewById<ImageView>(Id.btn_show_pressed).id) {

            } else if (view == findViewById<ImageView>(Id.btn_reply).id) {
                val intentNavigator = IntentNavigator(this@FeedOnceActivity)
                // The tag holds the postIdx stored by bindBoardData, so replies open for the post
                // shown here.
                intentNavigator.startActivityWithPostIdx(ReplyActivity::class.java, findViewById<ImageView>(Id.btn_reply).tag.toString())
            } else if (view == findViewById<ImageView>(Id.btn_board_menu).id) {
                val itemList = ArrayList<String>()
                itemList.add(resources.getString(R.string.account_menu_item1))
                // The board menu has a single entry, so index 0 in the type 0 dialog is that
                // entry.
                showMenuDialog(0, itemList.toTypedArray())
            }
        }
    }

    /**
     * menuType picks the dialog: 0 is the board menu, 1 the list of report reasons, 2 the
     * completion notice; any other value returns without showing anything. items is only read by
     * types 0 and 1, so type 2 can pass null.
     */
    private fun showMenuDialog(menuType: Int, items: Array<String>?) {
        val builder = AlertDialog.Builder(this)
        when (menuType) {
            // 게시판 메뉴 다이얼로그
            0 -> {
                builder.setTitle(resources.getString(R.string.target_board_title))
                builder.setItems(items, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        if (which == 0) {
                            // 신고하기 메뉴 클릭
                            val itemList = ArrayList<String>()
                            itemList.add(resources.getString(R.string.board_declaration_item1))
                            itemList.add(resources.getString(R.string.board_declaration_item2))

                            // Opens a second dialog on top with the two report reasons.
                            showMenuDialog(1, itemList.toTypedArray())
                        }
                    }
                })

            }
            // 신고 메뉴 다이얼로그 타입
            1 -> {
                builder.setTitle(resources.getString(R.string.declaration_title))
                builder.setItems(items, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The text of the chosen reason itself is what sendDeclaration sends as
                        // targetType.
                        items?.get(which)?.let { sendDeclaration(it) }
                    }
                })
            }
            // 신고 완료 다이얼로그
            2 -> {
                builder.setTitle(resources.getString(R.string.thank_you))
                builder.setMessage(resources.getString(R.string.declaration_complete_msg))
                builder.setPositiveButton(resources.getString(R.string.confirm), DismissClickListener)
            }
            else -> return
        }
        builder.create()
        builder.show()
    }

    /**
     * Shows only the first attachment and fills the text, place and like state. The date uses
     * createDate when viewDate is the string "0" and viewDate otherwise, formatted and prefixed
     * with an apostrophe.
     */
    private fun bindBoardData(boardOnceData: ResponseData.BoardOnceData) {
        // 게시물 이미지, 이미지가 다수 일 경우 처리
        boardOnceData.boardAttachData?.let {
            // 항상 첫번째 이미지만 불러옴
            ImageLoader.with(this@FeedOnceActivity)
                .load(NetworkManager.cdnUrl + it[0].fileUrl)
                .apply(com.bumptech.glide.request.RequestOptions.noTransformation())
                .into(findViewById<ImageView>(Id.record_image))

            // 이미지가 2개 이상일 경우 +표시
            if (it.size > 1) {
                findViewById<TextView>(Id.tv_image_num).visibility = View.VISIBLE
                // For example, three attachments give "+ 3" followed by the "show more picture"
                // string.
                findViewById<TextView>(Id.tv_image_num).text = "+ "+it.size +resources.getString(R.string.show_more_picture)
                findViewById<TextView>(Id.tv_image_num).setOnClickListener(clickListener)
            }
        }


        findViewById<TextView>(Id.nickName).text = boardOnceData.boardData.nickName
        // go to other home
        findViewById<TextView>(Id.nickName).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the nickname opens OtherMiniHomeActivity for the author's userIdx.
                IntentNavigator(this@FeedOnceActivity).startActivityWithIndex(OtherMiniHomeActivity::class.java, boardOnceData.boardData.userIdx)
            }
        })

        // 텍스트 처리
        if (boardOnceData.boardData.contents.isNullOrEmpty()) {
            // Without text the content view is hidden and the date sits 10 dp below; with text the
            // content gets 10 dp and the date 20 dp.
            findViewById<HashTextView>(Id.content).visibility = View.GONE
            val lp = findViewById<TextView>(Id.date).layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = ScreenDimens(this).dpToPx(10f).toInt()
        } else {
            findViewById<HashTextView>(Id.content).visibility = View.VISIBLE
            findViewById<HashTextView>(Id.content).text = boardOnceData.boardData.contents
            (findViewById<HashTextView>(Id.content).layoutParams as ConstraintLayout.LayoutParams).topMargin = ScreenDimens(this@FeedOnceActivity).dpToPx(10f).toInt()

            val lp = findViewById<TextView>(Id.date).layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = ScreenDimens(this).dpToPx(20f).toInt()
        }

        // 녹화(조회) 일 처리
        findViewById<TextView>(Id.date).text = if (boardOnceData.boardData.viewDate == "0") boardOnceData.boardData.createDate?.let {
            "'"+MediaUtils().formatCreateDate(it) } else boardOnceData.boardData.viewDate?.let {
            "'"+MediaUtils().formatCreateDate(it) }

        // 녹화 장소 표시
        if (!boardOnceData.boardData.placeName.isNullOrEmpty()) {
            // Left unchanged when the place name is null or empty.
            findViewById<TextView>(Id.place).text = "· "+boardOnceData.boardData.placeName
        }

        // 좋아요 상태 처리
        if (!boardOnceData.boardData.goodDate.isNullOrEmpty()) {
            // Set before the listener is attached on the next line, so restoring an existing like
            // does not send a new like request.
            findViewById<Switch>(Id.switch_good).isChecked = true
        }
        findViewById<Switch>(Id.switch_good).setOnCheckedChangeListener(goodSwitchListener)

        findViewById<ImageView>(Id.btn_show_pressed).setOnClickListener(clickListener)
        findViewById<ImageView>(Id.btn_reply).setOnClickListener(clickListener)
        // Read back by clickListener when the reply button is tapped.
        findViewById<ImageView>(Id.btn_reply).tag = boardOnceData.boardData.postIdx
        findViewById<ImageView>(Id.btn_board_menu).setOnClickListener(clickListener)
        findViewById<ImageView>(Id.btn_board_menu).tag = boardOnceData.boardData.userIdx
    }

    /**
     * Fetches the post for boardIdx. On failure or a non-"0" errorCode the views stay empty and
     * responseData stays unassigned.
     */
    private fun loadBoard(boardIdx: String) {
        NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
            .requestBoardOnce(boardIdx)
            .enqueue(object: Callback<ResponseData.BoardOnceResponseData> {
                override fun onFailure(call: Call<ResponseData.BoardOnceResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.BoardOnceResponseData>, response: Response<ResponseData.BoardOnceResponseData>) {
                    Logger.d(response.body()?.message.toString())
                    when(response.body()?.message?.resultData?.errorCode) {
                        "0" -> {
                            if (response.body()?.message?.response != null) {
                                // Stored before binding so the pictures list opened later can
                                // receive the same object.
                                responseData = response.body()?.message?.response!!
                                bindBoardData(boardOnceData = response.body()?.message?.response ?: return)
                            }
                        }
                    }
                }
            })
    }

    /**
     * The request body carries only the reason text; errorCode "0" shows the completion dialog
     * (type 2), and anything else is only logged.
     */
    private fun sendDeclaration(targetType: String) {
        NetworkManager.getRetrofitService(UserInterface::class.java)
            .requestDeclaration(RequestBodyData.DeclarationMsgBody(targetType))
            .enqueue(object: Callback<ResponseData.NotResultResponseData> {
                override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                }

                override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                    Logger.d(response.body().toString())
                    when(response.body()?.message?.resultData?.errorCode) {
                        "0" -> {
                            showMenuDialog(2, null)
                        }
                    }
                }
            })
    }

    /**
     * Replaces the default back handling with IntentNavigator.startActivityAndFinish(null); the
     * toolbar back button calls this method as well.
     */
    override fun onBackPressed() {
        IntentNavigator(this@FeedOnceActivity).startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_once)
        // The toolbar from the layout serves as this activity's action bar.
        setSupportActionBar(findViewById<Toolbar>(Id.toolbar))

        // back button
        findViewById<ImageView>(Id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // 인텐트로 전달된 게시판 키값 수신 및 해당 정보 요청
        this.boardIdx = intent.getStringExtra("idx")
        // Without an "idx" extra no request is made and the screen keeps its layout defaults.
        boardIdx?.let { loadBoard(it) }
    }

}
