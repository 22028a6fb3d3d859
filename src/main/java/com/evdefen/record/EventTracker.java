/*
 * Turns analytics calls into debug log lines, each naming the simple class of the activity given
 * at construction, so events and screen changes can be followed in the log alone.
 */
package com.evdefen.record;

import android.app.Activity;

import com.orhanobut.logger.Logger;

/**
 * Analytics for one screen. No analytics service can be had, so each event and screen name is
 * handed to the app's logger.
 */
public final class EventTracker {
    private final Activity activity;

    public EventTracker(Activity activity) {
        this.activity = activity;
    }

    public final void logEvent(String event, String category, String action, String label) {
        // The parts are joined by string concatenation, so a null argument prints as "null" rather
        // than failing.
        Logger.d("event " + event + " [" + category + ", " + action + ", " + label + "] in "
                + activity.getClass().getSimpleName());
    }

    /**
     * A null name ends the screen.
     */
    public final void setScreenName(String screenName) {
        Logger.d("screen " + screenName + " in " + activity.getClass().getSimpleName());
    }
}
