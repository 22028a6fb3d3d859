/*
 * Collects the details of a post for images chosen earlier (story text, tagged people, place,
 * date, album and sharing scope) and uploads them as one multipart request. Each detail row opens
 * its own screen with startActivityForResult, and onActivityResult copies the returned extras into
 * this activity's fields, updating the has-flags and labels. Tapping upload shows a progress
 * dialog and hands the image paths to ImagePicker, which calls back onUploaded with the image
 * parts. sendUploadRequest then wraps every field in form bodies and enqueues the request. A
 * success result replaces the task with the home screen; leaving goes back to the gallery, after a
 * confirmation when any has-flag is set.
 */
package com.evdefen.record.upload

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.image.upload.multipart.ImagePicker
import com.orhanobut.logger.Logger
import com.evdefen.record.EventTracker
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.gallery.GalleryViewActivity
import com.evdefen.record.upload.tag.SearchTagActivity
import com.evdefen.record.utils.keyboard.UploadCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_upload.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements UploadCallback so that ImagePicker can deliver the prepared image parts to
 * onUploaded.
 */
class UploadActivity : AppCompatActivity(), UploadCallback {

    /**
     * Built once at the end of onCreate, shown when an upload starts, and dismissed by either
     * request callback.
     */
    private var progressDialog: AppCompatDialog?= null
    //사진 업로드 중인지
    private var uploading = false

    //스토리내용이 있는지
    private var hasStory = false

    //태그가 있는지
    private var hasFaceTags = false

    //장소가 등록됬는지
    private var hasPlace = false

    //편집기능이 있으면 취소시 확인다이얼로그 띄움
    private var hasPendingChange = false

    //앨범이 지정되었는지
    private var hasAlbum = false

    //write story에서 사용자가 입력한 내용
    private var storyContent:String? = ""
    //태그할 이미지들
    private lateinit var imagesPath: ArrayList<String>

    //장소관련 정보들
    private var placeXY = ""
    /**
     * Empty until the place screen returns a place, and reset to empty when the place is removed
     * through btn_go_place.
     */
    private var placeAddress = ""
    /**
     * Nullable because it is copied straight from the result extra; hasPlace is derived from
     * whether it is non-empty.
     */
    private var placeName:String? = ""

    //게시글 공개범위
    private var postType:String? = "open"
    /**
     * Replaced only when the share screen returns postType "only"; for other types it keeps
     * whatever it held before, and that value is still sent.
     */
    private var openFriend:String? = ""
    private var feedYN:String? = "y"

    //태그정보
    private var faceXY:Array<String> = arrayOf()
    /**
     * The three tag arrays are replaced together from one result, and each is sent as repeated
     * form parts in array order.
     */
    private var faceNickNames:Array<String> = arrayOf()
    private var faceUserIndexes:Array<String> = arrayOf()

    //선택한 앨범정보
    private var albumIdx:String? = ""
    /**
     * Handed back to the album screen only after an album has been chosen, which is when hasAlbum
     * is true.
     */
    private var albumTitle:String? = ""

    //선택한 날짜정보
    private var dateText: String= Date().time.toString().substring(0, 10)

    //각 이동모듈들에서 결과값을 받는 requescode
    private val storyRequestCode = 3232
    /**
     * Each screen gets its own request code so onActivityResult can tell which result arrived; the
     * values only need to differ from one another.
     */
    private val faceRequestCode = 4242
    private val placeRequestCode = 5353
    private val albumRequestCode = 6363
    private val shareRequestCode = 7474

    /**
     * Routes every tappable view through one listener by comparing the clicked view's id. The
     * views are looked up only when a click happens, so creating this property before
     * setContentView runs performs no view lookup.
     */
    private val clickListener = View.OnClickListener {
        when(it.id) {
            btn_back.id -> {
                backButtonPressed()
            }
            btn_upload.id -> {
                EventTracker(this).logEvent(
                    getString(R.string.event_category_upload_done),
                    getString(R.string.category_upload),
                    getString(R.string.action_click),
                    getString(R.string.label_done)
                )
                // This blocks repeated taps while images are being prepared and sent. The request
                // callbacks set it back to false.
                if (!uploading) {
                    uploading = true
                    // The dialog cannot be cancelled, so it stays up until a request callback
                    // dismisses it.
                    progressDialog?.show()
                    uploadImages()
                }
            }
            story_layout.id -> {
                val intent = Intent(this@UploadActivity, WriteStoryActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                // Passes the current story so the editor starts from it, and the result replaces
                // it.
                intent.putExtra("CONTENT", storyContent)
                startActivityForResult(intent, storyRequestCode)
            }
            tag_layout.id -> {
                val intent = Intent(this@UploadActivity, SearchTagActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                // Sends the image paths together with the current tag arrays; the result from that
                // screen replaces all three arrays.
                intent.putExtra("imagesPath", imagesPath)
                intent.putExtra("faceXY", faceXY)
                intent.putExtra("faceNick", faceNickNames)
                intent.putExtra("faceIdx", faceUserIndexes)
                startActivityForResult(intent, faceRequestCode)
            }
            place_layout.id -> {
                // While a place is set, taps on this row are ignored, and the place has to be
                // cleared through btn_go_place first.
                if (hasPlace) return@OnClickListener
                val intent = Intent(this@UploadActivity, SearchPlaceActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivityForResult(intent, placeRequestCode)
            }
            btn_go_place.id -> {
                // The same button either opens the place search or, once a place is set, clears it
                // and restores the default label and the upload_go icon.
                if (!hasPlace) place_layout.callOnClick()
                else {
                    hasPlace = false
                    placeName = ""
                    placeAddress = ""
                    placeXY = ""
                    tv_place.text = getString(R.string.upload_place)
                    ImageLoader.with(this).load(R.drawable.upload_go).into(btn_go_place)
                }
            }
            date_layout.id -> {
                showDatePicker()
            }
            album_layout.id -> {
                val intent = Intent(this@UploadActivity, AlbumChoiceActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                // On first use the album screen receives no albumIdx or albumTitle extras.
                if (hasAlbum) {
                    intent.putExtra("albumIdx", albumIdx)
                    intent.putExtra("albumTitle", albumTitle)
                }
                startActivityForResult(intent, albumRequestCode)
            }
            share_layout.id -> {
                val intent = Intent(this@UploadActivity, SharePreferenceActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                // Hands over the current sharing settings, which the result then overwrites in
                // onActivityResult.
                intent.putExtra("postType", postType)
                intent.putExtra("feedYN", feedYN)
                intent.putExtra("openFriend", openFriend)
                startActivityForResult(intent, shareRequestCode)
            }
        }
    }

    private fun createProgressDialog() {
        progressDialog = AppCompatDialog(this)
        // Non-cancelable so the back key cannot remove it during an upload; the transparent window
        // leaves only the item_indicator layout visible.
        progressDialog?.setCancelable(false)
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setContentView(R.layout.item_indicator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        EventTracker(this).setScreenName(getString(R.string.screen_upload))

        btn_back.setOnClickListener(clickListener)
        btn_go_place.setOnClickListener(clickListener)
        btn_upload.setOnClickListener(clickListener)
        story_layout.setOnClickListener(clickListener)
        tag_layout.setOnClickListener(clickListener)
        place_layout.setOnClickListener(clickListener)
        date_layout.setOnClickListener(clickListener)
        album_layout.setOnClickListener(clickListener)
        share_layout.setOnClickListener(clickListener)

        // Must be set before the tag, back and upload actions run, since each of them reads this
        // lateinit list.
        imagesPath = intent.getStringArrayListExtra("imagesPath")

        // Shows today's date, which matches the default dateText built from the current time.
        updateDateText(null)

        createProgressDialog()
    }

    /**
     * Clears the tracked screen name and suppresses the exit animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventTracker(this).setScreenName(null)
        overridePendingTransition(0,0)
    }

    override fun onBackPressed() {
        backButtonPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave every field and label unchanged.
        if (resultCode != RESULT_OK) return
        if (requestCode == storyRequestCode) {
            Logger.d("${data?.getStringExtra("CONTENT")}")
            storyContent = data?.getStringExtra("CONTENT")
            // An empty or missing story counts as no story, so the preview is hidden and hasStory
            // is cleared.
            if (!storyContent.isNullOrEmpty()) {
                hasStory = true
                story_board.text = storyContent
                story_board_layout.visibility = View.VISIBLE
            } else {
                hasStory = false
                story_board.text = ""
                story_board_layout.visibility = View.GONE
            }
        } else if (requestCode == faceRequestCode) {
            faceXY = data?.getStringArrayExtra("faceXY")!!
            faceNickNames = data.getStringArrayExtra("faceNick")
            faceUserIndexes = data.getStringArrayExtra("faceIdx")
            // Joins the non-empty nicknames as "a,b," so splitting yields one trailing empty
            // entry. The split size is therefore the number of names plus one, and an empty list
            // still gives size 1.
            val list = StringBuilder()
            for (str in faceNickNames) {
                if (!str.isNullOrEmpty()) list.append("$str,")
            }
            val name = list.split(",")
            // Example: one name gives size 2 and is shown alone. Three names give size 4 and show
            // the first name with a suffix counting 2 more. No names give size 1 and fall back to
            // the default label.
            if (name.size == 2) {
                tv_tag.text = name[0]
            } else if (name.size <= 2) {
                tv_tag.text = getString(R.string.upload_tag)
            } else {
                tv_tag.text = name[0] + " 외 ${name.size - 2}명"
            }
            // Tagged state follows the user index array, not the nicknames used for the label.
            hasFaceTags = faceUserIndexes.size > 0
        } else if (requestCode == placeRequestCode) {
            Logger.d("${data?.getStringExtra("placeName")}, ${data?.getStringExtra("placeAddress")}, ${data?.getStringExtra("placeXY")}")
            placeName = data?.getStringExtra("placeName")
            placeAddress = data?.getStringExtra("placeAddress") ?: ""
            placeXY = data?.getStringExtra("placeXY") ?: ""
            // An empty place name keeps the current label rather than clearing it.
            tv_place.text = if (placeName.isNullOrEmpty()) tv_place.text else placeName
            hasPlace = !placeName.isNullOrEmpty()
            // With a place set, the button shows the delete icon, and a tap on it clears the
            // place.
            ImageLoader.with(this).load(if (placeName.isNullOrEmpty()) R.drawable.upload_go else R.drawable.upload_not_uer_list_delete).into(btn_go_place)
        }else if (requestCode == albumRequestCode) {
            Logger.d("${data?.getStringExtra("albumIdx")}, ${data?.getStringExtra("albumTitle")} ")
            albumIdx = data?.getStringExtra("albumIdx")
            albumTitle = data?.getStringExtra("albumTitle")
            // A blank title shows the select prompt, but hasAlbum depends only on albumIdx.
            tv_album.text = if (albumTitle.isNullOrBlank()) getString(R.string.upload_album_select) else albumTitle
            hasAlbum = !albumIdx.isNullOrEmpty()
        }else if(requestCode == shareRequestCode) {
            feedYN = data?.getStringExtra("feedYN")
            postType = data?.getStringExtra("postType")
            // feedYN and postType are always overwritten, even with null if the extras are
            // missing, while openFriend is refreshed only for "only".
            if(postType == "only") openFriend = data?.getStringExtra("openFriend")
        }
    }

    /**
     * 날짜 텍스트를 업데이트
     */
    private fun updateDateText(text:String?) {
        // With no text, formats today as an apostrophe, a two-digit year, then a zero-padded month
        // and day, separated by ". ".
        tv_date.text =
            if (text.isNullOrEmpty()) {
                val date = Date()
                "'" + SimpleDateFormat("yy").format(date) +". " + SimpleDateFormat("MM").format(date) + ". " + SimpleDateFormat("dd").format(date)
            }
            else text
    }

    /**
     * 사진을 멀티컨텐츠로 바꾸기위해 ImagePicker를 객체화
     */
    private fun uploadImages() {
        // ImagePicker is given this activity as its UploadCallback, and the request is sent only
        // when onUploaded is called.
        ImagePicker(this, this).prepareImages(imagesPath)
    }

    /**
     * 이미지 멀티컨텐츠로 바꾼 결과를 리스너적용해서 여기로 받음
     * 전송한다
     */
    override fun onUploaded(images: Array<MultipartBody.Part>) {
        sendUploadRequest(images)
    }

    private fun sendUploadRequest(images:Array<MultipartBody.Part>) {
        //아래는 사용자가 입력한 값들과 기본설정값들을 뭉친것들이다
        val placeName = RequestBody.create(MediaType.parse("multipart/form-data"), placeName)
        // Each local value shadows the field of the same name, so from here on these names refer
        // to request bodies.
        val placeXY = RequestBody.create(MediaType.parse("multipart/form-data"), placeXY)
        val placeAddress = RequestBody.create(MediaType.parse("multipart/form-data"), placeAddress)
        val storyBoard = RequestBody.create(MediaType.parse("multipart/form-data"), storyContent)
        val dateText = RequestBody.create(MediaType.parse("multipart/form-data"), dateText)
        val postType = RequestBody.create(MediaType.parse("multipart/form-data"), postType)
        val openFriend = RequestBody.create(MediaType.parse("multipart/form-data"), openFriend)
        val feedYN = RequestBody.create(MediaType.parse("multipart/form-data"), feedYN)
        val saveYN = RequestBody.create(MediaType.parse("multipart/form-data"), "y")
        // Tag arrays become repeated parts named with a [] suffix, one part per element in array
        // order; an empty array adds no parts.
        val faceXYBody = Array(faceXY.size) {
            MultipartBody.Part.createFormData("faceXY[]",faceXY[it])
        }
        val faceNickNames = Array(faceNickNames.size) {
            MultipartBody.Part.createFormData("faceNickName[]",faceNickNames[it])
        }
        val faceUserIdx = Array(faceUserIndexes.size) {
            MultipartBody.Part.createFormData("faceUserIdx[]",faceUserIndexes[it])
        }
        // albumIdx stays an empty string when no album was chosen, and it is sent that way.
        val albumIdx = RequestBody.create(MediaType.parse("multipart/form-data"), albumIdx)

        // Arguments are passed by position, so their order must match the parameter order of
        // requestUpload.
        val uploadCall = NetworkManager.getRetrofitService(MinihomePageInterface::class.java).requestUpload(placeName, placeXY,
            placeAddress, storyBoard, dateText, postType, openFriend, feedYN, saveYN, images,
            faceXYBody, faceNickNames, faceUserIdx, albumIdx)
        // Retrofit delivers these callbacks on the main thread, so they can touch the dialog, the
        // fields and the views directly.
        uploadCall.enqueue(object: Callback<ResponseData.UploadResponseData> {
            override fun onResponse(
                call: Call<ResponseData.UploadResponseData>,
                response: Response<ResponseData.UploadResponseData>
            ) {
                Logger.d("${response.body()}")
                // The dialog and flag are reset before the body is checked, so after a server
                // error the user can tap upload again.
                progressDialog?.dismiss()
                uploading = false
                // A missing body or message shows nothing. errorCode "0" means success; any other
                // code is shown in a toast together with its message.
                response.body()?.message?.let {
                    if (it.resultData.errorCode == "0") {
                        returnToHome()
                    } else {
                        Logger.d(it.resultData.errorCode + ", " + it.resultData.errorMsg)
                        Toast.makeText(this@UploadActivity, it.resultData.errorCode + ", " + it.resultData.errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onFailure(call: Call<ResponseData.UploadResponseData>, t: Throwable) {
                // Network failures are only logged, with no message shown, and resetting the flag
                // lets the user try again.
                Logger.d("$t")
                progressDialog?.dismiss()
                uploading = false
            }
        })
    }

    /**
     * 업로드 후 홈으로 돌아가는 인텐트
     */
    private fun returnToHome() {
        val intent = Intent(this, MainHomeActivity::class.java)
        intent.putExtra("isUpload",true)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        // CLEAR_TASK with NEW_TASK empties the current task, so the home screen starts as its only
        // activity and receives isUpload set to true.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        // Called after finish so that closing this screen also runs without animation.
        overridePendingTransition(0,0)
    }

    /**
     * 날짜를 선택하게 하는 다이얼로그 도움
     */
    private fun showDatePicker() {
        // The picker always opens at today, not at the date chosen last time.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val dialog = DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateSetListener,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val datePicker = dialog.datePicker

        // Turns off the calendar view, leaving only the date fields in the dialog.
        datePicker.calendarViewShown = false

        // The transparent window background leaves only the picker content visible.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * 날짜 nullable한 text를 sdf형식으로 변환시키는 리스너
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
        EventTracker(this).logEvent(getString(R.string.event_category_upload_date),
            getString(R.string.category_upload),
            getString(R.string.action_click),
            getString(R.string.label_date))
        // month is zero-based, hence the +1. The parsed date falls at local midnight, and its
        // epoch milliseconds are cut to the first ten digits. For a 13-digit value like
        // 1234567890123, this keeps 1234567890, the seconds, which is the same form as the default
        // dateText.
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val date = sdf.parse("$year. ${month.plus(1)}. $day")
        dateText = date.time.toString().substring(0, 10)
        Logger.d(dateText)
        // The label keeps only the last two digits of the year and does not zero-pad the month or
        // day, unlike the default label from updateDateText.
        updateDateText("\'" + year.toString().subSequence(2,4) + ". " + (month + 1) + ". " + day)
    }

    /**
     * 취소 버튼 눌리때의 조건분기
     * 편집했을 경우만 확인창을 띄운다.
     */
    private fun backButtonPressed() {
        // Changing only the date or the sharing settings sets none of these flags, so leaving
        // afterwards skips the confirmation.
        if (hasStory || hasFaceTags || hasPlace || hasPendingChange || hasAlbum) {
            showCancelConfirm()
        } else {
            // Returns the same image paths to the gallery screen and closes this one without
            // animation.
            val intent = Intent(this, GalleryViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("imagesPath", imagesPath)
            startActivity(intent)
            finish()
            overridePendingTransition(0,0)
        }
    }

    /**
     * 사용자가 편집한 경우 나가기전 확인하게 하는 다이얼로그 표시해주는함수
     */
    private fun showCancelConfirm() {
        val positive = getString(R.string.confirm)
        val negative = getString(R.string.cancel)
        val title = getString(R.string.upload_cancel_title)
        val message = getString(R.string.upload_cancel_msg)
        // The listener given to ConfirmDialog repeats the no-edit exit path and then dismisses the
        // dialog.
        ConfirmDialog(this, title, message, positive, negative, DialogInterface.OnClickListener { dialogInterface, i ->
            val intent = Intent(this, GalleryViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("imagesPath",imagesPath)
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0)
            dialogInterface.dismiss()
        }).show()
    }

}
