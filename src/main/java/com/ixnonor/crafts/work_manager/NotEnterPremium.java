/*
 * Runs as a WorkManager worker that posts a notification asking the user to select goals, which
 * opens OnBoardingMainActivity with the extra fromNotEnter. doWork loads the preferences stored
 * under the package name. It calls showSelectGoalsNotification only when POST_NOTIFICATIONS is
 * granted and the notification preference is true or unset. The message switches to recipe wording
 * when the app's package name matches one specific value. Every path returns success, so
 * WorkManager never retries it.
 */
package com.ixnonor.crafts.work_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

public class NotEnterPremium extends Worker {
    SharedPreferences preferences;


    public NotEnterPremium(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // This line is logged before the checks, so it appears whether or not a notification
            // follows.
            Log.d("enterLastPage", "notification finished");

            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean("notification", true)) {
                    showSelectGoalsNotification(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }


    private void showSelectGoalsNotification(Context context) {
        try {
            Log.d("enterLastPage", "notification top");

            String titleText = "Select your goals";
            String messageText = "Select your goals to get a personalized creative learning experience.";

            // The package-name comparison only chooses the message text; every other package keeps
            // the default wording.
            try {
                if (getApplicationContext().getPackageName().equals("com.example.ketorecipes")) {
                    messageText = "Select your goals to get personalized keto diet recipes.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, OnBoardingMainActivity.class);
            intent.putExtra("fromNotEnter", true);
            // CLEAR_TOP with SINGLE_TOP brings an existing OnBoardingMainActivity forward and
            // hands it this intent, rather than starting another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // WmPremiumlNotify also targets OnBoardingMainActivity with request code 100 and
            // FLAG_UPDATE_CURRENT, so this is the same pending intent as its one and the latest
            // extras win.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channel 16466 is separate from the channels the other workers use (16467, 102, 16465
            // and 16463), so on Android O and later it can be silenced on its own.
            String NOTIFICATION_CHANNEL_ID = "16466";


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ChannelSetup.prepare();
                NotificationChannel notificationChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).
                            setSmallIcon(R.mipmap.ic_notification).
                            setContentTitle(titleText).
                            setContentText(messageText).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX);


            notificationBuilder.setColor(Color.RED);

            // Id 1 means this replaces any notification the other workers in this package left
            // showing under that id.
            notificationManager.notify(1, notificationBuilder.build());
            Log.d("enterLastPage", "notification endgame");

        } catch (Exception e) {
            // The failure is logged and swallowed, and doWork still reports success.
            Log.d("enterLastPage", "notification error: " + e.getMessage());
            e.printStackTrace();
        }


    }

}
