/*
 * Dialog button listener that does nothing but close its dialog.
 */
package com.evdefen.record.board.adapter

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
