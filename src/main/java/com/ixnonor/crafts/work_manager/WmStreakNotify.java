/*
 * Runs as a WorkManager worker. It posts one streak notification when the package-named
 * preferences hold none of the four premium flags, notifications are switched on and the post
 * permission is granted. The stored streak count picks one of two texts, and a tap opens
 * StreakActivity. The worker returns success in every case, including when it posted nothing or
 * caught an exception, so WorkManager never retries it.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.fragment.streak.StreakActivity;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

/**
 * The daily streak reminder: MainActivity schedules it 24 h after each day's first start, so it
 * posts only when a day passes without the app being opened.
 */
public class WmStreakNotify extends Worker {

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // All four purchase keys must be false or missing, while a missing "notification" key
            // counts as switched on.
            if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false)
                    && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)
                    && preferences.getBoolean("notification", true)
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                showStreakNotification(context, preferences.getInt("VideoStreakCount", 0));
            }
        } catch (Exception e) {
            // A failure only prints its trace; the success result below is still returned.
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

    private void showStreakNotification(Context context, int streakCount) {
        String channelId = "StreakNotify";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and up the channel must exist before posting; making it again with the same id
        // on later runs does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ChannelSetup.prepare();
            notificationManager.createNotificationChannel(ChannelFactory.create(channelId, "Streak", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, StreakActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP drops
        // any activities above an existing StreakActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 107 with UPDATE_CURRENT makes each run reuse and refresh one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 107, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A positive count fills the streak_keep format, so 5 becomes its argument; zero or a
        // negative value falls back to streak_start.
        String text = streakCount > 0
                ? context.getString(R.string.streak_keep, streakCount)
                : context.getString(R.string.streak_start);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.premium_notify_icon)
                .setContentTitle(context.getString(R.string.streak_title))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Fixed id 3, so a new reminder replaces an unread one instead of stacking.
        notificationManager.notify(3, builder.build());
    }
}
