/*
 * Binds an autocomplete place prediction to a list row and sends taps on the row to the search
 * screen. bind writes the prediction's primary text into the name view and its secondary text into
 * the address view, then gives each view its own listener. Both listeners pass the same place id,
 * primary text and secondary text to SearchPlaceActivity.selectPlace, so tapping either view
 * selects the same place.
 */
package com.evdefen.record.upload.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.evdefen.record.R
import com.evdefen.record.upload.SearchPlaceActivity

class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class AddressClickListener(val act: Activity, val prediction: AutocompletePrediction) :
        View.OnClickListener {
        /**
         * The cast throws ClassCastException unless the activity given to bind is a
         * SearchPlaceActivity.
         */
        override fun onClick(v: View?) {
            (act as SearchPlaceActivity).selectPlace(
                prediction.placeId,
                prediction.getPrimaryText(null).toString(),
                prediction.getSecondaryText(null).toString()
            )
        }
    }

    class NameClickListener(val act: Activity, val prediction: AutocompletePrediction) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            (act as SearchPlaceActivity).selectPlace(
                prediction.placeId,
                prediction.getPrimaryText(null).toString(),
                prediction.getSecondaryText(null).toString()
            )
        }
    }

    /**
     * Runs each time a row is bound and replaces both listeners, so a reused row never keeps the
     * previous prediction.
     */
    fun bind(item: AutocompletePrediction, act: Activity) {
        itemView.findViewById<TextView>(R.id.place_name).text = item.getPrimaryText(null).toString()
        itemView.findViewById<TextView>(R.id.place_address).text =
            item.getSecondaryText(null).toString()
        itemView.findViewById<TextView>(R.id.place_address)
            .setOnClickListener(
                AddressClickListener(
                    act,
                    item
                )
            )
        itemView.findViewById<TextView>(R.id.place_name)
            .setOnClickListener(NameClickListener(act, item))
    }
}
