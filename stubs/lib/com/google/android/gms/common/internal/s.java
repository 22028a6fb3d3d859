// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.android.gms.common.internal;

/** Argument checks (Preconditions). */
public final class s {
    private s() {
    }

    /** The reference itself; NullPointerException if it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
