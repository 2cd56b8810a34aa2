/*
 * Stand-in for the Facebook SDK's app-events logger (com.facebook.android:facebook-core), which the
 * build does not bring in: newLogger(context) and logEvent(name). Each named event is written to
 * the log and kept in memory (tests read them with getLoggedEvents()); nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        synchronized (events) {
            events.add(eventName);
        }
        Log.i("AppEventsLogger", "logEvent " + eventName);
    }

    /** Stand-in only: the names of the events logged so far, oldest first (a copy). */
    public static List<String> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** Stand-in only: forgets the events logged so far. */
    public static void clearLoggedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
