/*
 * Pads grid cells horizontally by span position, giving the outer columns a doubled edge gap and
 * the inner columns a single gap on each side.
 */
package com.evdefen.record.friends.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val density: Float) : RecyclerView.ItemDecoration() {

    /**
     * This is 8 dp converted to pixels and truncated; at density 2.75 it is 22 px, so span 0 gets
     * 44 px on its left.
     */
    private val spacing: Int = (density * 8).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        when (layoutParams.spanIndex) {
            0 -> outRect.left = spacing * 2
            2 -> outRect.right = spacing * 2
            else -> {
                outRect.left = spacing
                outRect.right = spacing
            }
        }
    }
}
