/*
 * Application subclass that hands out one Google Analytics tracker, built from the global_tracker1
 * XML configuration on first request and reused for every later call.
 */
package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import nature.sounds.video.relax.R;

public class AnalyticsApplication extends Application {
    /**
     * Null until the first getTracker call; because that method is synchronized, two threads
     * cannot each build their own tracker.
     */
    private Tracker tracker;

    /**
     * Lazily creates the tracker configured by {@code R.xml.global_tracker1}.
     * @return tracker
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker1);
        }
        return tracker;
    }
}
