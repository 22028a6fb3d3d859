/*
 * Shared dialog click listener; every click just closes the dialog.
 */
package com.evdefen.record.board.adapter

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
