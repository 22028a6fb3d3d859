// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase.b;

/** Handles events of one type. */
public interface b_2<T> {
    void a(a_2<T> event);
}
