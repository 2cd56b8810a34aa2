/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
 * registry here serves: the entry point that hands out DynamicLink builders. Links are built
 * locally; nothing is sent to a link service.
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
