/*
 * Shows the album creation form as the whole content view. The custom NavController is attached to
 * the content view before the fragment is added, so a navigation lookup from inside the fragment
 * finds it.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import com.evdefen.record.pageFragment.boardFragment.AlbumCreateFragment

/**
 * Creates an album (started by AlbumActivity with type 0, AlbumChoiceActivity with type 1). Hosts
 * AlbumCreateFragment with the intent's extras ("viewNum", "type") as its arguments.
 */
class AlbumCreateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Navigation.setViewNavController(findViewById<View>(android.R.id.content), AlbumFormNavController(this))
        // After recreation the fragment manager restores the fragment itself, so adding another
        // one here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AlbumCreateFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
