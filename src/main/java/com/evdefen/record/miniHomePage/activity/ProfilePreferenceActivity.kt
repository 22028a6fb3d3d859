/*
 * Edits the user's cover title, nickname, theme text, cover picture and profile picture, all held
 * in Preferences. onCreate reads the stored values into baseline fields and the edit fields, then
 * attaches watchers that raise a changed flag for each text field that differs from its baseline.
 * The picture pickers and onFileSaved set the picture flags and the files to send. The complete
 * button checks the inputs, then either goes straight home or uploads only the changed parts as
 * one multipart request. On errorCode "0", savePendingChanges stores the text values, clears the
 * flags and returns to the home screen.
 */
package com.evdefen.record.miniHomePage.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger
import com.evdefen.record.ImageLoader
import com.evdefen.record.GlideRequest
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.dialog.ListDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import com.evdefen.record.upload.tag.utils.KeyboardUtils
import com.evdefen.record.utils.CacheImageSaver
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.ImageCompressor
import com.evdefen.record.utils.InputMethodUtils
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.PermissionRequester
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.DownloadCallback
import com.evdefen.record.utils.keyboard.KeyboardCallback

import kotlinx.android.synthetic.main.activity_profile_preference.*

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the DownloadCallback, receiving saved picture files in onFileSaved, and as the
 * KeyboardCallback, receiving keyboard height changes in onKeyboardVisibilityChanged.
 */
class ProfilePreferenceActivity : AppCompatActivity(), DownloadCallback, KeyboardCallback {
    /**
     * Baseline values that onCreate assigns from Preferences before any watcher is attached; the
     * watchers and onFileSaved compare against them, so nothing may read them earlier.
     */
    private lateinit var cover : String
    private lateinit var profile : String
    private lateinit var title : String
    private lateinit var nickname : String
    private lateinit var theme : String

    /**
     * Each flag marks one field as different from its baseline; uploadProfile sends only flagged
     * parts, and savePendingChanges resets the flags after success.
     */
    private var nickChanged : Boolean = false
    private var coverChanged : Boolean = false
    private var profileChanged : Boolean = false
    private var themeChanged : Boolean = false
    private var titleChanged : Boolean = false
    /**
     * True after the default profile picture is chosen, which makes the upload send an empty
     * imgUrl field instead of a file; onFileSaved sets it back to false when a new profile file
     * arrives.
     */
    private var profileIsDefault : Boolean = false
    private var coverFile : File? = null
    /**
     * Index 0 to 9 of the built-in cover; loadCoverImage sets it only when no stored cover URL is
     * shown, otherwise it stays 0.
     */
    private var coverIndex : Int = 0
    private var profileFile : File? = null
    private var loadingDialog: AppCompatDialog? = null
    /**
     * These codes tell onActivityResult whether an album pick was for the cover or for the profile
     * picture.
     */
    private val albumRequestCode = 1242
    private val profileRequestCode = 2523
    private lateinit var keyboardHelper: SoftKeyboardWatcher

    /**
     * Reads the DATA column of the first row for the picked image and hands that path and idx to
     * ImageCompressor with this activity. Callers pass 0 for the cover and 1 for the profile, the
     * same values onFileSaved tests. A null cursor throws at the !!, and the caller's catch
     * handles it.
     */
    private fun getPathFromUri(contentUri : Uri, idx : Int) : String {
        val proj : Array<String> = arrayOf(MediaStore.Images.Media.DATA)
        var result = contentResolver.query(contentUri, proj, null, null, null)!!
        result.moveToNext()
        val index : Int = result.getColumnIndex(MediaStore.Images.Media.DATA)
        val imagePath = result.getString(index)

        ImageCompressor(this, this).resizeAndSave(imagePath, idx)
        Logger.d("getRealPathFromURI(), path : ${Uri.fromFile(File(imagePath))}")
        result.close()
        return imagePath
    }

    /**
     * Builds the non-cancelable, transparent loading dialog but does not show it; uploadProfile
     * shows it later.
     */
    private fun showLoadingDialog() {
        loadingDialog = AppCompatDialog(this)
        loadingDialog?.setCancelable(false)
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingDialog?.setContentView(R.layout.item_indicator)
    }
    /**
     * A stored, non-empty cover URL is loaded from the CDN and returns early. Every other case
     * shows the built-in cover for userIdx modulo 10; for example, userIdx "27" gives index 7. A
     * userIdx that is not numeric makes toInt throw.
     */
    private fun loadCoverImage(hasUserSetCover: Boolean) {
        val requestBuilder : GlideRequest<Drawable>
        if (hasUserSetCover) {
            val coverImgUrl : String? = Preferences.getString("coverImgUrl")
            if (!coverImgUrl.isNullOrEmpty()) {
                requestBuilder = ImageLoader.with(this).load(Uri.parse(NetworkManager.cdnUrl + Preferences.getString("coverImgUrl")))
                requestBuilder.apply(RequestOptions.centerCropTransform()).into(iv_cover)
                return
            }
        }
        val userIdx = Preferences.getString("userIdx").toInt()
        coverIndex = userIdx % 10
        requestBuilder = ImageLoader.with(this).load(CoverImageProvider().getCoverResId(coverIndex))
        requestBuilder.apply(RequestOptions.centerCropTransform()).into(iv_cover)
    }

    /**
     * Loads the CDN profile picture when a non-empty URL is stored, otherwise the bundled default,
     * always circle-cropped.
     */
    private fun loadProfileImage(hasUserSetProfile: Boolean) {
        val requestBuilder : GlideRequest<Drawable>
        if (hasUserSetProfile) {
            val imgUrl : String? = Preferences.getString("imgUrl")
            requestBuilder = if (!imgUrl.isNullOrEmpty()) {
                ImageLoader.with(this).load(Uri.parse(NetworkManager.cdnUrl + Preferences.getString("imgUrl")))
            } else {
                ImageLoader.with(this).load(R.drawable.profile_default)
            }
        } else {
            requestBuilder = ImageLoader.with(this).load(R.drawable.profile_default)
        }
        requestBuilder.apply(RequestOptions.circleCropTransform().dontAnimate().circleCrop()).into(iv_profile)
    }

    /**
     * A single listener shared by dialogs whose only button just closes the dialog.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun showFailureDialog() {
        ConfirmDialog(
            this,
            resources.getString(R.string.profile_preference_failed_title),
            resources.getString(R.string.profile_preference_failed_msg),
            resources.getString(R.string.confirm),
            null,
            DismissDialogListener
        ).show()
    }

    /**
     * Builds each form part only when its flag is set; parts left null are passed to
     * requestChangeProfile as null. Exceptions thrown while building the request close the loading
     * dialog.
     */
    private fun uploadProfile() {
        try {
            loadingDialog?.show()

            val userService = NetworkManager.getRetrofitService(UserInterface::class.java)
            var topicRequestBody : MultipartBody.Part? = null
            if (titleChanged) {
                val title : String = "${et_change_title.text}"
                topicRequestBody = MultipartBody.Part.createFormData("coverTopic", title)
            }

            var themeRequestBody : MultipartBody.Part? = null
            if (themeChanged) {
                val theme : String = "${et_change_theme.text}"
                themeRequestBody = MultipartBody.Part.createFormData("themeText", theme)
            }

            var nickNameRequestBody : MultipartBody.Part? = null
            if (nickChanged) {
                val nickName : String = "${et_change_nick.text}"
                nickNameRequestBody = MultipartBody.Part.createFormData("nickName", nickName)
            }

            var coverPart : MultipartBody.Part? = null
            // The cover file goes out only when a cover file exists, because loadCover sets that
            // file asynchronously.
            if (coverChanged && coverFile != null) {
                val imageBody : RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), coverFile!!)
                coverPart = MultipartBody.Part.createFormData("coverImgUrl", coverFile!!.name, imageBody)
            }

            var profilePart : MultipartBody.Part? = null
            if (profileChanged && !profileIsDefault) {
                val imageBody : RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), profileFile!!)
                profilePart = MultipartBody.Part.createFormData("imgUrl", profileFile!!.name, imageBody)
            } else if (profileIsDefault) {
                profilePart = MultipartBody.Part.createFormData("imgUrl", "")
            }

            userService.requestChangeProfile(topicRequestBody, themeRequestBody, nickNameRequestBody, coverPart, profilePart).enqueue(object : Callback<NotResultResponseData> {
                // A network failure is only logged; the loading dialog closes so the screen can be used again.
                override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                    t.printStackTrace()
                    loadingDialog?.dismiss()
                }

                override fun onResponse(call: Call<NotResultResponseData>, response: Response<NotResultResponseData>) {
                    Logger.d("${response.body()}")

                    val responseBody = response.body()
                    // On errorCode "0" the dialog stays up until goToHome dismisses it. Any other
                    // code, or a missing body, closes it here and changes nothing.
                    if (responseBody?.message?.resultData?.errorCode != "0") loadingDialog?.dismiss()
                    responseBody?.message?.run {
                        if (resultData.errorCode == "0") {
                            savePendingChanges()
                        } else if (resultData.errorCode == "-14") {
                        } else if (resultData.errorCode == "-1") {
                        }
                    }
                }
            })
        } catch (e : Exception) {
            e.printStackTrace()
            loadingDialog?.dismiss()
        }
    }

    /**
     * Writes only the flagged text fields to Preferences and clears every flag. When the default
     * profile picture was chosen, it also clears the stored imgUrl. It then leaves for the home
     * screen. The complete button also calls it when nothing changed, and then it only navigates.
     */
    private fun savePendingChanges() {
        if (themeChanged) {
            Preferences.put("themeText", "${et_change_theme.text}")
            themeChanged = false
        }
        if (nickChanged) {
            Preferences.put("nickName", "${et_change_nick.text}")
            nickChanged = false
        }
        if (titleChanged) {
            Preferences.put("coverTopic", "${et_change_title.text}")
            titleChanged = false
        }
        // The picture URLs are the server's: the home screen stores them when it reloads.
        if (coverChanged) {
            coverChanged = false
        }
        if (profileChanged) {
            if (profileIsDefault) Preferences.put("imgUrl", "")
            profileChanged = false
        }
        goToHome()
    }

    /**
     * Dismisses the loading dialog and hides the keyboard before leaving. It then starts
     * MainHomeActivity with the isUpload extra and finishes this screen.
     */
    private fun goToHome() {
        loadingDialog?.dismiss()
        InputMethodUtils().hideKeyboard(this)
        val intent = Intent(this, MainHomeActivity::class.java)
        intent.run {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("isUpload", true)
        }
        startActivity(intent)
        finish()
        // Zero animation resources make the switch to the home screen appear with no transition.
        overridePendingTransition(0, 0)
    }

    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->  }

    /**
     * Marks the title as changed only when it differs from the baseline and is not empty; for
     * example, clearing the field resets the flag to false.
     */
    private val titleWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            titleChanged = "${et_change_title.text}" != title && "${et_change_title.text}".isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private val themeWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Unlike the title and nickname, an empty theme still counts as a change when the
            // baseline was not empty.
            themeChanged = "${et_change_theme.text}" != theme
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private val nickWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            nickChanged = "${et_change_nick.text}" != nickname && "${et_change_nick.text}".isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * One listener serves both picture buttons. After opening a picker, it moves focus to
     * relativeLayout and hides the keyboard, so no edit field keeps focus.
     */
    private val coverClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == btn_change_cover.id) {
                showCoverPicker()
            } else if (id == btn_change_profile.id) {
                showProfilePicker()
            }

            relativeLayout.isFocusableInTouchMode = true
            relativeLayout.requestFocus()
            KeyboardUtils.hideKeyboard(this@ProfilePreferenceActivity)
        }
    }

    /**
     * An empty title or nickname shows the failure dialog and sends nothing. With no flags set,
     * the screen goes home without a request; otherwise it uploads.
     */
    private val completeClickListener = View.OnClickListener {
        if ("${et_change_title.text}".isEmpty() || "${et_change_nick.text}".isEmpty() ) {
            showFailureDialog()
            return@OnClickListener
        }
        else if (!themeChanged && !nickChanged && !titleChanged && !profileChanged && !coverChanged) {
            savePendingChanges()
            return@OnClickListener
        }
        uploadProfile()
    }
    /**
     * Item 0 opens the album with albumRequestCode; item 1 cycles to the next built-in cover.
     */
    private fun showCoverPicker() {
        val coverPickerItems = ArrayList<String>()
        coverPickerItems.add(this.resources.getString(R.string.change_picture_in_album))
        coverPickerItems.add(this.resources.getString(R.string.change_picture_default))

        val listener = object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (which == 0) {
                    val intent = IntentNavigator(this@ProfilePreferenceActivity).createPickImageIntent()
                    startActivityForResult(intent, albumRequestCode)
                } else {
                    loadCover()
                }
                dialog.dismiss()
            }
        }

        ListDialog(this,
            this.resources.getString(R.string.changing_cover_picture),
            coverPickerItems.toTypedArray(),
            listener
        ).show()
    }
    /**
     * Shows the next built-in cover at once and loads the same resource again as a Bitmap. The
     * Bitmap is saved as a cache file named "cover_N", for example "cover_4". coverChanged then
     * compares the baseline cover, a stored URL or "", with that file's name.
     */
    private fun loadCover() {
        val requestListener = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val fileName = "cover_$coverIndex"
                coverFile = CacheImageSaver(this@ProfilePreferenceActivity).saveBitmap(resource, fileName)
                coverChanged = this@ProfilePreferenceActivity.cover != coverFile?.name
            }
        }

        val nextResId = nextCoverIndex()
        ImageLoader.with(this)
            .load(nextResId)
            .apply(RequestOptions.centerCropTransform())
            .into(iv_cover)

        ImageLoader.with(this)
            .asBitmap()
            .load(nextResId)
            .into(requestListener)
    }

    /**
     * Advances coverIndex by one and wraps from 9 to 0; for example, 4 becomes 5. It returns the
     * drawable id for the new index.
     */
    private fun nextCoverIndex(): Int {
        coverIndex = if (coverIndex < 9) {
            coverIndex + 1
        } else {
            0
        }
        return CoverImageProvider().getCoverResId(coverIndex)
    }

    private fun showProfilePicker() {
        val profilePickerItems = ArrayList<String>()
        profilePickerItems.add(this.resources.getString(R.string.change_picture_in_album))
        profilePickerItems.add(this.resources.getString(R.string.pic_default_image))

        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (which == 0) {
                    val intent = IntentNavigator(this@ProfilePreferenceActivity).createPickImageIntent()
                    startActivityForResult(intent, profileRequestCode)
                } else {
                    // Picking the default needs no file, so the flags are set here directly and
                    // the preview switches to the bundled picture.
                    profileChanged = true
                    profileIsDefault = true

                    ImageLoader.with(this@ProfilePreferenceActivity)
                        .load(R.drawable.profile_default)
                        .apply(RequestOptions.circleCropTransform().dontAnimate().circleCrop())
                        .into(this@ProfilePreferenceActivity.iv_profile)
                }
                dialog.dismiss()
            }
        }

        ListDialog(this,
            this.resources.getString(R.string.changing_profile_picture),
            profilePickerItems.toTypedArray(),
            listener
        ).show()
    }

    /**
     * Param 0 stores the cover file; any other value stores the profile file and clears the
     * default choice. Each changed flag compares the baseline string with the new file name.
     */
    override fun onFileSaved(imageFilePath: File, param: Int) {
        if (param == 0) {
            coverFile = imageFilePath
            coverChanged = cover != coverFile?.name
        } else {
            profileFile = imageFilePath
            profileChanged = profile != profileFile?.name
            profileIsDefault = false
        }
    }

    /**
     * Pads the scroll view by the keyboard height minus the navigation bar height, so fields can
     * scroll above the keyboard. For example, 900 minus 130 gives 770 pixels of padding; a hidden
     * keyboard gives 0.
     */
    override fun onKeyboardVisibilityChanged(isVisible: Boolean, keyboardHeight: Int) {
        val paddingBottom =
            if (isVisible) { keyboardHeight - ScreenDimens(this).getNavigationBarHeight() } else { 0 }
        scrollView?.run {
            setPadding(0, 0, 0, paddingBottom)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick keeps every pending choice as it was.
        if (resultCode != Activity.RESULT_OK) {
            // Shows a short toast and returns before either request code is examined.
            Toast.makeText(this, "취소 되었습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        if (requestCode == albumRequestCode) {
            val tempData : Uri? = data?.data
            try {
                tempData?.let {
                    // The returned path is not used here; the picture flags and files change only
                    // in onFileSaved.
                    getPathFromUri(it, 0)
                }
                ImageLoader.with(this)
                    .load(data?.data)
                    .apply(RequestOptions.centerCropTransform())
                    .into(iv_cover)
            } catch (e : Exception) {
                ImageLoader.with(this)
                    .load(data?.data)
                    .apply(RequestOptions.centerCropTransform())
                    .into(iv_cover)
                e.printStackTrace()
            }
        } else if (requestCode == profileRequestCode) {
            val tempData : Uri? = data?.data
            try {
                tempData?.let {
                    getPathFromUri(it, 1)
                }
                ImageLoader.with(this)
                    .load(data?.data)
                    .apply(RequestOptions.circleCropTransform().dontAnimate().circleCrop())
                    .into(iv_profile)
            } catch (e: Exception) {
                ImageLoader.with(this)
                    .load(data?.data)
                    .apply(RequestOptions.circleCropTransform().dontAnimate().circleCrop())
                    .into(iv_profile)
                e.printStackTrace()
            }
        }
    }

    /**
     * Back and the cancel button both go through IntentNavigator without saving any pending
     * change.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityAndFinish(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_preference)

        // Scrolls the scroll view down by the value the watcher passes back, keeping the current
        // horizontal offset.
        keyboardHelper = SoftKeyboardWatcher(window, { returnValue ->
            scrollView.let {
                it.smoothScrollTo(it.scrollX, it.scrollY + returnValue)
            }
        }, null, this)

        btn_cancel.setOnClickListener {
            onBackPressed()
        }
        btn_complete.setOnClickListener(completeClickListener)

        val permissionRequester = PermissionRequester(this)
        permissionRequester.requestPermissions()

        if (Preferences.getString("coverImgUrl").isNullOrEmpty()) {
            loadCoverImage(false)
        }  else {
            loadCoverImage(true)
        }
        if (Preferences.getString("imgUrl").isNullOrEmpty()) {
            loadProfileImage(false)
        } else {
            loadProfileImage(true)
        }

        // An empty stored topic falls back to the untitle string, and an empty nickname to
        // lastName followed by firstName; these fallbacks become the baselines.
        val coverTitle : String = if (Preferences.getString("coverTopic").isNullOrEmpty())
            this.resources.getString(R.string.untitle) else Preferences.getString("coverTopic")
        val nickName : String = if (Preferences.getString("nickName").isNullOrEmpty())
            Preferences.getString("lastName") + Preferences.getString("firstName") else
            Preferences.getString("nickName")
        val themeText = Preferences.getString("themeText")
        val coverUrl : String = if(!Preferences.getString("coverImgUrl").isNullOrEmpty())
            Preferences.getString("coverImgUrl") else ""
        val profileUrl : String = if (!Preferences.getString("imgUrl").isNullOrEmpty())
            Preferences.getString("imgUrl") else ""

        cover = coverUrl
        profile = profileUrl
        title = coverTitle
        nickname = nickName
        theme = themeText


        // The text is set before the watchers are added, so filling in the stored values does not
        // mark any field as changed.
        et_change_title.setText(coverTitle)
        et_change_nick.setText(nickName)
        et_change_theme.setText(themeText)

        et_change_title.addTextChangedListener(titleWatcher)
        et_change_theme.addTextChangedListener(themeWatcher)
        et_change_nick.addTextChangedListener(nickWatcher)

        et_change_title.onFocusChangeListener = focusListener
        et_change_theme.onFocusChangeListener = focusListener
        et_change_nick.onFocusChangeListener = focusListener

        btn_change_cover.setOnClickListener(coverClickListener)
        btn_change_profile.setOnClickListener(coverClickListener)

        // The loading dialog is created last; until then loadingDialog is null and its ?. calls do
        // nothing.
        showLoadingDialog()
    }
}
