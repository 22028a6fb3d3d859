/*
 * Handles each push message in a fixed order: it stores an unread flag in preferences, asks the
 * stored home screen to refresh its badge, then posts a notification built from the message's data
 * payload. The activity reference lives in a static field, so a set call on any instance is seen
 * by the instance the system uses for delivery.
 */
package com.evdefen.record;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Push message receiver. The home screen hands itself over on creation. Each message turns the
 * new-alert badge on and becomes a notification whose tap opens the home screen on its
 * notifications tab ("push_notification").
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL = "push";
    private static Activity activity;

    public final void setActivity(Activity activity) {
        MyFirebaseMessagingService.activity = activity;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Preferences.put("new_notification", true);
        DebugConfig.setDebugEnabled(true);
        // instanceof is false for null, so no badge refresh happens before a home screen has been
        // set. runOnUiThread moves the view update to the main thread.
        if (activity instanceof MainHomeActivity)
            activity.runOnUiThread(((MainHomeActivity) activity)::updateBadge);
        Intent intent = new Intent(this, MainHomeActivity.class).putExtra("push_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists does no
        // harm, so this runs on every message.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 0 means each new message replaces the previous notification. A missing
        // "title" or "body" data key leaves that text null.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.like1)
                .setContentTitle(message.getData().get("title"))
                .setContentText(message.getData().get("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
