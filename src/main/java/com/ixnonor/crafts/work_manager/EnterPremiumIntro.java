/*
 * Runs as a WorkManager worker that records two preference flags and then posts a one-time
 * discount notification, with the percentage computed from two stored prices. doWork assigns the
 * preferences field before anything else, because showIntroOfferNotification reads the prices
 * through that field. The notification opens MainActivity with the extras fromEnterPremiumIntro
 * and fromOneTimeNotifiacation. Once shown, the notification is also logged to Firebase Analytics.
 * Every path returns success, so the work is never retried.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.Locale;

import compat.ChannelFactory;
import compat.ChannelSetup;
import nature.sounds.video.relax.R;

public class EnterPremiumIntro extends Worker {
    SharedPreferences preferences;


    public EnterPremiumIntro(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterintroPage", "notification finished");
            // These writes happen before the permission and preference checks, so appOpenedtime
            // becomes 1 and alarmset becomes true even when no notification is posted.
            preferences.edit().putInt("appOpenedtime", 1).apply();
            preferences.edit().putBoolean("alarmset", true).apply();


            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean("notification", true)) {
                    showIntroOfferNotification(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }


    private void showIntroOfferNotification(Context context) {
        try {
            String titleText = context.getString(R.string.get_it_now);
            String msg = "You've won 10% off on premium. Get it now.";

            String introprice = "37";
            String actualPrice = "100";
            // Stored strings override the 37 and 100 defaults. A stored value that is not a number
            // makes parseDouble throw; the outer catch swallows it and no notification is posted.
            introprice = preferences.getString("actualIntroprice", introprice);
            actualPrice = preferences.getString("actualmonthprice", actualPrice);
            // Only a stored null reaches these fallbacks, which give 10 and 100.
            double  introPrice = introprice!=null ? Double.parseDouble(introprice) : 10d ;
            double  mrp = actualPrice!=null ? Double.parseDouble(actualPrice) : 100d ;

            // Gives the intro price as a percentage of the monthly price; with the defaults, 37 /
            // 100 * 100 = 37, so percentOff = 100 - 37 = 63.
            double diff = (introPrice/mrp)*100;
            int percentOff = 10;
            try {
                percentOff = 100- (int) Math.round(diff);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Results out of range are folded back into range. An intro price above the monthly
            // price, such as 150 against 100, gives -50, which becomes 50. Equal prices give 0,
            // which becomes 84. A diff that rounds below 1, such as from a zero intro price, gives
            // 100, which also becomes 84.
            if (percentOff<=0){
                percentOff = percentOff*-1;
                if (percentOff==0){
                    percentOff = 84;
                }
            }
            else if (percentOff>99){
                percentOff = 84;
            }


            // Every 10 in the template is replaced by the percentage padded to two digits, so 63
            // gives "You've won 63% off" and 5 gives "05%".
            msg = msg.replace("10", new DecimalFormat("00").format(percentOff));

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumIntro", true);
            //Set one time offer notification flag
            intent.putExtra("fromOneTimeNotifiacation", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Uses the same target and request code 100 as the EnterPremiumHome pending intent, so
            // with FLAG_UPDATE_CURRENT whichever posts last decides the extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String NOTIFICATION_CHANNEL_ID = "102";


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelSetup.prepare();
                NotificationChannel notificationChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            // The visible title is the fixed text Claim one-time offer; titleText from the
            // get_it_now string is only sent in the analytics event.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).
                            setSmallIcon(R.mipmap.ic_notification).
                            setContentTitle("Claim one-time offer").
                            setContentText(msg).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX);


            // Id 1 is shared with EnterPremiumHome and the other notification workers in this
            // package, so this replaces any of their notifications still showing.
            notificationManager.notify(1, notificationBuilder.build());
            // Analytics runs only after notify has returned, and its own catch keeps a logging
            // failure from reaching the outer handler.
            try{
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                bundle.putString("title", titleText);
                // The logged message is the template containing 10, not the text with the computed
                // percentage.
                bundle.putString("message", "You've won 10% off on premium. Get it now.");
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeOfferNotificationShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
