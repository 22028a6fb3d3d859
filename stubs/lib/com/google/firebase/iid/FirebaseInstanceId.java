// Stand-in for Firebase Instance ID (firebase-iid), not served under these names; written from the app's callers.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Makes one instance id and token per process, locally and at random. It contacts no server, so
 * the token reaches no push service; the app only stores it and sends it to its own server.
 */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final a_2 result;

    private FirebaseInstanceId() {
        // Nothing is stored, so each new process gets a new id and token; Firebase keeps both
        // across restarts.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        result = new a_2(id, id + ":" + UUID.randomUUID().toString().replace("-", ""));
    }

    /** getInstance (App.java). */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** getInstanceId: an already completed task holding the id and token (App.java). */
    public Task<a_2> d() {
        return Tasks.forResult(result);
    }
}
