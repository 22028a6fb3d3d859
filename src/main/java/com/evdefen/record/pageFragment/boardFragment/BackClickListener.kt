/*
 * Pops the navigation back stack of the given view when clicked; a null view does nothing.
 */
package com.evdefen.record.pageFragment.boardFragment

import android.view.View

import androidx.navigation.Navigation

internal class BackClickListener(private val targetView: View?) : View.OnClickListener {
    override fun onClick(v: View?) {
        targetView?.let { Navigation.findNavController(it)?.popBackStack() }

    }
}
