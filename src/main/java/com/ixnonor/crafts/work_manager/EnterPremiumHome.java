/*
 * Runs as a WorkManager worker that posts a single free-access notification, which opens
 * MainActivity with the extra fromEnterPremiumHome. doWork loads the preferences stored under the
 * app's package name. It calls showLastPageNotification only when POST_NOTIFICATIONS is granted
 * and the notification preference is true or unset. Every path, including a caught exception,
 * returns success, so WorkManager never retries this work.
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

import com.ixnonor.crafts.activity.MainActivity;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

public class EnterPremiumHome extends Worker {
    /**
     * Assigned at the start of doWork and null before that.
     */
    SharedPreferences preferences;


    public EnterPremiumHome(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterintroPage", "notification finished");

            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean("notification", true)) {
                    showLastPageNotification(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }


    private void showLastPageNotification(Context context) {
        try {
            Log.d("enterLastPage", "notification top");

            String titleText = "Free access";
            String messageText = "Hurray, check out the videos.";

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumHome", true);
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity at the top of the
            // task and delivers this intent to it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 with FLAG_UPDATE_CURRENT means an existing pending intent for
            // MainActivity with the same code is reused, and its extras are replaced by this
            // intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = "16467";


            // Channels exist only from Android O. On older versions the channel id passed to the
            // builder has no effect, and setPriority decides how the notification alerts.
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

            // EnterPremiumIntro, NotEnterPremium, WmPremiumNewNotify and WmPremiumlNotify also
            // post under id 1, so posting here replaces whichever of their notifications is still
            // showing.
            notificationManager.notify(1, notificationBuilder.build());
            Log.d("enterLastPage", "notification endgame");

        } catch (Exception e) {
            // Any failure while building or posting is logged under enterLastPage and swallowed,
            // and doWork still returns success.
            Log.d("enterLastPage", "notification error: " + e.getMessage());
            e.printStackTrace();
        }


    }

}
