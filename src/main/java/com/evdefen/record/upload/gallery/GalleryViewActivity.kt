/*
 * Shows the device's images and videos in a three-column grid, lets the user pick up to ten of
 * them and sends the chosen paths to the upload screen. Loading starts from onResume once the
 * storage checks pass and the grid has no adapter yet. initSpinner waits 500 ms, loadImages
 * queries the media store and builds the adapter, and populateFolderSpinner fills the folder
 * dropdown whose choice drives applyFilter. toggleSelection and indexOfSelected both work on the
 * shared selectedPaths list, which also marks items as selected during loading.
 */
package com.evdefen.record.upload.gallery

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.GridLayoutManager
import com.gun0912.tedpermission.d_2
import com.evdefen.record.EventTracker
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.upload.UploadActivity
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.PermissionRequester
import kotlinx.android.synthetic.main.activity_gallery_view.*
import java.io.File

class GalleryViewActivity : AppCompatActivity() {

    /**
     * Full unfiltered list from the last load; applyFilter always builds its result from this
     * list, never from what the grid currently shows.
     */
    private var images: ArrayList<MediaItem> = ArrayList()
    /**
     * Selected file paths in pick order, capped at 10 by toggleSelection; a path's list position
     * gives its 1-based number from indexOfSelected.
     */
    private val selectedPaths = ArrayList<String>()

    /**
     * Converts dp to pixels using the screen density, e.g. 45 dp at density 2.0 gives 90 px, which
     * is used as the dropdown's offset below the toolbar.
     */
    private fun dpToPx(dp: Float): Float {
        val r = resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics)
    }

    private fun showLimitDialog() {
        ConfirmDialog(
            this,
            resources.getString(R.string.gallery_limit_picture),
            resources.getString(R.string.gallery_limit_picture_content),
            resources.getString(R.string.confirm),
            null,
            DismissClickListener()
        ).show()
    }

    /**
     * Closes the limit dialog when its confirm button is pressed.
     */
    private class DismissClickListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, p1: Int) {
            di!!.dismiss()
        }
    }

    /**
     * Shows a one-entry placeholder dropdown at once and loads media 500 ms later on the main
     * thread; populateFolderSpinner later replaces this adapter.
     */
    private fun initSpinner() {
        var items = arrayListOf<String>()
        items.add("갤러리")

        var adapter = ArrayAdapter(this, R.layout.spinner_text, items)
        spinner_toolbar.dropDownVerticalOffset = dpToPx(45F).toInt()
        spinner_toolbar.adapter = adapter

        Handler(Looper.getMainLooper()).postDelayed({
            loadImages()
        }, 500)
    }

    /**
     * Entry 0 is the fixed entry that means all items; the remaining entries are distinct folder
     * names in HashSet order, so their order is not stable.
     */
    private fun populateFolderSpinner() {
        var items = arrayListOf<String>()
        var folder = hashSetOf<String>()

        items.add("갤러리")
        for (i in 0 until images.size) {
            // 폴더 이름을 가져와서 중복되지 않게 처리
            folder.add(images[i].folderName.split("/").last().replace("]", ""))
        }

        for( i in folder) {
            // Empty names and the literal text "null" are left out of the dropdown.
            if(i.isNotEmpty() && i != "null")
                items.add(i)
        }

        var adapter = ArrayAdapter(this, R.layout.spinner_text, items)
        spinner_toolbar.dropDownVerticalOffset = dpToPx(45F).toInt()
        spinner_toolbar.adapter = adapter

        spinner_toolbar.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                var filterText = ""
                var selectedItem = -1
                // selectedItem becomes position only when it lies within items; a position outside
                // that range leaves -1, and the selection is ignored.
                for(i in 0 until items.size) {
                    if(position == i)
                        selectedItem = i
                }

                // Position 0 maps to the "all" keyword, which applyFilter treats as no filter.
                if(selectedItem == 0) {
                    filterText = "all"
                } else {
                    if(selectedItem == -1)
                        return
                    filterText = items[selectedItem]
                }
                applyFilter(filterText)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    private fun applyFilter(filter: String) {
        var result = arrayListOf<MediaItem>()
        if( filter == "all") {
            result.addAll(images)
        } else {
            for(image in images) {
                // A substring match on the full folder path, so choosing "Camera" also keeps items
                // from any folder whose path contains that text.
                if(image.folderName.contains(filter))
                    result.add(image)
            }
        }

        (recyclerView?.adapter as ImageDataAdapter).updateItems(result)
    }

    private fun loadImages() {
        // Starts from an empty list on each call so that a reload does not duplicate entries.
        images = ArrayList()

        val picturePorjection = arrayOf(
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )
        // Newest items come first, sorted by date added.
        val description = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        val uri = MediaStore.Files.getContentUri("external")
        // Selects rows of the external files table whose media type is image or video; calling
        // loadInBackground directly runs the query synchronously on this thread.
        val cursor = CursorLoader(
            this, uri, picturePorjection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, description
        ).loadInBackground()
        // use closes the cursor after the loop; if the query returns null, no items are added and
        // the adapter and counter stay as they were.
        cursor?.use { c ->
            var folderId = 0
            for( i in 0 until c.count) {
                c.moveToPosition(i)
                var id = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                var displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                var imgPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA))
                var type = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
                // The folder path is the file path with "/" plus the display name removed, e.g.
                // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                var folderPath = imgPath.replace("/" + displayName, "")
                // Only videos get a duration from MediaUtils; images keep null.
                var time = if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    var mUtils = MediaUtils()
                    mUtils.getVideoDuration(this, Uri.parse(imgPath))
                } else null
                images.add(MediaItem(imgPath, folderPath, null, type, time))
                // Items already in selectedPaths, such as paths passed in through the intent,
                // start out marked as selected.
                if (indexOfSelected(imgPath) != -1)
                    images.last().selected = true

                folderId++
                if(folderId > 2)
                    folderId = 0
            }
            recyclerView.adapter = ImageDataAdapter(this, images)
            // The counter and next button reflect any selections carried in from the intent.
            tv_count.text = selectedPaths.size.toString() + " / 10"
            btn_next.isEnabled = selectedPaths.size > 0
            tv_wait.visibility = View.GONE
        }
        populateFolderSpinner()
    }

    /**
     * Returns the path's 1-based pick number, so the first pick gives 1, or -1 when the path is
     * not selected; 0 never occurs.
     */
    fun indexOfSelected(path: String): Int {
        return if (selectedPaths.contains(path))
            selectedPaths.indexOf(path) + 1
        else
            -1
    }

    /**
     * Adds or removes the path and updates the counter and the next button, returning true only
     * when the path was newly added. With 10 paths already picked, an unselected path is not
     * added, the limit dialog opens and the result is false.
     */
    fun toggleSelection(path: String): Boolean {
        var selected = false
        var removed = false
        var imageFile = File(path)

        com.orhanobut.logger.Logger.d(imageFile.path + ", " + path.replace(imageFile.name , "") + ", " + imageFile.name)

        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path)
            removed = true
            selected = false
        } else if (selectedPaths.size < 10) {
            selectedPaths.add(path)
            selected = true
        }

        // An empty list disables next; otherwise next is enabled and the counter is refreshed
        // unless the add was refused.
        if (selectedPaths.size == 0) {
            tv_count.text = "0 / 10"
            btn_next.isEnabled = false
        } else {
            btn_next.isEnabled = true
            if (!selected && !removed) {
                // showMessge
                showLimitDialog()
            } else {
                tv_count.text = selectedPaths.size.toString() + " / 10"
            }
        }


        return !removed && selected
    }

    /**
     * Returns to the home screen with isUpload set to false; CLEAR_TOP reuses an existing home
     * instance and removes the screens above it.
     */
    override fun onBackPressed() {
        val mainIntent = Intent(this, MainHomeActivity::class.java)
        mainIntent.putExtra("isUpload", false)
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(mainIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_view)

        // Permissions are requested here, but loading waits until onResume sees them granted.
        PermissionRequester(this).requestPermissions()
        setSupportActionBar(findViewById<View>(R.id.toolbar_actionbar) as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Restores paths passed in under "imagesPath"; the counter shows 0 until loadImages
        // recounts them.
        intent.getStringArrayListExtra("imagesPath")?.let {
            selectedPaths.addAll(it) }
        tv_count.text = "0 / 10"

        btn_next.setOnClickListener {
            var event = EventTracker(this)
            event.logEvent(resources.getString(R.string.event_category_upload_photo),
                resources.getString(R.string.category_upload),
                resources.getString(R.string.action_click),
                resources.getString(R.string.label_photo))
            // Sends the selected paths to the upload screen and finishes this one with no
            // transition animation.
            val intent = Intent(this, UploadActivity::class.java)
            intent.putExtra("imagesPath", selectedPaths)
            intent.flags =
                Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0)
        }

        btn_closed.setOnClickListener {
            IntentNavigator(this).startActivityAndFinish(null)
        }

        // The adapter is not set here; onResume relies on it still being null to start the first
        // load.
        images = ArrayList()
        recyclerView.setHasFixedSize(true)
        val context = this
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(resources.displayMetrics.density))
    }

    // Checked on every resume, so the first load also runs once the permission screen has closed.
    override fun onResume() {
        super.onResume()
        if (recyclerView.adapter == null && d_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
            d_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initSpinner()
        }
    }

    /**
     * Clears all picks and reloads; onResume will not load again because the adapter is already
     * set by then.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        selectedPaths.clear()
        tv_count.text = "0 / 10"
        initSpinner()
    }

}
