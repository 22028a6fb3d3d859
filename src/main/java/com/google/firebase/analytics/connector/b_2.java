/*
 * Creates at most one connector per process, using double-checked locking on the volatile field b,
 * and wraps an AppMeasurement instance inside it. Events and user properties reach that instance
 * only when every check in internal.a_2 returns true; otherwise the call is dropped without
 * notice.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.s;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.FirebaseApp;
import com.google.firebase.b.d_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private static volatile a_2 b;
    private final AppMeasurement c;
    final Map<String, Object> a;

    private b_2(AppMeasurement appMeasurement) {
        s.a(appMeasurement);
        this.c = appMeasurement;
        this.a = new ConcurrentHashMap<>();
    }

    /**
     * Every call passes its arguments to s.a, but app, context and subscriber shape the instance
     * only on the first call; later calls return the existing one.
     */
    public static a_2 a(FirebaseApp app, Context context, d_2 subscriber) {
        s.a(app);
        s.a(context);
        s.a(subscriber);
        s.a(context.getApplicationContext());
        if (b == null) {
            synchronized (b_2.class) {
                // The second check, made under the class lock, stops two racing threads from each
                // creating an instance.
                if (b == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.d()) {
                        // Runnable::run runs the handler on the thread that publishes the event.
                        // The handler takes the same class lock, so an event published on another
                        // thread during creation waits until b is assigned.
                        subscriber.a(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.b()).a;
                            synchronized (b_2.class) {
                                ((b_2) b).c.a(enabled);
                                return;
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    b = new b_2(AppMeasurement.a(context, bundle));
                }
            }
        }
        return b;
    }

    @Override
    public void a(String origin, String name, Bundle bundle) {
        // A null bundle is replaced by an empty one, so the checks and logEventInternal always
        // receive a bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!com.google.firebase.analytics.connector.internal.a_2.a(origin) ||
            !com.google.firebase.analytics.connector.internal.a_2.a(name, bundle) ||
            !com.google.firebase.analytics.connector.internal.a_2.a(origin, name, bundle)) {
            return;
        }
        this.c.logEventInternal(origin, name, bundle);
    }

    @Override
    public void a(String origin, String name, Object value) {
        if (!com.google.firebase.analytics.connector.internal.a_2.a(origin) ||
            !com.google.firebase.analytics.connector.internal.a_2.a(origin, name)) {
            return;
        }
        this.c.a(origin, name, value);
    }
}
