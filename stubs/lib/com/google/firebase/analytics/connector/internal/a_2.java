// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.regex.Pattern;

/**
 * The checks b_2 runs before logging: the documented Analytics limits (names start with a letter,
 * hold only letters, digits and '_', event and parameter names up to 40 characters, user property
 * names up to 24, at most 25 parameters, string values up to 100, no reserved "firebase_", "google_" or "ga_" prefix).
 */
public final class a_2 {
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static final String[] RESERVED = {"firebase_", "google_", "ga_"};

    private a_2() {
    }

    /** The origin is a non-empty tag such as "fcm" or "app". */
    public static boolean a(String origin) {
        return origin != null && !origin.isEmpty();
    }

    /** An event name and its parameters are within the limits. */
    public static boolean a(String name, Bundle params) {
        // Documented reserved event names such as first_open or session_start pass this check;
        // only the three reserved prefixes are rejected.
        if (!valid(name, 40) || params.size() > 25) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!valid(key, 40)) {
                return false;
            }
        }
        return true;
    }

    /** The parameter values are strings of at most 100 characters, numbers or booleans. */
    public static boolean a(String origin, String name, Bundle params) {
        for (String key : params.keySet()) {
            Object v = params.get(key);
            boolean ok = v instanceof String ? ((String) v).length() <= 100 : v instanceof Number || v instanceof Boolean;
            if (!ok) {
                return false;
            }
        }
        return a(origin) && name != null;
    }

    /** The origin may set this user property. */
    public static boolean a(String origin, String name) {
        return a(origin) && valid(name, 24);
    }

    private static boolean valid(String name, int max) {
        if (name == null || name.length() > max || !NAME.matcher(name).matches()) {
            return false;
        }
        for (String prefix : RESERVED) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
