package com.ixnonor.crafts;

import android.app.Application;

import m6.d_2;
import m6.k_2;

import nature.sounds.video.relax.R;

public class AnalyticsApplication extends Application {
    private k_2 tracker;

    /**
     * Lazily creates the tracker configured by {@code R.xml.global_tracker1}.
     * @return tracker
     */
    public synchronized k_2 getTracker() {
        // synchronized keeps concurrent first calls from creating two trackers.
        if (tracker == null) {
            d_2 analytics = d_2.k(this);
            tracker = analytics.m(R.xml.global_tracker1);
        }
        return tracker;
    }
}
