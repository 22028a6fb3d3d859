/*
 * Stateless dialog button listener that dismisses whatever dialog was clicked; it is shared
 * through the static instance.
 */
package com.evdefen.record.user.activity;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener instance = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
