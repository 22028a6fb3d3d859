/*
 * Adds spacing around the cells of a two-column grid. The outer edge of each column gets the full
 * spacing and the shared middle edge gets half from each side. Every cell gets spacing below it
 * and none above.
 */
package com.evdefen.record.board

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Float)
    : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // The spacing value is scaled by 16 and truncated, so a spacing of 1.5 gives 24 pixels on
        // the outer edges and 12 on the inner edges.
        val intSpacing = (16 * spacing).toInt()

        // This cast throws if the RecyclerView is not laid out by a GridLayoutManager.
        val gridParam = view.layoutParams as GridLayoutManager.LayoutParams
        when(gridParam.spanIndex) {
            0 -> {
                outRect.left = intSpacing
                outRect.right = intSpacing/2
            }
            1 -> {
                outRect.left = intSpacing/2
                outRect.right = intSpacing
            }
        }
        outRect.top = 0
        outRect.bottom = intSpacing
    }
}
