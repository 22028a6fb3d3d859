// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase.b;

import java.util.concurrent.Executor;

/** Subscribes handlers to events of a type; each event is handed to the handler on executor. */
public interface d_2 {
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);
}
