/*
 * Lets the user edit an existing post's story, face tags, place, record date, album and sharing
 * options, then re-submits everything as one multipart edit request. onCreate loads the post's
 * current values from the launching intent and keeps a copy of each in the original* fields. A
 * single click listener either opens a picker screen with startActivityForResult or acts in place.
 * onActivityResult writes each returned value back and refreshes only the affected views. On back,
 * the live values are compared with the copies to decide whether to ask before discarding. On
 * upload, a non-cancelable progress dialog and the uploading flag block repeat submits until the
 * network callback or an exception clears them.
 */
package com.evdefen.record.upload

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.orhanobut.logger.Logger
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.ImageLoader
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData.BoardAlbumData
import com.evdefen.record.network.data.ResponseData.UploadResponseData
import com.evdefen.record.upload.tag.SearchTagActivity
import com.evdefen.record.utils.HashTextView
import com.evdefen.record.utils.MediaUtils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditBoardActivity : AppCompatActivity() {

    /**
     * Paths handed over by the launcher. onCreate requires this extra, and the upload sizes every
     * per-image array from it.
     */
    private lateinit var imagesPath: ArrayList<String>
    private var progressDialog: AppCompatDialog? = null
    /**
     * Set when an upload starts and cleared on every completion path (failure, response or
     * exception), so that repeated taps send only one request at a time.
     */
    private var uploading = false
    /**
     * True while a place name is set. It switches the place row between opening the search screen
     * and doing nothing, and switches the trailing button between "search" and "clear".
     */
    private var placeSelected = false


    /**
     * Identifier of the post being edited, sent as the first argument of the edit request.
     */
    private var postIdx = ""
    // original* fields keep the values received on open, to detect unsaved edits on exit
    private var storyContent: String? = ""
    private var originalStoryContent: String? = ""

    private var placeXY: String? = ""
    private var originalPlaceXY: String? = ""
    private var placeAddress: String? = ""
    private var originalPlaceAddress: String? = ""
    private var placeName: String? = ""
    private var originalPlaceName: String? = ""

    private var postType: String? = "open"
    private var originalPostType: String? = ""
    private var openFriend: String? = ""
    private var originalOpenFriend: String? = ""

    private var feedYN: String? = "y"
    private var originalFeedYN: String? = ""

    private var faceXY = arrayOf<String>()
    private var originalFaceXY = arrayOf<String>()

    private var faceNick = arrayOf<String>()
    private var originalFaceNick = arrayOf<String>()

    private var faceIdx = arrayOf<String>()
    private var originalFaceIdx = arrayOf<String>()

    private var albumIdx: String? = ""
    private var originalAlbumIdx: String? = ""
    private var albumTitle: String? = ""

    private var albumList = ArrayList<BoardAlbumData>()
    private var originalAlbumList = ArrayList<BoardAlbumData>()

    /**
     * Record date as epoch seconds in text form. It takes the first 10 digits of the millisecond
     * timestamp, so 1700000000123 ms becomes "1700000000".
     */
    private var selectedDate = Date().time.toString().substring(0, 10)
    private var todayDate = Date().toString().substring(0, 10)

    /**
     * Request codes that onActivityResult uses to tell which picker screen returned.
     */
    private val storyRequestCode = 3232
    private val faceRequestCode = 4242
    private val placeRequestCode = 5353
    private val albumRequestCode = 6363
    private val shareRequestCode = 7474

    /**
     * One listener for every clickable row. Each branch that opens a screen sets intent and i and
     * falls through to startActivityForResult. Branches that act in place return early, so the
     * shared launch line runs only for screens that report back.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View) {
            val i: Int?
            val intent: Intent?
            when (v.id) {
                // The ids are looked up again on each click and compared with the clicked view's
                // id.
                findViewById<TextView?>(R.id.btn_back)!!.id -> {
                    checkUnsavedAndExit()
                    return
                }
                findViewById<TextView>(R.id.btn_upload).id -> {
                    // Ignores taps while a request is in flight. The progress dialog is shown
                    // before the request is built.
                    if (!uploading) {
                        uploading = true
                        progressDialog?.show()
                        uploadBoard()
                    }
                    return
                }
                findViewById<View>(R.id.story_layout).id -> {
                    intent = Intent(this@EditBoardActivity, WriteStoryActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    intent.putExtra("CONTENT", storyContent)
                    i = storyRequestCode
                }
                findViewById<View>(R.id.tag_layout).id -> {
                    intent = Intent(this@EditBoardActivity, SearchTagActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    // The list is passed as Serializable. The face arrays go with it, so the tag
                    // screen can show existing tags per image.
                    intent.putExtra("imagesPath", imagesPath as Serializable)
                    intent.putExtra("faceXY", faceXY)
                    intent.putExtra("faceNick", faceNick)
                    intent.putExtra("faceIdx", faceIdx)
                    i = faceRequestCode
                }
                findViewById<View>(R.id.place_layout).id -> {
                    // With a place already chosen, tapping the row does nothing. It can only be
                    // cleared through btn_go_place.
                    if (placeSelected) {
                        return
                    } else {
                        intent = Intent(this@EditBoardActivity, SearchPlaceActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        i = placeRequestCode
                    }
                }
                // Acts as a toggle. When a place is set, it clears the name, address and
                // coordinates and restores the default label and icon. When none is set, it
                // behaves like a tap on the place row.
                findViewById<View?>(R.id.btn_go_place)!!.id -> {
                    if (placeSelected) {
                        placeSelected = false
                        placeName = ""
                        placeAddress = ""
                        placeXY = ""
                        findViewById<TextView?>(R.id.tv_place)!!.text = resources.getString(R.string.upload_place)
                        ImageLoader.with(this@EditBoardActivity)
                                .load(R.drawable.upload_go)
                                .into(findViewById<View?>(R.id.btn_go_place) as ImageView)
                    } else {
                        findViewById<View?>(R.id.place_layout)!!.callOnClick()
                    }
                    return
                }
                findViewById<View>(R.id.date_layout).id -> {
                    openDatePicker()
                    return
                }
                findViewById<View>(R.id.album_layout).id -> {
                    intent = Intent(this@EditBoardActivity, AlbumChoiceActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    intent.putExtra("albumIdx", albumIdx)
                    intent.putExtra("albumTitle", albumTitle)
                    i = albumRequestCode
                }
                findViewById<View>(R.id.share_layout).id -> {
                    intent = Intent(this@EditBoardActivity, SharePreferenceActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    intent.putExtra("postType", postType)
                    intent.putExtra("feedYN", feedYN)
                    intent.putExtra("openFriend", openFriend)
                    i = shareRequestCode
                }
                else -> return
            }
            // i is non-null here, because every branch that does not return assigns both intent
            // and i.
            startActivityForResult(intent, i!!)
        }
    }

    /**
     * The picker's month is zero-based, hence month + 1. The parsed date is stored as epoch
     * seconds the same way as selectedDate's default. The label gets a two-digit year after an
     * apostrophe, with month and day unpadded.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { picker, year, month, day ->
        val date = SimpleDateFormat("yyyy.MM.dd").parse(
                "$year. ${month + 1}. $day"
        )
        selectedDate = date.time.toString().substring(0, 10)
        Logger.d(selectedDate)
        refreshDateView("\'${year.toString().removeRange(0, 2)}. ${month + 1}. $day")
    }

    /**
     * Brings every section except the date in line with the current fields. It is used once, at
     * the end of onCreate.
     */
    private fun refreshViews() {
        if (!storyContent.isNullOrEmpty()) {
            findViewById<HashTextView>(R.id.story_board).text = storyContent!!
            findViewById<ConstraintLayout>(R.id.story_board_layout).visibility = View.VISIBLE
        } else {
            findViewById<HashTextView>(R.id.story_board).text = ""
            findViewById<ConstraintLayout>(R.id.story_board_layout).visibility = View.GONE
        }

        // Joins the non-empty nicknames with a trailing comma, so splitting gives one extra empty
        // item. ["a", "", "b"] becomes "a,b," and then ["a", "b", ""]. Size 2 means a single name.
        // A larger size shows the first name plus a count of size - 2 others. An empty builder
        // splits to [""], which shows the default tag label.
        val temp = StringBuilder()
        for (str in faceNick) {
            if (!str.isNullOrEmpty()) temp.append("$str,")
        }
        val tagList = temp.split(",")

        if (tagList.size == 2) {
            findViewById<TextView>(R.id.tv_tag).text = tagList[0]
        } else if (tagList.size > 2) {
            findViewById<TextView>(R.id.tv_tag).text = tagList[0] + "외 "+ (tagList.size - 2) +"명"
        } else {
            findViewById<TextView>(R.id.tv_tag).text = resources.getString(R.string.upload_tag)
        }

        findViewById<TextView>(R.id.tv_place).apply {
            // When there is no place name, the view keeps the text it already shows. Inside apply,
            // findViewById on the TextView resolves to the same view.
            text = if (placeName.isNullOrEmpty()) findViewById<TextView>(R.id.tv_place).text
            else placeName

            // The selection flag and the trailing icon follow placeName: a delete icon when a
            // place is set, the go icon otherwise.
            placeSelected = !placeName.isNullOrEmpty()
            val imageResourceId = if (!placeName.isNullOrEmpty()) R.drawable.upload_not_uer_list_delete
            else R.drawable.upload_go
            ImageLoader.with(this@EditBoardActivity)
                    .load(imageResourceId)
                    .into(this@EditBoardActivity.findViewById<ImageView>(R.id.btn_go_place))
        }

        findViewById<TextView>(R.id.tv_album).apply {
            // A blank title falls back to the "select album" label.
            text = if (albumTitle.isNullOrBlank()) resources.getString(R.string.upload_album_select)
            else albumTitle
        }
    }

    /**
     * Null or empty text shows today's date as an apostrophe, a two-digit year, then zero-padded
     * month and day separated by ". ". Any other text is shown as given.
     */
    private fun refreshDateView(text: String?) {
        val date = Date()
        val TextView: TextView = findViewById<TextView>(R.id.tv_date)
        if (text.isNullOrEmpty()) {
            TextView.text = "'" + SimpleDateFormat("yy").format(date) + ". " + SimpleDateFormat("MM").format(date) + ". " + SimpleDateFormat("dd").format(date)
        } else {
            TextView.text = text
        }
    }

    /**
     * Built once in onCreate and only shown or dismissed afterward. It is not cancelable, so the
     * user cannot close it while an upload is pending. The transparent window background leaves
     * only the indicator layout visible.
     */
    private fun createProgressDialog() {
        progressDialog = AppCompatDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog!!.setContentView(R.layout.item_indicator)
    }

    /**
     * Every scalar field is wrapped as a form-data body. Null place values are sent as empty
     * strings. Images and face data go as arrays of parts with [] names, one per image position,
     * so the server can line them up by index.
     */
    private fun uploadBoard() {
        try {
            val placeName = RequestBody.create(MediaType.parse("multipart/form-data"), placeName ?: "")
            val placeXY = RequestBody.create(MediaType.parse("multipart/form-data"), placeXY ?: "")
            val placeAddress = RequestBody.create(MediaType.parse("multipart/form-data"), placeAddress ?: "")
            val content = RequestBody.create(MediaType.parse("multipart/form-data"), storyContent)
            val recDate = RequestBody.create(MediaType.parse("multipart/form-data"), selectedDate)
            val openType = RequestBody.create(MediaType.parse("multipart/form-data"), postType)
            val openFriend = RequestBody.create(MediaType.parse("multipart/form-data"), openFriend)
            val feedYN = RequestBody.create(MediaType.parse("multipart/form-data"), feedYN)
            val writeYN = RequestBody.create(MediaType.parse("multipart/form-data"), "y")
            val albumIdx = RequestBody.create(MediaType.parse("multipart/form-data"), albumIdx)

            // Each image is sent as a plain text field holding its path string, through
            // createFormData(name, value), and not as file bytes.
            val filePart = arrayOfNulls<MultipartBody.Part>(imagesPath.size)
            for (i in 0 until imagesPath.size) {
                filePart[i] = MultipartBody.Part.createFormData("fileName[]", imagesPath[i])
            }

            Logger.d(faceXY.size.toString() + ", " + faceNick.size + ", " + faceIdx.size)

            // The face arrays are indexed by image position. A shorter array (the list screens
            // size them by the post's face rows) gives empty parts for the missing positions.
            val faceXYpart = arrayOfNulls<MultipartBody.Part>(imagesPath.size)
            for (i in imagesPath.indices) {
                faceXYpart[i] = if (faceXY.getOrNull(i).isNullOrEmpty()) MultipartBody.Part.createFormData("faceXY[]", "")
                else MultipartBody.Part.createFormData("faceXY[]", faceXY[i])
            }

            val faceNameart = arrayOfNulls<MultipartBody.Part>(imagesPath.size)
            for (i in imagesPath.indices) {
                faceNameart[i] = if (faceNick.getOrNull(i).isNullOrEmpty()) MultipartBody.Part.createFormData("faceNickName[]", "")
                else MultipartBody.Part.createFormData("faceNickName[]", faceNick[i])
            }

            val faceIdxPart = arrayOfNulls<MultipartBody.Part>(imagesPath.size)
            for (i in imagesPath.indices) {
                faceIdxPart[i] = if (faceIdx.getOrNull(i).isNullOrEmpty()) MultipartBody.Part.createFormData("faceUserIdx[]", "")
                else MultipartBody.Part.createFormData("faceUserIdx[]", faceIdx[i])
            }

            // The request runs asynchronously. Both callbacks dismiss the dialog and clear
            // uploading before looking at the result.
            NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
                    .requestEditBoard(postIdx, placeName, placeXY, placeAddress, content, recDate, openType, openFriend, feedYN, writeYN, filePart, faceXYpart, faceNameart, faceIdxPart, albumIdx).enqueue(object : Callback<UploadResponseData> {
                        override fun onFailure(call: Call<UploadResponseData>, t: Throwable) {
                            Logger.d(t.toString())
                            progressDialog?.dismiss()
                            uploading = false
                        }

                        override fun onResponse(call: Call<UploadResponseData>, response: Response<UploadResponseData>) {
                            Logger.d(response.body().toString())
                            progressDialog?.dismiss()
                            uploading = false

                            // A null body or a null message does nothing beyond resetting the
                            // state above. Error code "0" counts as success and leaves for the
                            // home screen. Any other code is logged and shown in a toast, and the
                            // user stays on this screen to retry.
                            response.body()?.let {
                                it.message?.let {
                                    if (it.resultData.errorCode == "0") {
                                        goToMainHome()
                                    } else {
                                        Logger.d("${it.resultData.errorCode}, ${it.resultData.errorMsg}")
                                        Toast.makeText(this@EditBoardActivity, "${it.resultData.errorCode}, ${it.resultData.errorMsg}", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }

                    })
        } catch (e: Exception) {
            // Catches anything thrown while building the request and puts the screen back into a
            // state where upload can be tapped again.
            e.printStackTrace()
            progressDialog?.dismiss()
            uploading = false
        }
    }

    /**
     * Opens the home screen with isUpload set, finishes this screen and suppresses the transition
     * animation.
     */
    private fun goToMainHome() {
        val intent = Intent(this@EditBoardActivity, MainHomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("isUpload", true)
        }
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Opens a Holo date dialog that starts on today's date, with the calendar view hidden so only
     * the spinners show. The picked value reaches dateSetListener.
     */
    private fun openDatePicker() {
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val dialog = DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                dateSetListener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])

        val datePicker = dialog.datePicker
        datePicker.calendarViewShown = false

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Leaves without asking only if every tracked field matches the value captured in onCreate.
     * Arrays are compared by content, because the face arrays are replaced as whole arrays when
     * the tag screen returns.
     */
    private fun checkUnsavedAndExit() {
        if (storyContent == originalStoryContent
                && faceXY contentEquals originalFaceXY
                && faceIdx contentEquals originalFaceIdx
                && faceNick contentEquals originalFaceNick
                && placeName == originalPlaceName
                && placeAddress == originalPlaceAddress
                && placeXY == originalPlaceXY
                && albumIdx == originalAlbumIdx
                && feedYN == originalFeedYN
                && postType == originalPostType
                && openFriend == originalOpenFriend) {
            finish()
            overridePendingTransition(0, 0)
        } else {
            showDiscardDialog()
        }
    }

    /**
     * The positive button leaves without saving. The negative button only dismisses the dialog, so
     * the edits stay.
     */
    private fun showDiscardDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.upload_cancel_title)).setMessage(resources.getString(R.string.upload_cancel_msg))
                .setPositiveButton(resources.getString(R.string.confirm)) { dialog, which ->
                    finish()
                    overridePendingTransition(0, 0)
                }
                .setNegativeButton(resources.getString(R.string.cancel), DismissOnClickListener)
                .create().show()
    }

    /**
     * Uses the same name counting as refreshViews. It is called alone after the tag screen
     * returns, and in onCreate.
     */
    private fun refreshTagText() {
        val temp = StringBuilder()
        for (str in faceNick) {
            if (!str.isNullOrEmpty()) temp.append("$str,")
        }
        val tagList = temp.split(",")

        if (tagList.size == 2) {
            findViewById<TextView>(R.id.tv_tag).text = tagList[0]
        } else if (tagList.size > 2) {
            findViewById<TextView>(R.id.tv_tag).text = tagList[0] + "외 "+ (tagList.size - 2) +"명"
        } else {
            findViewById<TextView>(R.id.tv_tag).text = resources.getString(R.string.upload_tag)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed returns change nothing.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == storyRequestCode) {
            Logger.d(data?.getStringExtra("CONTENT").toString())
            // A missing or empty content hides the story preview and is kept as null or empty for
            // the upload.
            storyContent = data?.getStringExtra("CONTENT")
            if (!storyContent.isNullOrEmpty()) {
                findViewById<HashTextView>(R.id.story_board).text = storyContent!!
                findViewById<ConstraintLayout>(R.id.story_board_layout).visibility = View.VISIBLE
            } else {
                findViewById<HashTextView>(R.id.story_board).text = ""
                findViewById<ConstraintLayout>(R.id.story_board_layout).visibility = View.GONE
            }
        } else if (requestCode == faceRequestCode) {
            // Requires the tag screen to return all three arrays. A missing one throws here.
            faceXY = data?.getStringArrayExtra("faceXY")!!
            faceNick = data?.getStringArrayExtra("faceNick")!!
            faceIdx = data?.getStringArrayExtra("faceIdx")!!
            refreshTagText()


        } else if (requestCode == placeRequestCode) {
            Logger.d(data?.getStringExtra("placeName").toString() + ", " + data?.getStringExtra("placeAddress") + ", " + data?.getStringExtra("placeXY"))
            placeName = data?.getStringExtra("placeName")
            placeAddress = data?.getStringExtra("placeAddress")
            placeXY = data?.getStringExtra("placeXY")
            // Null coordinates and addresses become empty strings, while the name may stay null.
            placeXY = if (!placeXY.isNullOrEmpty()) placeXY
            else ""
            placeAddress = if (!placeAddress.isNullOrEmpty()) placeAddress
            else ""

            findViewById<TextView>(R.id.tv_place).apply {
                text = if (placeName.isNullOrEmpty()) findViewById<TextView>(R.id.tv_place).text
                else placeName

                placeSelected = !placeName.isNullOrEmpty()
                val imageResourceId = if (!placeName.isNullOrEmpty()) R.drawable.upload_not_uer_list_delete
                else R.drawable.upload_go
                ImageLoader.with(this@EditBoardActivity)
                        .load(imageResourceId)
                        .into(this@EditBoardActivity.findViewById<ImageView>(R.id.btn_go_place))
            }

        } else if (requestCode == albumRequestCode) {
            Logger.d(data?.getStringExtra("albumIdx").toString() + ", " + data?.getStringExtra("albumTitle") + " ")
            albumIdx = data?.getStringExtra("albumIdx")
            albumTitle = data?.getStringExtra("albumTitle")

            findViewById<TextView>(R.id.tv_album).apply {
                text = if (albumTitle.isNullOrBlank()) resources.getString(R.string.upload_album_select)
                else albumTitle
            }

        } else if (requestCode == shareRequestCode) {
            feedYN = data?.getStringExtra("feedYN")
            postType = data?.getStringExtra("postType")
            // openFriend is updated only for the "only" post type. For other types it keeps its
            // previous value.
            if (postType == "only") {
                openFriend = data?.getStringExtra("openFriend")
            }
        }
    }

    /**
     * Routes the system back through the same unsaved-changes check as the back button.
     */
    override fun onBackPressed() {
        checkUnsavedAndExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_board)

        findViewById<TextView>(R.id.btn_back).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.btn_go_place).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.btn_upload).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.story_layout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.tag_layout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.place_layout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.date_layout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.album_layout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.share_layout).setOnClickListener(clickListener)

        // Both extras are required. Opening without them throws.
        postIdx = intent.getStringExtra("postIdx")!!
        imagesPath = intent.getStringArrayListExtra("imagesPath")!!

        storyContent = intent.getStringExtra("CONTENT")
        originalStoryContent = storyContent

        // Missing face arrays become empty; upload sends empty face parts for positions they lack.
        faceXY = intent.getStringArrayExtra("faceXY") ?: arrayOf()
        // Each original* copy shares the reference with its live field. This is safe only because
        // the live field is reassigned, never mutated in place.
        originalFaceXY = faceXY

        faceNick = intent.getStringArrayExtra("faceNick") ?: arrayOf()
        originalFaceNick = faceNick

        faceIdx = intent.getStringArrayExtra("faceIdx") ?: arrayOf()
        originalFaceIdx = faceIdx

        placeName = intent.getStringExtra("placeName")
        originalPlaceName = placeName

        placeAddress = intent.getStringExtra("placeAddress")
        originalPlaceAddress = placeAddress

        placeXY = intent.getStringExtra("placeXY")
        originalPlaceXY = placeXY

        // The post's record date is sent back unchanged unless the date picker sets a new one.
        selectedDate = intent.getStringExtra("viewDate") ?: selectedDate

        albumList = intent?.getParcelableArrayListExtra("albumTitle") ?: ArrayList()
        originalAlbumList = albumList

        val albumIdxStrBuilder = StringBuilder()
        val albumTitleStrBuilder = StringBuilder()
        // Joins album indexes and titles with commas. Albums with indexes 3 and 7 give "3,7".
        albumList.forEachIndexed { index, it ->
            if (index == 0) {
                albumIdxStrBuilder.append(it.albumIdx)
                albumTitleStrBuilder.append(it.title)
            } else {
                albumIdxStrBuilder.append(",${it.albumIdx}")
                albumTitleStrBuilder.append(",${it.title}")
            }

        }
        // Only the post screen sends the albums; the list screens send the joined "albumIdx".
        albumIdx = if (albumList.isEmpty()) intent.getStringExtra("albumIdx") ?: "" else albumIdxStrBuilder.toString()
        originalAlbumIdx = albumIdx
        albumTitle = albumTitleStrBuilder.toString()

        feedYN = intent.getStringExtra("feedYN")
        originalFeedYN = feedYN

        postType = intent.getStringExtra("postType")
        originalPostType = postType

        // openFriend is read only for the "only" post type, and its original copy is taken either
        // way.
        if (postType == "only") {
            openFriend = intent.getStringExtra("openFriend")
        }
        originalOpenFriend = openFriend

        refreshTagText()
        refreshViews()
        // A given viewDate goes through MediaUtils with an apostrophe in front. Without one, the
        // label falls back to today.
        refreshDateView(intent.getStringExtra("viewDate")?.let { "'" + MediaUtils().formatCreateDate(it) })
        createProgressDialog()
    }

    /**
     * Clears the transition animation when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, 0)
    }

}
