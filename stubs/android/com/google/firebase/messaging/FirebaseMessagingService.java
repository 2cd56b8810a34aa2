/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService
 * (com.google.firebase:firebase-messaging), which no registry here serves. A message reaches the
 * service the way Android hands it over: an Intent started on the service whose action is
 * com.google.android.c2dm.intent.RECEIVE (or com.google.firebase.MESSAGING_EVENT) and whose
 * extras are the message (see RemoteMessage(Bundle)); an Intent with action
 * com.google.firebase.messaging.NEW_TOKEN and a "token" extra reports a new token.
 * The stand-in handles the Intent on the thread that calls onStartCommand (the main thread)
 * rather than on a worker thread, then stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_NEW_TOKEN.equals(action)) {
                    onNewToken(intent.getStringExtra("token"));
                } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action)) {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
                } else {
                    Log.w("FirebaseMessaging", "Unknown intent action: " + action);
                }
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
