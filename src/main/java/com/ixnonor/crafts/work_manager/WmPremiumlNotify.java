/*
 * Runs as a WorkManager worker that posts one randomly chosen upgrade notification to users with
 * no premium purchase; tapping it opens OnBoardingMainActivity. doWork assigns the preferences
 * field first. It calls showPremiumNotification only when the four purchase keys and premiumTaken
 * are all false, POST_NOTIFICATIONS is granted and the notification preference is true or unset.
 * Before posting, the method records PremiumBuyFrom in the same preferences, and after posting it
 * logs a Firebase Analytics event. Unlike WmPremiumNewNotify, it does not schedule itself, and
 * every path returns success.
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

public class WmPremiumlNotify extends Worker {
    /**
     * Set in doWork and read again in showPremiumNotification, so doWork must assign it first.
     */
    SharedPreferences preferences;


    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {


        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // If any of purchased, monthlySubscribed, sixMonthSubscribed or
            // ConsumablePremiumFullApp is true, the notification is skipped; missing keys read as
            // false.
            if(!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed",false) && !preferences.getBoolean("sixMonthSubscribed",false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)){
                if (!preferences.getBoolean("premiumTaken", false)){

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
                        if (preferences.getBoolean("notification",true)) {
                            showPremiumNotification(getApplicationContext());
                        }
                    }
                }


            }



        }catch (Exception e){
            e.printStackTrace();
        }

        return ListenableWorker.Result.success();
    }

    private void showPremiumNotification(Context context) {
        try {

            ArrayList<String> titleList = new ArrayList<>();
            ArrayList<String> msgList = new ArrayList<>();
            // Titles and messages are added in pairs at the same index, so both lists hold 10
            // entries and each pick gives a matching pair.
            titleList.add(0, "Go premium and level up!");
            msgList.add(0, "Unlock the best of the best. Upgrade to premium now!");
            titleList.add(1, "Discover more! Get premium now!!");
            msgList.add(1, "Don't wait, upgrade to premium for limitless perks today!");
            titleList.add(2, "Get a premium add-on now");
            msgList.add(2, "Upgrade today for premium perks. Don't settle for less!");
            titleList.add(3, "Time to upgrade? Go Premium!");
            msgList.add(3, "Access premium perks, upgrade now for exclusive privileges");
            titleList.add(4, "Limited offer! Go Premium");
            msgList.add(4, "Don't miss out on exclusive perks: Upgrade to premium!");
            titleList.add(5, "Don't miss out. Upgrade now!");
            msgList.add(5, "Get premium today for unparalleled privileges and benefits!");
            titleList.add(6, "Go Pro for exclusive access!");
            msgList.add(6, "Elevate your game! Upgrade to premium and unlock rewards!");
            titleList.add(7, "Pro access! Tap to upgrade");
            msgList.add(7, "Don't wait! Upgrade now for exclusive benefits and more!");
            titleList.add(8, "Exclusive access? Go Premium!");
            msgList.add(8, "Supercharge your play! Get premium rewards.");
            titleList.add(9, "Join the premium club today!");
            msgList.add(9, "Upgrade to premium and enjoy elite benefits!");


            try {
                // PremiumBuyFrom is written before the notification is built, so it holds
                // PremiumBuyFromPremiumNotify even if a later step fails; its own catch keeps a
                // failed write from stopping the notification.
                preferences.edit().putString("PremiumBuyFrom","PremiumBuyFromPremiumNotify").apply();
            }catch (Exception e){
                e.printStackTrace();
            }




            Random r = new Random();
            // nextInt over 10 entries gives 0 to 9; index 4, for example, shows "Limited offer! Go
            // Premium" with the message at index 4.
            int randomPos = r.nextInt(titleList.size());


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent premiumIntent = new Intent(context, OnBoardingMainActivity.class);
            // fromCardView is sent as a string extra, with a different value from the one
            // WmPremiumNewNotify sends to MainActivity.
            premiumIntent.putExtra("fromCardView", "fromCardView");
            premiumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NotEnterPremium builds a pending intent for OnBoardingMainActivity with the same
            // request code 100 and FLAG_UPDATE_CURRENT, so whichever posts last sets the extras.
            PendingIntent premiumPendingIntent = PendingIntent.getActivity(context, 100, premiumIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = "16463";


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ChannelSetup.prepare();
                // Channel 16463 is created with high importance, which decides how the
                // notification alerts on Android O and later; setPriority below applies only on
                // older versions.
                NotificationChannel notificationChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).
                            setSmallIcon(R.drawable.premium_notify_icon).
                            setContentTitle(titleList.get(randomPos)).
                            setContentText(msgList.get(randomPos)).
                            setStyle(new NotificationCompat.BigTextStyle().bigText(msgList.get(randomPos))).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(premiumPendingIntent).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX);


            // Id 1 is shared with the other notification workers in this package, so this replaces
            // any of their notifications still showing.
            notificationManager.notify(1, notificationBuilder.build());
            try{
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                // The event is logged only after notify has returned, and its own catch keeps an
                // analytics failure from reaching the outer handler.
                FirebaseAnalytics.getInstance(context).logEvent("premiumNotifyShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
