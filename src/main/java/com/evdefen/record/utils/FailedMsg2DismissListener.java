/*
 * Package-private listener for the error -21 dialog. Any button press only dismisses it, through
 * the shared INSTANCE.
 */
package com.evdefen.record.utils;

import android.content.DialogInterface;

final class FailedMsg2DismissListener implements DialogInterface.OnClickListener {
  public static final FailedMsg2DismissListener INSTANCE = new FailedMsg2DismissListener();

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}
