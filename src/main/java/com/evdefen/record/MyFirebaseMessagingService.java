package com.evdefen.record;

import android.app.Activity;

/**
 * Push message receiver. The home screen hands itself over on creation.
 */
public class MyFirebaseMessagingService {
    private static Activity activity;

    public final void setActivity(Activity activity) {
        MyFirebaseMessagingService.activity = activity;
    }
}
