// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records analytics events and user properties. Nothing is sent anywhere: while collection is
 * enabled, each event is written to the device log under the tag "AppMeasurement", and user
 * properties are kept in memory.
 */
public final class AppMeasurement {
    private static AppMeasurement instance;
    private volatile boolean enabled;
    private final Map<String, Object> userProperties = new ConcurrentHashMap<>();

    private AppMeasurement(boolean enabled) {
        this.enabled = enabled;
    }

    /** The one instance; the first call's "dataCollectionDefaultEnabled" (default true) sets collection. */
    public static synchronized AppMeasurement a(Context context, Bundle options) {
        if (instance == null) {
            instance = new AppMeasurement(options == null || options.getBoolean("dataCollectionDefaultEnabled", true));
        }
        return instance;
    }

    /** Turns collection on or off. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEventInternal(String origin, String name, Bundle params) {
        if (enabled) {
            Log.i("AppMeasurement", origin + " event " + name + " " + params);
        }
    }

    /** Sets (or with a null value clears) a user property. */
    public void a(String origin, String name, Object value) {
        if (!enabled) {
            return;
        }
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }
}
