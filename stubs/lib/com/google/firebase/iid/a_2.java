// Stand-in for Firebase Instance ID (firebase-iid InstanceIdResult), not served under these names; written from the app's callers.
package com.google.firebase.iid;

/** The instance id and its push token (App.java, PushTokenListener.java). */
public final class a_2 {
    private final String id;
    private final String token;

    a_2(String id, String token) {
        this.id = id;
        this.token = token;
    }

    /** The instance id. */
    public String a() {
        return id;
    }

    /** The push token. */
    public String b() {
        return token;
    }
}
