/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
 * which no registry here serves. A message is a Bundle as it arrives in the service's Intent:
 * keys "gcm.notification.title" and "gcm.notification.body" (or "gcm.n.title", "gcm.n.body")
 * form the notification part; every other String extra, except the "google.", "gcm." prefixed
 * keys and "from", "message_type", "collapse_key", is a data entry. Tests make one with
 * new RemoteMessage(bundle) or new RemoteMessage.Builder(to).setData(map).build().
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /** The notification part, or null when the message has none (a data-only message). */
    public Notification getNotification() {
        if (notification == null) {
            String title = first("gcm.notification.title", "gcm.n.title");
            String body = first("gcm.notification.body", "gcm.n.body");
            if (title != null || body != null) {
                notification = new Notification(title, body);
            }
        }
        return notification;
    }

    private String first(String key, String shortKey) {
        String value = bundle.getString(key);
        return value != null ? value : bundle.getString(shortKey);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            Bundle b = new Bundle(bundle);
            for (Map.Entry<String, String> e : data.entrySet()) {
                b.putString(e.getKey(), e.getValue());
            }
            return new RemoteMessage(b);
        }
    }
}
