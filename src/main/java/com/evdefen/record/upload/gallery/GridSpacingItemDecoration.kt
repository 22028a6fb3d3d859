/*
 * Spaces the items of a three-column RecyclerView grid. Horizontal gaps depend on each child's
 * span index, and vertical gaps depend on the row derived from its adapter position.
 */
package com.evdefen.record.upload.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {
    /**
     * Spacing 12 gives 12*2/6 = 4. Spacing 2 gives 0.66, which truncates to 0, so it falls back to
     * 1.
     */
    private val halfSpacing = (spacing * 2/6).toInt().takeIf { it > 0 } ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Assumes three items per row, so position 7 is row 2.
        val row = position / 3
        // Edge columns take the doubled gap on their inner side only, and the middle column splits
        // it into half on each side.
        if ((view.layoutParams as GridLayoutManager.LayoutParams).spanIndex == 0) {
            outRect.right = halfSpacing * 2
        } else if ((view.layoutParams as GridLayoutManager.LayoutParams).spanIndex == 2) {
            outRect.left = halfSpacing * 2
        } else {
            outRect.left = halfSpacing
            outRect.right = halfSpacing
        }

        // Only the first row sits flush against the top.
        if (row == 0) {
            outRect.top = 0
        } else {
            outRect.top = spacing.toInt()
        }
        outRect.bottom = 0
    }

}
