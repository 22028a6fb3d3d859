/*
 * Shows a post's attached images in a ViewPager2 and lets the user toggle face tags on the current
 * image. onCreate reads the post from the "board_data" extra, whose type comes from
 * "parcelable_type" (0 for BoardOnceData, 1 for BoardListData, any other value finishes without
 * animation). It collects the post's face data into faceList and stores, for each attachment, the
 * face entry with the same fileUrl in tagIndex. Comma-separated nicknames and user ids and
 * '|'-separated coordinates are then parsed into c_2 objects, which are wrapped in a Photo in
 * photoList. The tag button sends the current page's Photo to the listener stored by
 * setTagCallback. tagIndex, photoList and tagCallback are all indexed by attachment position.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.log.util.Log2
import com.fentatix.instatag.c_2
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.board.adapter.diff.BoardActionListener
import com.evdefen.record.board.adapter.BoardImageAdapter
import com.evdefen.record.upload.tag.model.Photo
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.IntentNavigator
import java.util.Calendar

class ShowDetailActivity : AppCompatActivity() {
	/**
	 * One flag shared by every page; each tap on the tag button flips it.
	 */
	private var tagShowing: Boolean = false
	/**
	 * One slot per attachment, holding the face entry whose fileUrl matches that attachment, or
	 * null.
	 */
	private lateinit var tagIndex: Array<ResponseData.BoardFaceData?>
	private lateinit var tagCallback: Array<BoardActionListener?>
	/**
	 * One slot per attachment, holding its parsed Photo, or null when that attachment has no
	 * usable tags.
	 */
	private lateinit var photoList: Array<Photo?>
	private val faceList: ArrayList<ResponseData.BoardFaceData> = ArrayList<ResponseData.BoardFaceData>()

	/**
	 * GONE also removes the button from layout, so the space it used is freed while it is hidden.
	 */
	private fun applyTagButtonVisibility(showing: Boolean) = with(findViewById<ImageView>(ResourceIds.Id.btn_showing_tag)) {
		visibility = if(showing) View.VISIBLE else View.GONE
		postInvalidate()
	}

	/** Each bound page registers itself here, as in BoardThreeFragment. */
	fun setTagCallback(tagCallback: BoardActionListener, index: Int) {
		// The index must lie within the array sized in onCreate; an index out of range throws
		// ArrayIndexOutOfBoundsException, and a call made before onCreate fills the array throws
		// UninitializedPropertyAccessException.
		this.tagCallback[index] = tagCallback
	}

	override fun onBackPressed() {
		IntentNavigator(this@ShowDetailActivity).startActivityAndFinish(null)
	}

	protected override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_show_detail)

		findViewById<ImageView>(ResourceIds.Id.btn_back).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				onBackPressed()
			}
		})

		// A missing extra gives -1, which falls into the finishing branch.
		val requestCode: Int = intent.getIntExtra("parcelable_type", -1)

		// finish() only asks for the activity to close, so onCreate keeps running; the next when
		// maps the same codes and gives null for unknown ones.
		val boardOnceData: Any? = when (requestCode) {
            0 -> intent.getParcelableExtra<Parcelable>("board_data")
            1 -> intent.getParcelableExtra<Parcelable>("board_data")
            else -> {
                finish()
                overridePendingTransition(0, 0)
            }
        }
		Log2.log(boardOnceData.toString())

		val boardAttachData: ArrayList<ResponseData.BoardAttachData>? = when (requestCode) {
			0 -> {
				// The cast requires the sender to have put a BoardOnceData for code 0; any other
				// type throws ClassCastException.
				val boardOnceData: ResponseData.BoardOnceData = boardOnceData as ResponseData.BoardOnceData
				boardOnceData.boardFaceData?.let { faceList.addAll(it) }
				boardOnceData.boardAttachData
			}
			1 -> {
				val boardListData: ResponseData.BoardListData = boardOnceData as ResponseData.BoardListData
				boardListData.boardFaceData?.let { faceList.addAll(it) }
				boardListData.boardAttachData
			}
			else -> {
				finish()
				overridePendingTransition(0, 0)
				null
			}
		}

		if (boardAttachData != null) {
			if(boardAttachData.size > 0) {
				val bindSize: Int = boardAttachData.size
				tagIndex = arrayOfNulls<ResponseData.BoardFaceData>(bindSize)
				photoList = arrayOfNulls<Photo>(bindSize)
				tagCallback = arrayOfNulls<BoardActionListener>(bindSize)
				// Each attachment scans every face entry, and when several match, the last one
				// wins. For example, attachments [a, b] and faces [face of b] give tagIndex [null,
				// face of b].
				for((i: Int, item: ResponseData.BoardAttachData) in boardAttachData.withIndex()) {
					for((i2: Int, item2: ResponseData.BoardFaceData) in faceList.withIndex()) {
						if(item.fileUrl == item2.fileUrl) {
							tagIndex[i] = faceList.get(i2)
						}
					}
				}
			} else {
				// With zero-length arrays, the parsing loop runs zero times and no page can
				// register a callback.
				tagIndex = arrayOfNulls<ResponseData.BoardFaceData>(0)
				tagCallback = arrayOfNulls<BoardActionListener>(0)
			}
		} else {
			tagIndex = arrayOfNulls<ResponseData.BoardFaceData>(0)
			tagCallback = arrayOfNulls<BoardActionListener>(0)
		}

		for((i: Int, item: ResponseData.BoardFaceData?) in tagIndex.withIndex()) {
			val rawXYs = item?.faceXY
			val rawNicks = item?.faceNickName
			val rawIds = item?.faceUserIdx

			// Both ids and nicknames must be non-empty, otherwise photoList[i] stays null.
			if(rawIds?.isNotEmpty() == true) {
				if(rawNicks?.isNotEmpty() == true) {
					val nickList = rawNicks.split(",")
					val idList = rawIds.split(",")
					// Positions are "x,y" pairs separated by '|'
					val xyList = rawXYs?.split("|")
					val tags: ArrayList<c_2> = ArrayList<c_2>()
					// The j-th id is paired with the j-th nickname and the j-th coordinate pair.
					// For example, ids "7,9", nicknames "a,b" and coordinates "0.2,0.3|0.5,0.6"
					// give ("a", 0.2, 0.3, "7") and ("b", 0.5, 0.6, "9").
					for(j: Int in idList.indices) {
						val xy = xyList?.get(j)?.split(",")
						// A null coordinate string skips that tag via continue; coordinates that
						// are not numeric make toFloat throw NumberFormatException.
						val tag: c_2 = xy?.let { c_2(nickList[j],
							it[0].toFloat(),
							it[1].toFloat(),
							idList[j]) } ?: continue
						tags.add(tag)
					}
					// The Photo id is the current time in milliseconds as a string.
					val id = Calendar.getInstance().timeInMillis.toString()
					photoList[i] = Photo(id, tags)
				}
			}
		}



		// The adapter receives this activity and tagIndex, so each page can look up its face data;
		// null attachments leave the pager without an adapter.
		findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).adapter =
				if(boardAttachData != null) {
                    BoardImageAdapter(this@ShowDetailActivity, boardAttachData, tagIndex, null)
                } else {
                    null
                }
		// ViewPager2's first child is its internal RecyclerView, and setting OVER_SCROLL_NEVER on
		// it removes the edge glow at the first and last page.
		findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

		findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)

				// The button is shown only when the selected page has face data with a non-empty
				// fileUrl.
				val target: String? = tagIndex[position]?.fileUrl

				if(target?.isNotEmpty() == true) {
					applyTagButtonVisibility(true)
				} else {
					applyTagButtonVisibility(false)
				}
				val adapterCount = findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).adapter?.itemCount
			}
		})

		findViewById<ImageView>(ResourceIds.Id.btn_showing_tag).setOnClickListener(object : View.OnClickListener {

			override fun onClick(v: View?) {
				// Taps alternate between onTagSelected, with the current page's Photo and
				// position, and onRefresh. The flag is shared across pages, and a null callback
				// (or no page at all) skips the call.
				if(!tagShowing) {
					tagShowing = true
					val callback: BoardActionListener? =
                        tagCallback.getOrNull(findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).currentItem)
					// The Photo may be null when the page had no parsable tags; the current page
					// position is passed along with it.
					callback?.onTagSelected(photoList[findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).currentItem],
						findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).currentItem)
				} else {
					tagShowing = false
					val callback: BoardActionListener? =
                        tagCallback.getOrNull(findViewById<ViewPager2>(ResourceIds.Id.detail_image_pager).currentItem)
					callback?.onRefresh()
				}
			}
		})
	}
}
