/*
 * Tests MyFirebaseMessagingService by delivering a MESSAGING_EVENT intent whose extras carry the
 * message data, then reading what Robolectric's notification manager recorded. The checks cover
 * the channel, title, text, big-picture style, auto-cancel, the logged analytics event, the cases
 * that post nothing, and the tap path SplashScreen → MainActivity → SecondMainActivity. await and
 * next poll the main looper with real sleeps for results that arrive later, such as notifications
 * that wait on an image. setUp grants POST_NOTIFICATIONS and clears logged analytics events before
 * each test.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The shadow keeps each posted notification under its id; the message's "id" value becomes
        // that id, e.g. "7" → getNotification(7).
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Clearing here makes index 0 of the logged events the first event of the current test.
        FirebaseAnalytics.clearLoggedEvents();
    }

    /** Hands the message to the service as Android does: an Intent with the data as extras. */
    private void deliver(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key, value pairs. An odd count runs past the end of the array and
        // throws.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // create() then startCommand(flags 0, startId 1) hands the intent to the service as a
        // start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = null;
        // At most 200 polls of about 50 ms, so roughly 10 s of real time. It returns null if the
        // value never appears, and callers assert on that.
        for (int i = 0; i < 200 && found == null; i++) {
            // Runs any tasks posted to the main thread before each check.
            shadowOf(Looper.getMainLooper()).idle();
            found = value.get();
            TimeUnit.MILLISECONDS.sleep(50); // real time: Robolectric fakes Thread.sleep
        }
        return found;
    }

    /** The next screen the activity starts, of the given class. */
    private static Intent next(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            // Drains the queue of started activities and skips any of other classes. Those skipped
            // intents are consumed and cannot be read again.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    return i;
                }
            }
            return null;
        });
    }

    private static boolean bigPicture(Notification n) {
        // String.valueOf turns a missing template into "null", so a missing template counts as not
        // big-picture rather than throwing.
        return String.valueOf(n.extras.getString(Notification.EXTRA_TEMPLATE)).contains("BigPictureStyle");
    }

    @Test
    public void aMessageWithoutImagePostsThePlainNotification() {
        deliver("link", "https://links.example/video/abc", "title", "New video", "body", "Watch it", "id", "7");

        // Read without await: the plain notification is already posted when deliver returns.
        Notification n = notifications.getNotification(7);
        assertEquals("Others", n.getChannelId());
        assertEquals("New video", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch it", n.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(bigPicture(n));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Index 0 is valid because setUp cleared earlier events.
        assertEquals("notificationShown", FirebaseAnalytics.getLoggedEvents().get(0).name);
    }

    @Test
    public void anImageMessageShowsTheBigPictureOrThePlainOneWhenTheImageFails() throws Exception {
        deliver("link", "https://links.example/article/12", "title", "Tip", "id", "8",
                "image", "https://images.example/tip.png?w=600");
        // An image message posts only after the image work finishes, so it is polled.
        Notification n = await(() -> notifications.getNotification(8));
        assertNotNull(n);
        // The article link gives the BeautyTips channel here, while the video link above and the
        // tag link below both give Others.
        assertEquals("BeautyTips", n.getChannelId());
        assertTrue(bigPicture(n));

        deliver("link", "https://links.example/tag/glue", "title", "Glue", "id", "9",
                "image", "https://images.example/missing.jpg");
        // An image that cannot be fetched still posts a notification, in the plain style.
        n = await(() -> notifications.getNotification(9));
        assertNotNull(n);
        assertEquals("Others", n.getChannelId());
        assertFalse(bigPicture(n));
    }

    @Test
    public void noLinkNotificationsOffOrNoPermissionPostNothing() {
        // A message without a link is stored in "notifyreceive" but posts nothing, as the final
        // size check covers.
        deliver("title", "No link", "id", "3");
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("notifyreceive", "").contains("No link"));

        // commit() writes synchronously, so the switch is off before the next delivery.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        deliver("link", "https://links.example/video/abc", "id", "4");

        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", true).commit();
        // With notifications on again, only the missing permission blocks this third message.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver("link", "https://links.example/video/abc", "id", "5");

        // Zero covers all three deliveries in this test.
        assertEquals(0, notifications.size());
    }

    @Test
    public void theTapReachesTheScreenTheLinkNames() throws Exception {
        // The tap path builds SplashScreen and MainActivity, so the test WorkManager is set up
        // first.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The link arrives URL-encoded; the check on MainActivity's extra below shows it is
        // decoded on the way.
        deliver("link", "https%3A%2F%2Flinks.example%2Farticle%2F12", "title", "Tip", "id", "6");

        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(notifications.getNotification(6).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Intent main = next(splash, MainActivity.class);
        assertEquals("https://links.example/article/12", main.getStringExtra("link"));

        // MainActivity passes the article id taken from the link's last path segment, "12", to
        // SecondMainActivity.
        Intent article = next(Robolectric.buildActivity(MainActivity.class, main).setup().get(), SecondMainActivity.class);
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("12", article.getStringExtra("id"));
    }
}
