/*
 * Shows the album editing form as the whole content view, with the same NavController setup as the
 * create screen, so a popBackStack from the form closes this activity.
 */
package com.evdefen.record.board

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import com.evdefen.record.pageFragment.boardFragment.AlbumEditFragment

/**
 * Edits an album (started by AlbumOpenActivity). Hosts AlbumEditFragment with the intent's extras
 * ("viewNum", "albumIdx", "title", "coverImageRes", "coverImage", "coverMsg") as its arguments.
 */
class AlbumEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Navigation.setViewNavController(findViewById<View>(android.R.id.content), AlbumFormNavController(this))
        // Only the first creation adds the fragment. A restored state already brings it back, and
        // its arguments come with it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AlbumEditFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
