/*
 * Package-private listener for the error -20 dialog that only dismisses it. Use the shared
 * INSTANCE.
 */
package com.evdefen.record.utils;

import android.content.DialogInterface;

final class FailedDismissListener implements DialogInterface.OnClickListener {
  public static final FailedDismissListener INSTANCE = new FailedDismissListener();

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}
