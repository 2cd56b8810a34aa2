/*
 * Handles a scheduled broadcast by posting one reminder notification for the one-time offer,
 * unless the package-named preferences already mark the app as premium. It makes the "Others"
 * channel on API 26 and up, builds a tap intent back into MainActivity that carries the offer
 * extra, and posts under a fixed id. Any exception is caught and printed, so a failed post never
 * reaches the broadcast caller.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ixnonor.crafts.activity.MainActivity;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

/**
 * The daily alarm of the one-time offer: reminds the user of the offer; a tap opens it again
 * through MainActivity.
 */
public class sendNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing "premiumapp" key counts as not premium, so the reminder still shows until
            // that flag is written true.
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                return;
            }
            String channelId = "Others";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; on older versions NotificationCompat ignores the
            // channel id and posts without one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ChannelSetup.prepare();
                notificationManager.createNotificationChannel(ChannelFactory.create(channelId, "Others", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent offer = new Intent(context, MainActivity.class);
            offer.putExtra("fromOneTimeNotifiacation", true);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP drops
            // any activities above an existing MainActivity.
            offer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 106 with UPDATE_CURRENT means every alarm reuses one PendingIntent and
            // refreshes its extras; an explicit mutability flag is required on API 31 targets.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 106, offer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(context.getString(R.string.one_time_title))
                    .setContentText(context.getString(R.string.one_time_text))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Id 4 keeps this apart from the streak worker's id 3, so neither replaces the other,
            // while a new offer reminder replaces an unread one.
            notificationManager.notify(4, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
