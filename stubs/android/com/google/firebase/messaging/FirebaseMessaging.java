/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging),
 * which no registry here serves: topic subscriptions, kept in an in-memory set (tests read it
 * with getSubscribedTopics()). Each call returns a Task that has already completed: successfully,
 * or failed with an IllegalArgumentException for a topic name outside [a-zA-Z0-9-_.~%]{1,900}.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9_.~%-]{1,900}");
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    /** Stand-in only: the topics subscribed to now. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }

    private Task<Void> change(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            return source.getTask();
        }
        synchronized (topics) {
            if (subscribe) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
        }
        source.setResult(null);
        return source.getTask();
    }
}
