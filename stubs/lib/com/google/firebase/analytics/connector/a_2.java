// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

/** Logs events and sets user properties for a given origin (implemented by b_2). */
public interface a_2 {
    void a(String origin, String name, Bundle params);

    void a(String origin, String name, Object value);
}
