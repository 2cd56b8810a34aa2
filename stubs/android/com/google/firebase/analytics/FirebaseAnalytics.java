/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry
 * here serves: getInstance and logEvent. Each event is kept in memory with a copy of its bundle
 * (tests read them with getLoggedEvents()) and written to the log; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, "logEvent " + name + " " + event.params);
    }

    /** Stand-in only: the events logged so far, oldest first (a copy). */
    public static List<LoggedEvent> getLoggedEvents() {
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

    /** Stand-in only: one logged event, its name and a copy of its parameters (may be null). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
