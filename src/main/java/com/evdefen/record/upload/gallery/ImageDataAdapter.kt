/*
 * Drives the gallery grid where the user picks images, mixing date header rows with media
 * thumbnails in one list. getItemViewType splits rows by whether the date is blank.
 * onCreateViewHolder gives media holders a click handler that runs bindSelectionView and then
 * toggleItem, which flip the selected flag, enforce the cap and keep the path in step with the
 * activity's selection. onBindViewHolder loads each thumbnail at a third of the screen width and
 * redraws the selection badge from the activity's index. updateItems swaps in a new list through
 * DiffUtil, and items whose load fails are flagged so a later tap shows a dialog instead of
 * selecting them.
 */
package com.evdefen.record.upload.gallery

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.orhanobut.logger.Logger
import com.evdefen.record.GlideRequest
import com.evdefen.record.ImageLoader
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.utils.ScreenDimens

/**
 * Thumbnail grid adapter. Rows with a non-blank date render as headers and all other rows as
 * thumbnails. Selection is capped at maxSelectCount.
 */
class ImageDataAdapter(private val act: GalleryViewActivity, items: ArrayList<MediaItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The upper bound on selected paths. With ten held, the next tap leaves its item unselected.
     */
    private val maxSelectCount = 10

    /**
     * toggleItem does nothing while this is false. The click handler sets it to true before each
     * toggle, and toggleItem clears it when the last path is removed.
     */
    private var selectMode: Boolean = false

    /**
     * Paths in the order they were selected, kept alongside the activity's own selection. Its size
     * is what the cap is checked against.
     */
    private lateinit var selectedIndexList: ArrayList<String>

    /**
     * Zero until init runs from the constructor.
     */
    private var thumbSize = 0

    init {
        init()
    }

    private fun init() {
        val screenDimens = ScreenDimens(act)
        // Thumbnails load as squares a third of the screen wide. For example, a 1080 px screen
        // gives 360 px loads.
        thumbSize = screenDimens.screenWidth / 3
        // The selection list is created here, so it exists before any click handler can run.
        initSelectedIndexList()
    }

    private fun initSelectedIndexList() {
        // This sets initial capacity only. The cap itself is enforced in bindSelectionView.
        selectedIndexList = ArrayList(maxSelectCount)
    }

    /**
     * This runs after bindSelectionView has flipped `selected`, so the branch follows the new
     * state. Removing the last path turns selection mode off.
     */
    private fun toggleItem(adapterPosition: Int) {
        if (selectMode) {
            // An item without a path never reaches the activity or the local list.
            getItem(adapterPosition).path?.let { getItem(adapterPosition).selected = act.toggleSelection(it) }
            if (getItem(adapterPosition).selected) {
                getItem(adapterPosition).path?.let { selectedIndexList.add(it) }
            } else {
                getItem(adapterPosition).path?.let { selectedIndexList.remove(it) }
                // Example: with one path held, deselecting it empties the list and turns selection
                // mode off.
                selectMode = selectedIndexList.isNotEmpty()
            }
        }
    }

    private fun bindSelectionView(adapterPosition: Int, itemView: View) {
        // Deselecting always succeeds. Selecting is refused once maxSelectCount paths are held,
        // and the item then stays unselected.
        getItem(adapterPosition).selected = if (getItem(adapterPosition).selected) {
            false
        } else {
            // Example: with 9 paths held, 9 < 10 allows the selection. With 10 held, it is
            // refused.
            val checkSelectCount = selectedIndexList.size < maxSelectCount
            Logger.d("${selectedIndexList.size} $checkSelectCount ${selectedIndexList.size} $maxSelectCount")
            checkSelectCount
        }
        if (_items[adapterPosition].selected) {
            itemView.findViewById<TextView>(ResourceIds.Id.tv_select_num).visibility = View.VISIBLE
            // The badge text is whatever act.indexOfSelected returns for this path.
            itemView.findViewById<TextView>(ResourceIds.Id.tv_select_num).text =
                _items[adapterPosition].path?.let {
                    act.indexOfSelected(
                        it
                    )
                }.toString()
            // Half opacity marks a selected thumbnail, and 1.0 restores it.
            itemView.findViewById<ImageView>(ResourceIds.Id.iv_thumb).alpha = 0.5f
        } else {
            itemView.findViewById<TextView>(ResourceIds.Id.tv_select_num).visibility = View.GONE
            itemView.findViewById<TextView>(ResourceIds.Id.tv_select_num).text = ""
            itemView.findViewById<ImageView>(ResourceIds.Id.iv_thumb).alpha = 1.0f
        }
    }

    /**
     * updateItems replaces this list rather than editing it, so click handlers index into
     * whichever list is current.
     */
    private var _items: ArrayList<MediaItem> = items

    private fun getItem(adapterPosition: Int): MediaItem {
        return _items[adapterPosition]
    }

    fun updateItems(list: List<MediaItem>) {
        // The diff is computed against the old list before _items is replaced. Copying into a new
        // ArrayList keeps later edits to the caller's list out of the adapter.
        val result = DiffUtil.calculateDiff(MediaDiffCallback(_items, list))

        _items = ArrayList()
        _items.addAll(list)
        // The dispatch runs at once, in step with the new list.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = _items.size

    // 0: media item, 1: date header
    override fun getItemViewType(position: Int): Int {
        val date = _items[position].date
        // A null or blank date means a media row. Any non-blank date makes a header row.
        return if (date.isNullOrBlank()) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The holder type was chosen by getItemViewType for this position, so the casts below
        // match the inflated layouts.
        when (holder.itemViewType) {
            0 -> {
                holder.let {
                    var request: GlideRequest<Drawable>
                    with(it as MediaViewHolder) {
                        val item = _items[i]
                        // Only null or empty counts as missing here, so a path of spaces still
                        // goes to the loader.
                        if (!item.path.isNullOrEmpty()) {
                            request = ImageLoader.with(containerView)
                                .load(item.path)
                                .addListener(object : RequestListener<Drawable> {
                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onLoadFailed(
                                        exception: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // This marks the item as failed. The click handler then
                                        // shows the image-limit dialog instead of selecting it.
                                        _items[i].checked = true
                                        // Posting starts the fallback load after this failure
                                        // callback returns rather than inside it.
                                        Handler().post {
                                            ImageLoader.with(containerView)
                                                .load(R.drawable.empty_fail_drawable)
                                                .override(thumbSize, thumbSize)
                                                .into(containerView.findViewById<ImageView>(ResourceIds.Id.iv_thumb))
                                        }
                                        // Returning false lets Glide still pass the failure on to
                                        // the target.
                                        return false
                                    }
                                })
                                .placeholder(R.drawable.empty_drawable)
                        } else {
                            request = ImageLoader.with(containerView)
                                .load(R.drawable.empty_drawable)

                        }
                        val requestOptions = RequestOptions.centerCropTransform()
                        // Every thumbnail, the empty placeholder included, is requested at
                        // thumbSize square.
                        request
                            .apply(
                                requestOptions.override(
                                    thumbSize,
                                    thumbSize
                                )
                            )
                            .into(containerView.findViewById<ImageView>(ResourceIds.Id.iv_thumb))


                        // media type 3 is a video
                        if (item.mediaType == 3) {
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_duration).visibility =
                                View.VISIBLE
                            // The duration is shown only for videos and hidden otherwise, so a
                            // recycled image row drops an old duration.
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_duration).text =
                                _items[i].duration
                        } else {
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_duration).visibility =
                                View.GONE
                        }

                        // This matches the badge and dimming in bindSelectionView, so a rebind
                        // keeps the selected look.
                        if (item.selected) {
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_select_num).visibility =
                                View.VISIBLE
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_select_num).text =
                                _items[i].path?.let {
                                    act.indexOfSelected(
                                        it
                                    )
                                }.toString()
                            containerView.findViewById<ImageView>(ResourceIds.Id.iv_thumb).alpha =
                                0.5f
                        } else {
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_select_num).visibility =
                                View.GONE
                            containerView.findViewById<TextView>(ResourceIds.Id.tv_select_num).text =
                                ""
                            containerView.findViewById<ImageView>(ResourceIds.Id.iv_thumb).alpha =
                                1.0f
                        }
                    }
                }
            }
            // Header rows only show text and get no click handler.
            1 -> with(holder as DateHeaderViewHolder) {
                val tempItem = _items[i]
                // This literal is stripped from the header text before display. Any other text is
                // shown unchanged.
                val headerDate = tempItem.date.toString().replace("2019년", "")
                showDate(headerDate)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Unknown view types fall back to the media layout.
        val holder: RecyclerView.ViewHolder = when (i) {
            0 -> {
                val mediaView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_layout, parent, false)
                MediaViewHolder(mediaView)
            }
            1 -> {
                val dateView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_date, parent, false)
                DateHeaderViewHolder(dateView)
            }
            else -> {
                val defaultView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_layout, parent, false)
                MediaViewHolder(defaultView)
            }

        }
        // Only media holders get the click handler. Headers and the fallback type are left without
        // one.
        if (i == 0) {
            with(holder as MediaViewHolder) {
                if (this.adapterPosition == 0) {
                    containerView.visibility = View.GONE
                }
                containerView.setOnClickListener {
                    // The position is read at click time. A negative value (no position during a
                    // pending layout) is ignored.
                    val adapterPosition = this.adapterPosition
                    if (adapterPosition >= 0) {
                        // media type 1 is an image, 3 is a video
                        when (_items[adapterPosition].mediaType) {
                            1 -> {
                                // Items whose thumbnail failed to load cannot be selected.
                                if (!_items[adapterPosition].checked) {
                                    selectMode = true
                                    Logger.d(adapterPosition.toString())
                                    // Order matters. bindSelectionView flips `selected` and
                                    // applies the cap first, then toggleItem syncs the activity
                                    // and local list from the resulting flag.
                                    bindSelectionView(adapterPosition, it)
                                    // The badge set in bindSelectionView is drawn again on rebind,
                                    // after toggleItem has updated the activity.
                                    notifyItemChanged(adapterPosition)
                                    toggleItem(adapterPosition)
                                    // The full refresh redraws every badge, since a change to the
                                    // activity's selection can change the index shown on other
                                    // rows.
                                    notifyDataSetChanged()
                                } else {
                                    // Reached for images whose load failed and were flagged in
                                    // onLoadFailed.
                                    showImageLimitDialog()
                                }
                            }
                            // Videos are never selectable here. Tapping one only shows the limit
                            // dialog.
                            3 -> {
                                showVideoLimitDialog()
                            }
                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }

        return holder
    }

    private fun showImageLimitDialog() {
        // The dialog's only listener just closes it, so no selection state changes when it is
        // dismissed.
        ConfirmDialog(
            act,
            act.resources.getString(R.string.gallery_limit_error),
            act.resources.getString(R.string.gallery_limit_error_content),
            act.resources.getString(R.string.confirm),
            null,
            ImageLimitDismissListener
        ).show()
    }

    /**
     * This listener is stateless, so one object serves every dialog.
     */
    private object ImageLimitDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

    private fun showVideoLimitDialog() {
        ConfirmDialog(
            act,
            act.resources.getString(R.string.gallery_limit_video),
            act.resources.getString(R.string.gallery_limit_video_content),
            act.resources.getString(R.string.confirm),
            null,
            VideoLimitDismissListener
        ).show()
    }

    /**
     * The same stateless dismiss as ImageLimitDismissListener, kept as its own object for the
     * video dialog.
     */
    private object VideoLimitDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

}
