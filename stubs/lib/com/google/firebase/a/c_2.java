// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

/** A value could not be encoded (e.g. no encoder is registered for its type). */
public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }

    public c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
