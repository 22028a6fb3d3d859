/*
 * Binds one record slot at adapter positions 0 to 7. With no board data, the slot shows a bundled
 * drawable picked by its position at 25% opacity. With data, it loads the item's file from the CDN
 * base URL at full opacity under a dark overlay. Tapping the image passes userIdx to the optional
 * MenuListener. The slot at position 7 also has its right margin removed.
 */
package com.evdefen.record.miniHomePage.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.evdefen.record.ImageLoader
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.R
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.pageFragment.listener.MenuListener

class RecordViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recordImage = itemView.findViewById<ImageView>(R.id.item_record)

    /**
     * Any index outside 0..7, including RecyclerView.NO_POSITION (-1), falls back to record_0.
     */
    private fun getRecordDrawableRes(index: Int): Int{
        return when(index){
            0-> R.drawable.record_0
            1-> R.drawable.record_1
            2-> R.drawable.record_2
            3-> R.drawable.record_3
            4-> R.drawable.record_4
            5-> R.drawable.record_5
            6-> R.drawable.record_6
            7-> R.drawable.record_7
            else-> R.drawable.record_0
        }
    }

    public fun getRecordImage():ImageView{
        return recordImage
    }

    public fun bind(data: ResponseData.BoardListData?, act: Activity, userIdx:String, e: MenuListener?) {
        if (data == null){

            ImageLoader
                .with(act)
                .load(getRecordDrawableRes(adapterPosition))
                .placeholder(R.drawable.empty_drawable)
                .apply(RequestOptions.centerCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.item_record))
                .view.apply {
                    // The alpha is set on the target view that into() returns, so the empty slot
                    // is dimmed at once while loading.
                    alpha = 0.25f
                }

        }else{
            // Resets the alpha, because a recycled view may still carry the 0.25 set by the empty
            // branch.
            itemView.findViewById<ImageView>(R.id.item_record).alpha = 1f
            // The ARGB color is a semi-transparent black drawn over the image content.
            itemView.findViewById<ImageView>(R.id.item_record).setColorFilter(Color.parseColor("#54000000"), PorterDuff.Mode.SRC_ATOP)
            ImageLoader
                .with(act)
                .load("${NetworkManager.cdnUrl}${data.fileUrl}")
                .placeholder(R.drawable.empty_drawable)
                .apply(RequestOptions.centerCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.item_record))

        }

        // The listener is replaced on every bind and sends the userIdx passed in, not anything
        // from data.
        itemView.findViewById<ImageView>(R.id.item_record).setOnClickListener {
            e?.onMenuSelect(userIdx)
        }

        // Only the slot at position 7 has its right margin zeroed. The params object is changed in
        // place.
        if (adapterPosition == 7) {
            val layoutParams = itemView.findViewById<ImageView>(R.id.item_record).layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin = 0
        }

    }

}
