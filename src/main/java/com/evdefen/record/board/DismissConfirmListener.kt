/*
 * A shared dialog button listener that only dismisses the dialog.
 */
package com.evdefen.record.board

import android.content.DialogInterface

object DismissConfirmListener: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
