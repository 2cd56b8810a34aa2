/*
 * Stand-in for the Google Analytics tracker (com.google.android.gms:play-services-analytics),
 * which no registry here serves: a tracker that records each hit it is sent (the hit's
 * parameters merged over the values set on the tracker) and logs it. Tests read all trackers'
 * hits with the static getSentHits(); nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final List<Map<String, String>> sent = new ArrayList<>();
    private final Map<String, String> values = new HashMap<>();

    Tracker() {
    }

    /** Sends value with every later hit; null clears it. */
    public void set(String key, String value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    /** Sets the screen name ("&cd") sent with later hits. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Does nothing: the stand-in collects no advertising id. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (values) {
            hit = new HashMap<>(values);
        }
        if (params != null) {
            hit.putAll(params);
        }
        synchronized (sent) {
            sent.add(Collections.unmodifiableMap(hit));
        }
        Log.i("GoogleAnalytics", "send " + hit);
    }

    /** Stand-in only: the hits sent so far by every tracker, oldest first (a copy). */
    public static List<Map<String, String>> getSentHits() {
        synchronized (sent) {
            return Collections.unmodifiableList(new ArrayList<>(sent));
        }
    }

    /** Stand-in only: forgets the hits sent so far. */
    public static void clearSentHits() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
