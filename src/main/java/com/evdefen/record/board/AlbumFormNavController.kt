/*
 * Replaces the no-argument popBackStack with finishing the activity it was built with, and always
 * reports success; other NavController calls keep their usual behavior.
 */
package com.evdefen.record.board

import android.app.Activity
import androidx.navigation.NavController

/**
 * The NavController that AlbumCreateActivity and AlbumEditActivity give their fragment's view. The
 * album form fragments go back with popBackStack(); outside the tab graph that closes the screen.
 */
internal class AlbumFormNavController(private val activity: Activity) : NavController(activity) {
    override fun popBackStack(): Boolean {
        activity.finish()
        return true
    }
}
