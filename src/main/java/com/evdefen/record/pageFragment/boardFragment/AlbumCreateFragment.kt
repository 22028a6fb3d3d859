/*
 * Lets the user create an album with a cover, a title and contents, then sends them to the server
 * as one multipart request. The cover is either one of ten built-in images, chosen by stepping
 * through pages, or a gallery image that is resized and saved to a file and reported back through
 * onFileSaved. On submit, the loading dialog is shown first. If a gallery file exists it is
 * uploaded at once; otherwise the current built-in cover is first rendered to a cached bitmap
 * file. The upload callback records success and dismisses the dialog, and the dialog's dismiss
 * listener then either leaves the screen or shows an error.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.EventTracker
import com.evdefen.record.ImageLoader
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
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

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements DownloadCallback to receive files from ImageCompressor and KeyboardCallback to
 * receive keyboard changes from SoftKeyboardWatcher; this fragment is passed to both.
 */
class AlbumCreateFragment : CachedViewFragment(), DownloadCallback, KeyboardCallback {
    /**
     * Assigned in onAttach, which runs before onViewCreated and before any click, so later code
     * can use it without a null check.
     */
    private lateinit var activity: Activity

    private var keyboardHelper: SoftKeyboardWatcher? = null

    /**
     * Request code that onActivityResult matches to know the result comes from the image picker
     * started by btn_get_picture.
     */
    private val IMAGE_BROWSCODE = 8766 // 앨범 커버 이미지 선택 요청 코드

    /**
     * Becomes true only once a picked gallery image has been saved as a real file. It decides
     * whether submit uploads directly or saves a built-in cover first, and whether tapping
     * btn_next_cover advances the page or offers deletion.
     */
    private var hasCoverFile:Boolean? = false

    /**
     * Index of the built-in cover, kept within 0..9 by the wrap in the click listener and the
     * reset in the delete dialog.
     */
    private var pageIndex: Int = 0
    /**
     * File sent as the coverFile part: set by onFileSaved for a gallery image, or by
     * saveCoverBitmap for a built-in cover.
     */
    private var coverImageFile: File? = null
    /**
     * Read from the fragment arguments and sent to the server as the fourth multipart part.
     */
    private var viewNum = 0
    /**
     * Read from the arguments; after a successful upload, 0 pops back to the previous screen and 1
     * stays here.
     */
    private var type: Int = 0

    private var loadingDialog: AppCompatDialog? = null

    /**
     * Must be set before loadingDialog is dismissed, because the dismiss listener reads it to
     * choose between navigating and showing an error.
     */
    private var uploadSuccess = false

    override fun onFileSaved(imageFilePath: File, index: Int) {
        // Only index 0 is the album cover; getRealPathFromUri is called with 0 here, so a picked
        // image always lands in this branch.
        if (index == 0) {
            this.coverImageFile = imageFilePath
            // isFile is false when the file is missing, so a failed save leaves hasCoverFile false
            // and submit falls back to the built-in cover.
            hasCoverFile = coverImageFile?.isFile
        }
    }

    /**
     * 앨범 커버 선택
     * **/
    private fun getRealPathFromUri(uri: Uri, index: Int): String {
        // Resolves the picked content URI to a filesystem path by reading the DATA column of the
        // first row.
        val proj = arrayOf(MediaStore.Images.Media.DATA)

        var cursor = activity.contentResolver.query(uri, proj, null, null, null)!!

        cursor!!.moveToNext()
        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
        val filePath = cursor.getString(columnIndex)

        // The compressor gets this fragment as its DownloadCallback, and its onFileSaved stores
        // the resized file under the same index.
        ImageCompressor(activity, this).resizeAndSave(filePath, index)
        Logger.d("getRealPathFromURI(), path : ${Uri.fromFile(File(filePath))}")

        cursor.close()

        return filePath
    }

    /**
     * Non-cancelable, so the user cannot close the spinner mid-upload; it is dismissed only by the
     * upload callbacks, and every dismissal is treated as the end of an upload.
     */
    private fun initLoadingDialog(){
        loadingDialog = AppCompatDialog(activity)

        loadingDialog?.setCancelable(false)
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingDialog?.setContentView(R.layout.item_indicator)

        loadingDialog?.setOnDismissListener {
            if(uploadSuccess){
                when(type){
                    0 -> view?.let { Navigation.findNavController(it)?.popBackStack() }
                    1 -> {}
                }
            } else {
                // On failure, a single-button error dialog is shown; the null argument leaves it
                // without a cancel button.
                ConfirmDialog(activity, resources.getString(R.string.network_error), resources.getString(R.string.network_error_msg), resources.getString(R.string.confirm), null,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }).show()
            }
        }
    }

    /**
     * 페이지 번호에 맞는 기본 커버 이미지를 표시하는 메소드
     * **/
    private fun showPage(pageIndex: Int) {
        // Stores the index before loading so a later submit renders the same cover. The counter is
        // 1-based: index 2 shows "3 / 10".
        val coverResId = CoverImageProvider().getAlbumCoverResId(pageIndex)
        this.pageIndex = pageIndex

        ImageLoader.with(this)
            .load(coverResId)
            .apply(RequestOptions.centerCropTransform())
            .transition(DrawableTransitionOptions().transition(R.anim.not_move_activity))
            .into(requireView().findViewById<ImageView>(Id.iv_album_cover))
        val nowPage = requireView().findViewById<TextView>(Id.tv_now_page)
        nowPage.text = "${pageIndex+1} / 10"
    }

    /**
     * 이전 이미지 삭제 메소드
     * **/
    private fun showDeleteCoverDialog() {
        // On confirm, deletes the gallery file, restores the default icon on btn_next_cover,
        // re-shows the page counter hidden by onActivityResult and returns to built-in page 0.
        ConfirmDialog(activity, resources.getString(R.string.album_create_delete_cover), resources.getString(R.string.album_create_delete_cover_msg), resources.getString(R.string.confirm), resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, which ->
                // 기존 이미지 삭제
                deleteCoverFile()

                // 기본 이미지 등록
                ImageLoader.with(this)
                        .load(R.drawable.album_cover_image)
                        .apply(RequestOptions.centerCropTransform())
                        .into(requireView().findViewById<ImageView>(Id.btn_next_cover))
                val nowPage = requireView().findViewById<TextView>(Id.tv_now_page)
                nowPage.visibility = View.VISIBLE

                pageIndex = 0
                showPage(pageIndex)
                dialog.dismiss()
            }).show()
    }

    /**
     * 이미지 파일 저장
     * **/
    private fun saveCoverBitmap() {
        // Used when no gallery file exists: it loads the current built-in cover as a bitmap, saves
        // it to the cache and then uploads.
        val coverResId = CoverImageProvider().getAlbumCoverResId(pageIndex)

        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Page 3 gives the name "cover_3", so each built-in cover has its own cached file
                // name.
                val fileName = "cover_" + pageIndex
                coverImageFile = CacheImageSaver(activity).saveBitmap(resource, fileName)

                // The upload is chained inside onResourceReady because coverImageFile is only
                // valid once the bitmap has been decoded and saved.
                uploadAlbum()
            }
        }

        ImageLoader.with(this).asBitmap().load(coverResId).into(target)
    }

    /**
     * 기존 이미지 삭제
     * **/
    private fun deleteCoverFile() {
        // Cleared first so the next btn_next_cover tap advances pages again; coverImageFile itself
        // is left set and is replaced by saveCoverBitmap on the next submit.
        hasCoverFile = false

        coverImageFile?.let { file ->
            val result = if (file.exists()) {
                if (file.delete()) "파일삭제 성공" else "파일삭제 실패"
            } else {
                "파일이 존재하지 않습니다."
            }
            Logger.d(result)
        }

    }

    /**
     * 앨범 생성
     * **/
    private fun uploadAlbum(){
        // Sends four multipart parts in order: the cover file, the title text, the contents text
        // and viewNum as text.
        val mpi = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)

        mpi.requestCreateAlbum(
                MultipartBody.Part.createFormData(
                        "coverFile",
                        coverImageFile?.name,
                        RequestBody.create(MediaType.parse("multipart/form-data"), coverImageFile)
                ),
                RequestBody.create(MediaType.parse("multipart/form-data"), view!!.findViewById<EditText>(Id.album_title).text.toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), view!!.findViewById<EditText>(Id.et_contents).text.toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), viewNum.toString())
        )
                .enqueue(object : Callback<ResponseData.NotResultResponseData> {
                    override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
                        Logger.d(t.toString())

                        uploadSuccess = false

                        loadingDialog?.dismiss()
                    }
                    override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>) {
                        Logger.d(response.body()?.message.toString())

                        // Only an errorCode of exactly "0" counts as success; a missing body or
                        // any other code goes to the failure branch.
                        if(response.body()?.message?.resultData?.errorCode == "0"){
                            uploadSuccess = true

                            (activity as? MainHomeActivity)?.setUploadFlag(true)

                            loadingDialog?.dismiss()
                        } else {
                            uploadSuccess = false

                            loadingDialog?.dismiss()
                        }
                    }
                })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album_create, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the activity's bottom navigation while this form is shown.
        activity.findViewById<BottomNavigationView>(Id.bottom_navigationView)?.visibility = View.GONE

        PermissionRequester(activity).requestPermissions()

        // Missing arguments or keys fall back to 0 for both values.
        viewNum = arguments?.getInt("viewNum", 0) ?: 0
        type = arguments?.getInt("type", 0) ?: 0

        // SoftKeyboard init
        keyboardHelper = SoftKeyboardWatcher(
            activity.window,
            { distance -> this.view?.findViewById<NestedScrollView>(Id.nestView)?.let { it.smoothScrollTo(it.scrollX, it.scrollY + distance) } },
            { this.view?.findViewById<NestedScrollView>(Id.nestView)?.smoothScrollTo(0, 0) },
            this)

        requireView().findViewById<TextView>(Id.btn_cancel).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(Id.btn_success).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(Id.btn_next_cover).setOnClickListener(clickListener)
        requireView().findViewById<Button>(Id.btn_get_picture).setOnClickListener(clickListener)

        requireView().findViewById<EditText>(Id.album_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only for a non-blank title: "" and "   " both disable it.
                requireView().findViewById<TextView>(Id.btn_success).isEnabled = (s?.length != 0 && !s.isNullOrBlank())
            }
        })

        requireView().findViewById<EditText>(Id.et_contents).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Draws the current built-in cover, index 0 on a fresh fragment, and builds the loading
        // dialog that submit shows.
        showPage(pageIndex)

        initLoadingDialog()
    }

    /**
     * Tells the buttons apart by comparing the clicked view's id with the id of each button found
     * in the current view.
     */
    private val clickListener = View.OnClickListener { v ->
        val id = v.id

        when {
            id == requireView().findViewById<TextView>(Id.btn_cancel).id -> view?.let { Navigation.findNavController(it)?.popBackStack() }
            id == requireView().findViewById<TextView>(Id.btn_success).id -> {
                EventTracker(activity).also {
                    it.logEvent(resources.getString(R.string.event_category_album_album_make), resources.getString(R.string.category_album), resources.getString(R.string.action_make), resources.getString(R.string.label_album_make))
                }
                // The dialog is shown before either branch, so its later dismissal always follows
                // an upload attempt.
                loadingDialog?.show()

                if(hasCoverFile!!){
                    uploadAlbum()
                }else{
                    saveCoverBitmap()
                }
            }
            id == requireView().findViewById<ImageView>(Id.btn_next_cover).id -> {
                // While a gallery image is set, tapping the cover button offers deletion instead
                // of changing pages.
                if(hasCoverFile!!){
                    showDeleteCoverDialog()
                }else{
                    // Wraps around the ten covers: index 9 goes back to 0.
                    pageIndex = if (pageIndex == 9) 0 else pageIndex + 1
                }

                // After the delete dialog opens, hasCoverFile is still true, so nothing is redrawn
                // here; the dialog's confirm handler calls showPage itself.
                if (!hasCoverFile!!){
                    showPage(pageIndex)
                }
            }
            id == requireView().findViewById<Button>(Id.btn_get_picture).id -> {
                val i = IntentNavigator(activity).createPickImageIntent()
                startActivityForResult(i, IMAGE_BROWSCODE)
            }
        }
    }

    override fun onKeyboardVisibilityChanged(isShow: Boolean, height: Int) {
        try{
            // Pads the scroll view by the keyboard height minus the navigation bar height: a 900px
            // keyboard with a 120px bar gives 780px of padding, and the padding returns to 0 when
            // the keyboard hides.
            view?.findViewById<NestedScrollView>(Id.nestView)?.setPadding(0, 0, 0, if(isShow) height - ScreenDimens(activity).getNavigationBarHeight() else 0)
        }catch(e: NullPointerException){
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves the current cover unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == IMAGE_BROWSCODE) {
            val selectedImageUri: Uri? = data?.data

            try {
                if (selectedImageUri != null) {
                    // Starts resizing and saving; hasCoverFile becomes true only when onFileSaved
                    // reports the saved file.
                    getRealPathFromUri(selectedImageUri, 0)
                }

                // The preview loads straight from the picked URI, independently of the compressed
                // file.
                ImageLoader.with(this)
                    .load(data?.data)
                    .apply(RequestOptions.centerCropTransform())
                    .into(requireView().findViewById<ImageView>(Id.iv_album_cover))

                // The cover button switches to the delete icon and the page counter is hidden,
                // matching the deletion path that btn_next_cover now takes.
                ImageLoader.with(this)
                    .load(R.drawable.album_cover_delete)
                    .apply(RequestOptions.centerCropTransform())
                    .into(requireView().findViewById<ImageView>(Id.btn_next_cover))
                val nowPage = requireView().findViewById<TextView>(Id.tv_now_page)
                nowPage.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
