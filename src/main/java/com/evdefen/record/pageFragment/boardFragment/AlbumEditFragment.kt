/*
 * Edits an existing album: the title, contents, cover and album index come in through the fragment
 * arguments, and Save sends them back as one multipart request. The cover can stay as it is, come
 * from the gallery, or be one of ten built-in presets cycled with the next-cover button. Together,
 * coverFileExists and photoCardStatusBar decide what that button does and whether Save must first
 * render a preset into a file. Save shows a non-cancelable progress dialog, and the Retrofit
 * callback sets uploadFlag before dismissing it, so the dismiss listener can act on the outcome.
 * Keyboard callbacks adjust the scroll view's padding and scroll position.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialog
import androidx.navigation.Navigation

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.CachedViewFragment
import com.evdefen.record.utils.CacheImageSaver
import com.evdefen.record.utils.CoverImageProvider
import com.evdefen.record.utils.ImageCompressor
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.PermissionRequester
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.DownloadCallback
import com.evdefen.record.utils.keyboard.KeyboardCallback

import kotlinx.android.synthetic.main.fragment_album_edit.*

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlbumEditFragment : CachedViewFragment(), DownloadCallback, KeyboardCallback{
    /**
     * Assigned in onAttach, so any use before onAttach runs would throw.
     */
    private lateinit var activity:Activity
    /**
     * Index of the preset cover, kept in 0..9 by the wrap in the click handler.
     */
    private var nowPage:Int = 0
    /**
     * Set once a gallery image is picked or the existing cover is deleted; combined with
     * coverFileExists false it means preset mode.
     */
    private var photoCardStatusBar = false
    /**
     * Sent as the coverFile part; while null, the request carries no cover part.
     */
    private var coverFile:File? = null
    /**
     * True only after a real file was written for the cover, either the downloaded existing cover
     * or a gallery pick.
     */
    private var coverFileExists:Boolean = false
    private var viewNum:Int = 0
    private var dialog: AppCompatDialog? = null
    /**
     * Written by the upload callback before it dismisses the dialog, so the dismiss listener reads
     * the result of this upload.
     */
    private var uploadFlag = false
    private var isCover = false
    private var albumIdx:String? = null
    private var title:String? = null
    private var coverImage:String? = null
    private var coverMsg:String? = null
    private var softKeyboardWatcher:SoftKeyboardWatcher? = null

    private val GET_PICTURE = 8766
    /**
     * -1 means the cover comes from the coverImage string rather than a preset resource.
     */
    private var coverImageRes = -1

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column and hands it to
     * ImageCompressor with this fragment as callback. The where tag is passed through; 0 is the
     * value onFileSaved treats as the cover. Returns the uncompressed path.
     */
    private fun getRealPathFromURI(uri: Uri, where: Int): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = activity.contentResolver.query(uri,projection, null, null, null)
        // Moves onto the first row before the column is read.
        cursor!!.moveToNext()
        val path: String =
            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
        val imageCompressor = ImageCompressor(activity, this)
        imageCompressor.resizeAndSave(path,where)
        Logger.d("getRealPathFromURI(), path : ${Uri.fromFile(File(path))}")
        cursor.close()
        return path
    }

    /**
     * One listener serves all four buttons and dispatches on view id.
     */
    private val clickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            val id = v?.id
            when (id) {
                btn_cancel.id -> {
                    view?.let { Navigation.findNavController(it).popBackStack() }
                }
                // In preset mode the chosen preset must first become a file, and saveCoverImage
                // uploads once it is written; otherwise coverFile is uploaded as it stands.
                btn_success.id ->{
                    dialog?.show()
                    if (!coverFileExists && photoCardStatusBar) {
                        saveCoverImage()
                    } else {
                        uploadAlbum()
                    }
                }
                // In preset mode this steps through presets cyclically, for example 9 wraps to 0;
                // otherwise the same button asks to delete the current cover.
                btn_next_cover.id -> {
                    if(!coverFileExists && photoCardStatusBar) {
                        if(nowPage==9) {
                            nowPage = 0
                        } else {
                            nowPage++
                        }
                    } else {
                        confirmDeleteCover()
                    }
                    // Checked again, but confirmDeleteCover only opens a dialog and changes no
                    // flags, so this is skipped in that branch; the confirm handler calls showPage
                    // itself.
                    if(!coverFileExists && photoCardStatusBar)
                        showPage(nowPage)

                }

                btn_get_picture.id -> {
                    val intent = IntentNavigator(activity).createPickImageIntent()
                    startActivityForResult(intent, GET_PICTURE)
                }
            }
        }
    }

    /**
     * The delete icon goes on the button because an existing cover is shown. A preset index takes
     * priority; otherwise a path starting with "album/" is joined to cdnUrl and anything else is
     * loaded as given.
     */
    private fun loadCoverImage() {
        ImageLoader.with(this)
            .load(R.drawable.album_cover_delete)
            .apply(RequestOptions.centerCropTransform())
            .into(btn_next_cover)
        val coverRequest = if (coverImageRes != -1) {
            ImageLoader.with(this).load(CoverImageProvider().getAlbumCoverResId(coverImageRes))
        } else {
            if (coverImage!!.startsWith("album/")) {
                ImageLoader.with(this).load("${NetworkManager.cdnUrl}$coverImage")
            } else {
                ImageLoader.with(this).load(coverImage)
            }
        }
        coverRequest
                    .apply(RequestOptions.centerCropTransform())
                    .into(iv_album_cover)
        // The page counter only applies to presets, so it is hidden here.
        tv_now_page.visibility = View.GONE
        // Downloads the cover as a bitmap into a cache file named cover_image, so Save can resend
        // the current cover; coverFileExists turns true only when this load finishes.
        ImageLoader.with(this)
            .asBitmap()
            .load("${NetworkManager.cdnUrl}$coverImage")
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val cacheImageSaver = CacheImageSaver(activity)
                    coverFile = cacheImageSaver.saveBitmap(resource, "cover_image")
                    coverFileExists = coverFile!!.isFile
                }
            })
    }

    /**
     * Switches the preview to preset index and updates the counter, e.g. index 0 shows "1 / 10".
     */
    private fun showPage(index: Int) {
        isCover = true
        val resId = CoverImageProvider().getAlbumCoverResId(index)
        nowPage = index
        ImageLoader.with(this)
            .load(resId)
            .apply(RequestOptions.centerCropTransform())
            .transition(DrawableTransitionOptions().transition(R.anim.not_move_activity))
            .into(iv_album_cover)
        tv_now_page.text = "${index + 1} / 10"
    }

    /**
     * The dialog's dismissal is the single place where the upload outcome is acted on: success
     * calls onUploadFinished, which does nothing, and failure shows the network error dialog.
     */
    private fun initProgressDialog() {
        dialog = AppCompatDialog(activity).apply {
            setCancelable(false) // 뒤로가기 눌러도 취소되지 않도록 설정
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.item_indicator) // 로딩 애니메이션 레이아웃 설정
            setOnDismissListener {
                if (uploadFlag) {
                    onUploadFinished()
                } else {
                    showNetworkError()
                }
            }
        }
    }

    private fun onUploadFinished() { }

    private fun showNetworkError() {
        ConfirmDialog(
            activity,
            resources.getString(R.string.network_error),
            resources.getString(R.string.network_error_msg),
            resources.getString(R.string.confirm),
            null,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        ).show()
    }

    /**
     * On confirm, this deletes the cached cover file, shows the normal next-cover icon and the
     * counter, and restarts presets at the first one.
     */
    private fun confirmDeleteCover() {
        val dialogPositiveClickListener = DialogInterface.OnClickListener { dialog, which ->
            deleteCoverFile()

            ImageLoader.with(this)
                .load(R.drawable.album_cover_image)
                .apply(RequestOptions.centerCropTransform())
                .into(btn_next_cover)
            tv_now_page.visibility = View.VISIBLE
            nowPage = 0
            showPage(nowPage)
            dialog.dismiss()
        }
        ConfirmDialog(
            activity,
            resources.getString(R.string.album_create_delete_cover),
            resources.getString(R.string.album_create_delete_cover_msg),
            resources.getString(R.string.confirm),
            resources.getString(R.string.cancel),
            dialogPositiveClickListener
        ).show()
    }

    /**
     * Renders the current preset to a bitmap and saves it, e.g. nowPage 3 gives "cover_3". The
     * upload starts inside the load callback, so coverFile is set before the request is built.
     */
    private fun saveCoverImage() {
        val resId = CoverImageProvider().getAlbumCoverResId(nowPage)
        ImageLoader.with(this).asBitmap().load(resId).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val cacheImageSaver = CacheImageSaver(activity)
                coverFile = cacheImageSaver.saveBitmap(resource, "${"cover_" + nowPage}")
                uploadAlbum()
            }
        })
    }

    // 대표사진 삭제 파일
    private fun deleteCoverFile() {
        // These flags switch to preset mode even when the file is missing. The coverFile reference
        // is kept, but in preset mode Save routes through saveCoverImage, which replaces it.
        coverFileExists = false
        photoCardStatusBar = true
        coverFile?.let {
            val status = if (it.exists()) {
                if (it.delete()) "파일삭제 성공" else "파일삭제 실패"
            } else {
                "파일이 존재하지 않습니다."
            }
            Logger.d(status)
        }
    }

    /**
     * Parts are albumIdx, the optional cover, title text, contents text and viewNum as a string,
     * all with multipart/form-data type.
     */
    private fun uploadAlbum() {
        NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
            .requestAlbumUpdate(
                albumIdx,
                coverFile?.let {
                    // The file's own name becomes the part's filename.
                    MultipartBody.Part.createFormData("coverFile", it.name, RequestBody.create(
                        MediaType.parse("multipart/form-data"), coverFile))
                },
                RequestBody.create(MediaType.parse("multipart/form-data"), album_title.text.toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), et_contents.text.toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), viewNum.toString())
            )
            .enqueue(object : Callback<ResponseData.NotResultResponseData> {
                // Any transport failure leaves uploadFlag false, so dismissing the dialog shows
                // the network error.
                override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                    Logger.d(t.toString())
                    uploadFlag = false
                    dialog?.dismiss()
                }

                override fun onResponse(
                    call: Call<ResponseData.NotResultResponseData>,
                    response: Response<ResponseData.NotResultResponseData>
                ) {
                    Logger.d((response.body()?.message).toString())
                    // A missing body or missing fields give null here, which counts as failure
                    // like any code other than "0".
                    val errorCode = response.body()?.message?.resultData?.errorCode
                    if (errorCode == "0") {
                        uploadFlag = true
                        dialog?.dismiss()
                        (activity as? MainHomeActivity)?.isUploadFlag = true
                        view?.let { Navigation.findNavController(it).popBackStack() }
                    } else {
                        uploadFlag = false
                        dialog?.dismiss()
                    }
                }
            })
    }


    // 사진의 Bitmap 처리가 끝난뒤에 callback
    override fun onFileSaved(imageFilePath: File, where: Int) {
        // Only tag 0, the cover tag used by onActivityResult, is handled; other values are
        // ignored. This leaves preset mode, because coverFileExists becomes true while
        // photoCardStatusBar stays true.
        if (where == 0) {
            coverFile = imageFilePath
            photoCardStatusBar = true
            isCover = false
            coverFileExists = coverFile!!.isFile


        }
    }

    // 키보드가 올랐을때의 처리
    override fun onKeyboardVisibilityChanged(isVisible: Boolean, keyboardHeight: Int) {
        // While the keyboard shows, the bottom padding is the keyboard height minus the navigation
        // bar height, e.g. 900 − 120 = 780; when hidden, it returns to 0.
        try {
            var nvHeight = 0
            if (isVisible) {
                nvHeight = keyboardHeight - ScreenDimens(activity).getNavigationBarHeight()
            }
            nestView?.setPadding(0,0,0,nvHeight)
        }catch (ne:NullPointerException){
            ne.printStackTrace()
        }
    }


    // 이미지 선택했을때 실행되는 콜백 함수
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick leaves the cover and flags unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            GET_PICTURE -> {
                val uri = data?.data
                try {
                    if (uri != null) {
                        // The file work and the onFileSaved callback run through the compressor;
                        // the preview below loads straight from the URI.
                        getRealPathFromURI(uri, 0)
                    }
                    ImageLoader.with(this)
                        .load(data?.data)
                        .apply(RequestOptions.centerCropTransform())
                        .into(iv_album_cover)
                    ImageLoader.with(this)
                        .load(R.drawable.album_cover_delete)
                        .apply(RequestOptions.centerCropTransform())
                        .into(btn_next_cover)
                    // Any exception from path lookup or loading is only printed, and the screen
                    // stays as it was before the pick.
                    tv_now_page.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails with ClassCastException if the host context is not an Activity.
        activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_album_edit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom navigation is hidden while this screen is shown.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)?.visibility = View.GONE
        // 키보드 관련 유틸
        softKeyboardWatcher = SoftKeyboardWatcher(
            activity.window,
            fun(scrollY) {
                // Scrolling follows the keyboard only while the contents field has focus:
                // keyboard-derived scrollY plus the field's own scroll; focus on the title does
                // nothing.
                if (activity.currentFocus != album_title) {
                    if (activity.currentFocus == et_contents) {
                        nestView?.run {
                            smoothScrollTo(scrollX, scrollY + et_contents.scrollY)
                        }
                    }
                }
            },
            fun() {
                // The second callback scrolls back to the contents field's own offset.
                nestView?.run {
                    smoothScrollTo(0, et_contents.scrollY)
                }
            },
            this
        )


        PermissionRequester(activity).requestPermissions()
        albumIdx = arguments?.getString("albumIdx")
        title = arguments?.getString("title")
        coverImage = arguments?.getString("coverImage")
        // The elvis default repeats -1 for the case where there are no arguments.
        coverImageRes = arguments?.getInt("coverImageRes", -1) ?: -1
        coverMsg = arguments?.getString("coverMsg")
        viewNum = arguments?.getInt("viewNum", 0) ?: 0

        btn_cancel.setOnClickListener(clickListener)
        btn_success.setOnClickListener(clickListener)
        btn_next_cover.setOnClickListener(clickListener)
        btn_get_picture.setOnClickListener(clickListener)
        album_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Save is enabled only for a non-blank title, so "" or "   " disables it.
            override fun afterTextChanged(edit: Editable?) {
                btn_success.isEnabled = !edit.isNullOrEmpty() && !edit.isBlank()
            }
        })

        et_contents.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(edit: Editable?) {}
        })
        // setText fires the watcher above, so Save's initial state follows the title argument; a
        // null title leaves it disabled.
        album_title.setText(title)
        et_contents.setText(coverMsg)
        // The dialog is created before loadCoverImage and before any click can call
        // dialog?.show().
        initProgressDialog()
        loadCoverImage()
    }
}
