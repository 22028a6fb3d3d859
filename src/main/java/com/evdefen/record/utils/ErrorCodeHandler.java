/*
 * Turns a server error code string into a success flag for the calling activity and runs the side
 * effect tied to some codes: wiping stored preferences, logging out, or showing a failure dialog.
 * Only "0" yields true. Every other code, listed or unknown, yields false.
 */
package com.evdefen.record.utils;

import android.app.Activity;

import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.dialog.ConfirmDialog;

public final class ErrorCodeHandler {
    private final Activity activity;

    public ErrorCodeHandler(Activity act) {
        activity = act;
    }

    public final boolean handleErrorCode(String errorCode) {
        // A null errorCode throws NullPointerException, because a switch on a String calls its
        // hashCode.
        switch (errorCode) {
            case "0":
                return true;
            case "-2":
                CharSequence userToken = Preferences.INSTANCE.getString("userToken");
                // Preferences are removed only when no user token is stored (null or empty). With
                // a token present, -2 simply reports failure.
                if (userToken == null || userToken.length() == 0) {
                    Preferences.INSTANCE.removeAppPrefs();
                    return false;
                }
                return false;
            case "-1":
            case "-3":
            case "-4":
            case "-11":
            case "-12":
            case "-13":
            case "-14":
                return false;
            case "-16":
                // For -16 the server logout is only started here, and false is returned without
                // waiting for its reply.
                LogoutHandler logoutHandler = new LogoutHandler(activity);
                logoutHandler.logout();
                return false;
            case "-20":
                // The -20 and -21 branches differ only in message text (failed_msg1 versus
                // failed_msg2) and listener class. Both listeners just dismiss the dialog.
                ConfirmDialog dl1 = new ConfirmDialog(
                        activity,
                        activity.getResources().getString(R.string.failed),
                        activity.getResources().getString(R.string.failed_msg1),
                        activity.getResources().getString(R.string.confirm),
                        null,
                        FailedDismissListener.INSTANCE
                );
                dl1.show();
                return false;
            case "-21":
                ConfirmDialog dl2 = new ConfirmDialog(
                        activity,
                        activity.getResources().getString(R.string.failed),
                        activity.getResources().getString(R.string.failed_msg2),
                        activity.getResources().getString(R.string.confirm),
                        null,
                        FailedMsg2DismissListener.INSTANCE
                );
                dl2.show();
                return false;
            default:
                return false;
        }
    }
}
