package com.evdefen.record.upload

import android.content.DialogInterface

/**
 * A {@link OnClickListener} that simply dismisses its host {@link DialogInterface}.
 */
internal object DismissOnClickListener : DialogInterface.OnClickListener {
    /**
     * A stateless singleton, so one instance can serve any dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
