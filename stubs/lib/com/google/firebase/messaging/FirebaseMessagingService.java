// Stand-in for Firebase Cloud Messaging's service base class: the push service itself can't be
// had (it needs Google's servers). Written from the app's subclass: a Service that is handed
// each push message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /**
     * Nothing here ever calls this, while Firebase calls it for each received message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
