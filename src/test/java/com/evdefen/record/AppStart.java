/*
 * Walks the app from SplashActivity through every activity it launches, printing each screen's
 * class name, its tree of visible fragments and the texts of its visible TextViews. Each round
 * lets two virtual seconds pass on the main looper, prints the screen, then takes the intent the
 * screen started last and builds that activity under Robolectric. The walk ends when a screen
 * starts nothing or after ten screens.
 */
package com.evdefen.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evdefen.record.user.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): launches the launcher activity against the stand-in server and
 * prints every screen it reaches, with its fragments and the texts it shows.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cap of ten screens ends the walk even when screens keep starting one another.
        for (int screens = 0; activity != null && screens < 10; screens++) {
            // Advancing virtual time runs delayed posts and the callbacks delivered through the
            // main looper, so the screen is printed after it has settled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            print(activity);
            // getNextStartedActivity removes the intent it returns, and a null result ends the
            // loop through the activity != null check.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            activity = intent == null ? null : startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) {
        try {
            // The activity class is found by the name in the intent's component; an unknown name
            // fails the run with an AssertionError.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) printFragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   texts:" + texts);
    }

    private static void printFragments(FragmentManager manager, String indent) {
        for (Fragment fragment : manager.getFragments()) {
            // Hidden fragments that are still held by the manager are skipped. Each level of child
            // fragments is indented two more spaces.
            if (!fragment.isVisible()) continue;
            System.out.println(indent + "fragment: " + fragment.getClass().getSimpleName());
            printFragments(fragment.getChildFragmentManager(), indent + "  ");
        }
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are added depth first, each as " [text]", so a screen prints as "texts: [a] [b]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
