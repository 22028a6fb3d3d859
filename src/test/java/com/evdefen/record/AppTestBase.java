/*
 * Base class for the app tests: it runs them under Robolectric and shares one StubServer through a
 * static field. startServer runs before a test class's tests and publishes the server's base URL
 * in the record.server.url system property. resetServer clears the server's state before every
 * test, so data made by one test never reaches the next. waitFor and next let tests move the main
 * looper forward and follow the activity launches a screen makes.
 */
package com.evdefen.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evdefen.record.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app under Robolectric against the stand-in server, which starts once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The field is assigned each time a test class starts, and every test in that class uses
        // that server.
        server = StubServer.start();
        System.setProperty("record.server.url", server.baseUrl());
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Idles the main looper until the condition holds: Retrofit answers arrive through it. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time, because the answers come
        // from real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Every pass first runs what is queued on the main looper, then checks the condition,
            // so a condition that already holds returns after one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The 10 ms sleep gives other threads time to post their results before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as the system would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        // The names are compared as strings, and a mismatch reports both the started class and the
        // expected one.
        if (!intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        // The unchecked cast holds because the started class name was just checked against
        // expected.
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }
}
