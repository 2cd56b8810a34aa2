/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * SplashScreen with the message's link. onMessageReceived records the raw payload in the
 * package-named shared preferences, then checks the "notification" preference, the "link" key and
 * the notification permission before handing off to showNotification. That method reads the title,
 * body, link, id, display flag and channel from the payload and builds the tap intent. It then
 * either posts a plain notification at once, or loads the "image" URL through Glide and posts from
 * the load callbacks. Most steps sit in their own try/catch, so a bad field falls back to a
 * default instead of aborting the whole message.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import nature.sounds.video.relax.R;
import com.bumptech.glide.request.target.CustomTarget;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Bitmap that Glide delivers to onResourceReady, stored there and read again within that same
     * callback to choose between the picture notification and the plain one.
     */
    Bitmap notificationImage = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The outer catch swallows everything, so a malformed message is only logged and never
        // propagates out of the messaging service.
        try {
            Map<String, String> data = remoteMessage.getData();

            boolean notificationsOn = true;
            try {
                // The default of true means notifications stay on until the "notification"
                // preference has explicitly been saved as false.
                notificationsOn = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // The whole data map is stored as its toString form before any filtering, so
                // messages without a link are recorded too, and each message overwrites the
                // previous one.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A message must carry a "link" key to produce any notification; without one, only
                // the stored payload remains.
                if (data.containsKey("link") && notificationsOn) {
                    if (ContextCompat.checkSelfPermission(MyFirebaseMessagingService.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true))
                            showNotification(remoteMessage);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            try {
                Log.e("datanotify", data + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String title = "";
            String body = "";
            // When getNotification() is non-null, its title and body are used. The data "title" and "body"
            // keys are read only otherwise.
            if (remoteMessage.getNotification() != null) {
                // A notification payload takes priority: when one is present, the data "title" and
                // "body" keys are ignored.
                title = remoteMessage.getNotification().getTitle();
                body = remoteMessage.getNotification().getBody();
            } else {
                try {
                    // A missing "title" key makes get return null, so toString throws, the
                    // exception is caught, and the title stays "". The same applies to body.
                    title = data.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    body = data.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String link = "";

            try {
                link = data.get("link").toString();
                // Percent-escapes are decoded with the single-argument decoder, so "a%20b" becomes
                // "a b" and "+" becomes a space.
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int id = 0;

            try {
                if (data.containsKey("id")) {
                    // A non-numeric id such as "abc" throws, is caught, and leaves id at 0, which
                    // the next check then replaces.
                    id = Integer.parseInt(data.get("id").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Zero, negative or missing ids all fall through to a time-based id; for example, "-3"
            // is replaced by generateNotificationId().
            if (id <= 0) {
                try {
                    id = generateNotificationId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Boolean displaytitle = false;
            try {
                if (data.get("displaytitle") != null) {
                    // Only the exact string "1" turns the title on in the large view; "true" or
                    // "yes" leave it off.
                    displaytitle = data.get("displaytitle").toString().equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String channelid = "Others";

            try {
                // Channel choice depends only on the decoded link text: a link such as
                // ".../article/12" goes to "BeautyTips", and anything else goes to "Others".
                if (link.contains("article")) {
                    channelid = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One-element arrays and the final copies below exist so the anonymous Glide target
            // can read and reassign these values, since captured locals must be effectively final.
            RemoteViews[] notificationViewBig = new RemoteViews[1];
            RemoteViews[] notificationViewSmall = new RemoteViews[1];
            int finalId = id;
            // Every builder in this method uses the device's default notification sound.
            Uri finalDefaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder[] notificationBuilder = new NotificationCompat.Builder[1];
            PendingIntent pendingIntent;

            try {
                // The tap intent carries the decoded link and the resolved id, so SplashScreen
                // receives the same id the notification is posted under.
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("link", link);
                intent.putExtra("notifyID", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The int cast applies before the mask, and 0xfffffff keeps the low 28 bits, so
                // the request code is never negative. Because it varies per call, earlier pending
                // intents are not reused, and FLAG_UPDATE_CURRENT only matters when two codes
                // collide.
                pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() & 0xfffffff, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationViewBig[0] = new RemoteViews(getPackageName(),
                        R.layout.notification_large);



                // The large view shows the title in notification_message only when displaytitle is
                // set.
                if (displaytitle) {
                    notificationViewBig[0].setTextViewText(R.id.notification_message, title);
                    notificationViewBig[0].setViewVisibility(R.id.notification_message, View.VISIBLE);
                }


                notificationViewSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                notificationViewSmall[0].setTextViewText(R.id.content_title, title);
                // The small view keeps its layout's default text when the body is empty.
                if (!body.equals("")) {
                    notificationViewSmall[0].setTextViewText(R.id.content_text, body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If building the intent or the views fails, the method returns here, so neither a
                // notification nor the analytics event is produced.
                return;
            }
            String finalTitle = title;
            String finalBody = body;
            String finalChannelid = channelid;

            try {
                // Without an "image" key, a plain notification with the launcher icon as large
                // icon is posted synchronously.
                if (data.get("image") == null) {
                    Log.d("datanotify", "5");
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelid)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(finalDefaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting with an id that is already shown replaces that notification instead
                    // of adding a new one.
                    notificationManager.notify(id, notificationBuilder[0].build());
                } else {
                    String imageUrl = data.get("image").toString();
                    // Drop the query part of the image URL
                    if (imageUrl.contains("?")) {
                        String[] urlParts = imageUrl.split("\\?");
                        if (urlParts != null && urlParts.length > 0) {
                            String withoutQuery = urlParts[0];
                            if (withoutQuery != null) {
                                imageUrl = withoutQuery;
                            }
                        }
                    }
                    Log.e("datanotify", imageUrl + " ");

                    if (imageUrl == null || imageUrl.equals("")) {
                        Log.d("datanotify", "4");
                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                        notificationBuilder[0] = new NotificationCompat.Builder(this, finalChannelid)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(finalTitle)
                                .setContentText(finalBody)
                                .setLargeIcon(largeIcon)
                                .setAutoCancel(true)
                                .setSound(finalDefaultSoundUri)
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(finalId, notificationBuilder[0].build()); // Fallback to default notification
                    } else {
                        // Glide loads the bitmap asynchronously, so the method continues to the
                        // analytics event before either callback runs. The notification is posted
                        // later from onResourceReady or onLoadFailed.
                        RequestBuilder<Bitmap> requestBuilder = Glide
                                .with(getApplicationContext())
                                .asBitmap()
                                .load(imageUrl);

                        requestBuilder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                try {
                                    Log.e("datanotify", "onResourceReady ");
                                    // The delivered bitmap is stored in the shared field and
                                    // applied to the large view; if it were null, the image slot
                                    // would be hidden instead.
                                    notificationImage = resource;
                                    try {
                                        Log.e("datanotify", "after loading ");
                                        if (notificationImage != null) {
                                            notificationViewBig[0].setImageViewBitmap(R.id.notification_img, notificationImage);
                                        } else {
                                            notificationViewBig[0].setViewVisibility(R.id.notification_img, View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        notificationImage.copy(notificationImage.getConfig(), true);

                                        if (notificationImage != null) {
                                            // The small view is rebuilt with the same title and
                                            // body, and content_text is made visible only when the
                                            // body is non-empty.
                                            notificationViewSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                            notificationViewSmall[0].setTextViewText(R.id.content_title, finalTitle);
                                            if (!finalBody.equals("")) {
                                                notificationViewSmall[0].setTextViewText(R.id.content_text, finalBody);
                                                notificationViewSmall[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                            }
                                        } else {
                                            Log.d("datanotify", "getCircleBitmap is null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // With no bitmap, the callback posts the same plain
                                    // notification as the no-image path, under the same finalId.
                                    if (notificationImage == null) {
                                        Log.d("datanotify", "3");
                                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelid)
                                                .setSmallIcon(R.drawable.notifications_icon)
                                                .setContentTitle(finalTitle)
                                                .setContentText(finalBody)
                                                .setLargeIcon(largeIcon)
                                                .setAutoCancel(true)
                                                .setSound(finalDefaultSoundUri)
                                                .setContentIntent(pendingIntent);

                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.notify(finalId, notificationBuilder[0].build()); // Fallback to default notification
                                    } else {
                                        try {
                                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);

                                            // This uses the same fields as the plain notification,
                                            // plus the loaded bitmap passed to setStyle.
                                            notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelid)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalTitle)
                                                    .setContentText(finalBody)
                                                    .setLargeIcon(largeIcon)
                                                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                    .setAutoCancel(true)
                                                    .setSound(finalDefaultSoundUri)
                                                    .setContentIntent(pendingIntent);

                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.notify(finalId, notificationBuilder[0].build());

                                        } catch (Exception e) {
                                            try {
                                                Log.d("datanotify", "2: " + e.getMessage());

                                                // If building the picture notification throws, it is
                                                // retried once without the large icon. A second
                                                // failure is only logged, so no notification
                                                // appears.
                                                notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelid)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setContentText(finalBody)
                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                        .setAutoCancel(true)
                                                        .setSound(finalDefaultSoundUri)
                                                        .setContentIntent(pendingIntent);

                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.notify(finalId, notificationBuilder[0].build()); // Fallback without the large icon
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                try {
                                    Log.d("datanotify", "on load failed normal notifiation");
                                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelid)
                                            .setSmallIcon(R.drawable.notifications_icon)
                                            .setContentTitle(finalTitle)
                                            .setContentText(finalBody)
                                            .setLargeIcon(largeIcon)
                                            .setAutoCancel(true)
                                            .setSound(finalDefaultSoundUri)
                                            .setContentIntent(pendingIntent);

                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(finalId, notificationBuilder[0].build()); // Fallback to default notification
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                }
            } catch (Exception e) {
                // Fallback to a plain notification when building the image notification failed
                try {
                    Log.d("datanotify", "6");
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelid)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(finalDefaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(id, notificationBuilder[0].build());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }


            try {

                try {
                    // The "notificationShown" event is logged whether the notification was posted
                    // synchronously, is still waiting on Glide, or failed in the fallback. It is
                    // skipped only by the early return above.
                    Bundle params = new Bundle();

                    String languageset = "en";
                    SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    // The saved "languageset" preference is attached as the "language" parameter,
                    // defaulting to "en" when none has been stored.
                    languageset = preferences.getString("languageset", "en");
                    params.putString("language", languageset);
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
                    analytics.logEvent("notificationShown", params);
                } catch (Exception
                        e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String token) {
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
            sendTokenToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a refreshed token; currently does nothing with it.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
    }

    /**
     * Builds an id from the current day of month and time of day in "ddHHmmss" form. For example,
     * day 05 at 14:03:07 gives "05140307", which parses to 5140307. Because the day is at least
     * 01, the result is always positive, and the largest possible value, 31235959, fits in an int.
     * Two calls within the same second return the same id, so the later notify replaces the
     * earlier notification. If formatting or parsing throws, 0 is returned.
     */
    public int generateNotificationId() {
        int notificationId = 0;
        try {

            // Get current timestamp
            Date now = new Date();

            // Format timestamp to short string
            SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
            String formattedDate = sdf.format(now);

            // Convert formatted string back to integer
            notificationId = Integer.parseInt(formattedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationId;
    }

}
