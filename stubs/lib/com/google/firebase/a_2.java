// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase;

/** The payload published when the app's data-collection default changes. */
public final class a_2 {
    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}
