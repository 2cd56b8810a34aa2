/*
 * Runs as a WorkManager worker that keeps itself scheduled and posts a randomly chosen upgrade
 * notification to users without any premium purchase. Each run first enqueues unique periodic work
 * named newPremiumNotifyPeriodicWork for this same class every 24 hours. It then posts only when
 * the purchased, monthlySubscribed, sixMonthSubscribed, ConsumablePremiumFullApp and premiumTaken
 * preferences are all false, POST_NOTIFICATIONS is granted and the notification preference is true
 * or unset. showNewPremiumNotification picks one index into paired title and message lists, posts
 * on channel 16465 and logs the event to Firebase Analytics.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

public class WmPremiumNewNotify extends Worker {
    SharedPreferences preferences;


    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {


        Log.d("ewofjaowo", " doWork ");
        try {
            // Scheduling runs first and in its own try, so a failure in the preference or
            // notification steps cannot stop the periodic work from being set up.
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(WmPremiumNewNotify.class, 24, TimeUnit.HOURS).addTag("newPremiumNotifyPeriodic").build();
            // KEEP leaves an already enqueued periodic request with this name untouched, so
            // calling this on every run does not reset its 24-hour timer.
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("newPremiumNotifyPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // A true value under any of the four purchase keys skips the notification; missing
            // keys read as false.
            if(!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed",false) && !preferences.getBoolean("sixMonthSubscribed",false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)){
                Log.d("ewofjaowo", " else :"+preferences.getBoolean("premiumTaken", false));
                // premiumTaken is checked after the four purchase keys and also defaults to false.
                if (!preferences.getBoolean("premiumTaken", false)){
                    Log.d("ewofjaowo", " premiumTaken ");

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
                        if (preferences.getBoolean("notification",true)) {
                            showNewPremiumNotification(getApplicationContext());
                        }
                    }
                }


            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return ListenableWorker.Result.success();
    }

    private void showNewPremiumNotification(Context context) {
        try {
            Log.d("ewofjaowo", " sendNotification ");

            // The two lists are paired by index: title i goes with message i, so both lists must
            // keep the same length and order.
            ArrayList<String> titleList = new ArrayList<>();
            ArrayList<String> msgList = new ArrayList<>();

            titleList.add(0, "Exclusive premium offer\uD83D\uDCAB");
            titleList.add(1, "Limited time offer\uD83D\uDD14");
            titleList.add(2, "Unlock everything\uD83D\uDD13");
            titleList.add(3, "Flash offer\u26A1");
            titleList.add(4, "Buy premium now\u2728");
            titleList.add(5, "Unlock premium \uD83D\uDD13");
            titleList.add(6, "Ready to go premium\u2753");

            titleList.add(7, "Go premium and level up!");
            titleList.add(8, "Discover more! Get premium now!!");
            titleList.add(9, "Get a premium add-on now");
            titleList.add(10, "Time to upgrade? Go Premium!");
            titleList.add(11, "Limited offer! Go Premium");
            titleList.add(12, "Don't miss out. Upgrade now!");
            titleList.add(13, "Go Pro for exclusive access!");
            titleList.add(14, "Pro access! Tap to upgrade");
            titleList.add(15, "Exclusive access? Go Premium!");
            titleList.add(16, "Join the premium club today!");


            msgList.add(0, "Grab the best premium offers before it ends.");
            msgList.add(1, "Best premium deals of the day ends soon.");
            msgList.add(2, "Grab our limited offer soon.");
            msgList.add(3, "Hurry up to get the best premium plans.");
            msgList.add(4, "Experience more exclusive benefits.");
            msgList.add(5, "Hurry up! Special premium offer ends soon.");
            msgList.add(6, "Upgrade now to unlock all workouts.");

            msgList.add(7, "Unlock the best of the best. Upgrade to premium now!");
            msgList.add(8, "Don't wait, upgrade to premium for limitless perks today!");
            msgList.add(9, "Upgrade today for premium perks. Don't settle for less!");
            msgList.add(10, "Access premium perks, upgrade now for exclusive privileges");
            msgList.add(11, "Don't miss out on exclusive perks: Upgrade to premium!");
            msgList.add(12, "Get premium today for unparalleled privileges and benefits!");
            msgList.add(13, "Elevate your game! Upgrade to premium and unlock rewards!");
            msgList.add(14, "Don't wait! Upgrade now for exclusive benefits and more!");
            msgList.add(15, "Supercharge your play! Get premium rewards.");
            msgList.add(16, "Upgrade to premium and enjoy elite benefits!");

            Random r = new Random();
            // The index is drawn over the size of titleList, 17, giving 0 to 16; index 7, for
            // example, shows "Go premium and level up!" with "Unlock the best of the best. Upgrade
            // to premium now!".
            int randomNum = r.nextInt(titleList.size());

            Log.d("ewofjaowo", " random no: "+randomNum);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent premiumIntent = new Intent(context, MainActivity.class);
            // This extra is a string, unlike the boolean extras the other workers attach.
            premiumIntent.putExtra("fromCardView", "fromCardNotifyPremium");
            premiumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only FLAG_IMMUTABLE is set, without FLAG_UPDATE_CURRENT, so if a pending intent with
            // request code 100 for MainActivity already exists, the platform returns it with its
            // earlier extras.
            PendingIntent premiumPendingIntent = PendingIntent.getActivity(context, 100, premiumIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = "16465";


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ChannelSetup.prepare();
                // This channel uses default importance rather than the high importance of the
                // other workers' channels; on Android O and later it makes a sound but does not
                // pop up. Recreating an existing channel id does not change its importance.
                NotificationChannel notificationChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);

            }



            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).
                            setSmallIcon(R.drawable.premium_notify_icon).
                            setContentTitle(titleList.get(randomNum)).
                            setContentText(msgList.get(randomNum)).
                            setStyle(new NotificationCompat.BigTextStyle().bigText(msgList.get(randomNum))).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(premiumPendingIntent).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX);


            // Id 1 is shared with the other notification workers in this package, so this replaces
            // any of their notifications still showing.
            notificationManager.notify(1, notificationBuilder.build());
            try{
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics.getInstance(context).logEvent("premiumNewNotifyShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }



        } catch (Exception e) {
            // Any failure in choosing, building or posting is logged with its message and
            // swallowed, and doWork still returns success.
            Log.d("ewofjaowo", " sendNotification error: "+e.getMessage());
            e.printStackTrace();
        }

    }

}
