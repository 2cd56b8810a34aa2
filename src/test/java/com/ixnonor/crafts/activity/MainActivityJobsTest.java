/*
 * Drives MainActivity through Robolectric to check the work it starts besides its layout: the
 * startup fetch, topic subscriptions and scheduled reminders, the streak reminder worker, the
 * streak dialog, the splash promo and the third-load offer, the ad shown before a category, and
 * the one-time offer with its notification. Every test shares the app's package-named preferences,
 * seeding keys before building the activity and reading afterwards what it wrote. Waiting and
 * intent matching come from MainWindowTest's static helpers. The static MainActivity.splashShown
 * is reset wherever a test needs each build to act like a fresh process start.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.WmStreakNotify;

import java.util.List;
import java.util.concurrent.Executors;

import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * Robolectric gives each test a fresh application, so the preferences and notifications
     * reached through these fields start empty in every test.
     */
    private final Application context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // Puts a test WorkManager in place so the reminders MainActivity enqueues land in a store
        // the test can query by tag.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        // Grants the notification permission up front, so the posting paths below run with the
        // permission held.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * setup() runs create, start, post-create, resume and the visible step, so anything
     * MainActivity does up to onResume has already happened when this returns.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startFetchesTheListsSubscribesOnceAndSchedulesTheReminders() throws Exception {
        main();
        // The lists arrive from a background fetch, so this polls until both keys are written
        // instead of asserting right after setup.
        waitFor(() -> prefs.contains("appLanguages") && prefs.contains("courseVisibility"));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        // containsAll tolerates extra topics; only these three are required.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(
                List.of("all", "apppromotion", "com.ixnonor.crafts_en")));
        assertTrue(prefs.getBoolean("subscribed", false));
        WorkManager work = WorkManager.getInstance(context);
        // Exactly one work item per tag: a second enqueue of the same reminder would make the size
        // 2 and fail.
        for (String tag : List.of("StreakNotify", "newPremiumNotify", "premiumNotifyEvening")) {
            assertEquals(tag, 1, work.getWorkInfosByTag(tag).get().size());
        }
    }

    @Test
    public void streakReminderPostsForUnpaidUsersOnly() {
        // A seeded count of 4 must show up in the notification text as "4 day".
        prefs.edit().putInt("VideoStreakCount", 4).apply();
        // doWork is called directly on the built worker, so it runs on this thread with no
        // scheduling involved.
        TestWorkerBuilder.from(context, WmStreakNotify.class, Executors.newSingleThreadExecutor()).build().doWork();
        assertTrue(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString().contains("4 day"));

        // Clears the first notification, so the count below reflects only the second run.
        notifications.cancelAll();
        // With purchased set, the same worker must post nothing.
        prefs.edit().putBoolean("purchased", true).apply();
        TestWorkerBuilder.from(context, WmStreakNotify.class, Executors.newSingleThreadExecutor()).build().doWork();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aStreakMilestoneIsCelebratedOnResume() {
        // streakIncreased marks a pending celebration; with a count of 3 the dialog shows the
        // title checked below.
        prefs.edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 3).apply();
        main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Triumphant Harmony", ((TextView) dialog.findViewById(R.id.streakTitle)).getText());
        // The default of true makes this fail if the key is missing as well as if it is still
        // true.
        assertFalse(prefs.getBoolean("streakIncreased", true));
    }

    @Test
    public void aPlainStartOnTheWebHomeStoresTheRemoteFlagsAndShowsThePromo() throws Exception {
        // Starts Picasso as a real process start would, before MainActivity can need it.
        MainWindowTest.startPicasso(context);
        MainActivity.splashShown = false; // a new process
        MainActivity main = main();
        // The splash dialog appears asynchronously, so this waits until it exists and is showing.
        waitFor(() -> main.splashDialog != null && main.splashDialog.isShowing());
        assertTrue(prefs.contains("showAds") && prefs.contains("showAssistant") && prefs.contains("showNewAndHot"));
        String message = ((TextView) main.splashDialog.findViewById(R.id.textFlash)).getText().toString();
        assertFalse(message.isEmpty());
        main.splashDialog.findViewById(R.id.flashButton).performClick(); // a "url" promo opens its link
        assertFalse(main.splashDialog.isShowing());
        // The shown text must have been recorded under messageSplash.
        assertTrue(prefs.getString("messageSplash", "").contains(message));
        // started skips other intents until it finds one carrying data, which must be the promo
        // link opened with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, started(main, intent -> intent.getData() != null).getAction());
    }

    @Test
    public void theThirdLoadOffersTheSevenDayPassInsteadOfThePromo() {
        MainWindowTest.startPicasso(context);
        MainActivity.splashShown = false; // each load in a new process
        // The first load shows the promo; it is dismissed so it cannot be mistaken for the offer
        // later.
        MainActivity first = main();
        waitFor(() -> first.splashDialog != null && first.splashDialog.isShowing());
        first.splashDialog.dismiss();
        MainActivity.splashShown = false;
        main(); // the second open shows neither
        MainActivity.splashShown = false;
        MainActivity third = main();
        // Each build counts one load, so three builds leave total_appload at 3.
        assertEquals(3, prefs.getInt("total_appload", 0));
        // The latest dialog must be the seven-day offer, identified by its premium card, and the
        // third activity must not have made a splash dialog.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.premiumcardview));
        assertNull(third.splashDialog);
    }

    @Test
    public void aLoadedInterstitialShowsBeforeTheCategoryOpens() {
        MainActivity main = main();
        // A one-element array lets the anonymous ad hand its callback out to the test.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // A stub ad whose show does nothing, so no screen opens until the test itself reports the
        // ad dismissed.
        MainActivity.setInterstitialAd(main, new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
                callback[0] = contentCallback;
            }

            @Override
            public void show(Activity activity) {
            }
        });
        // Ads must be switched on for the interstitial path to be taken.
        prefs.edit().putBoolean("showAds", true).apply();
        main.openCategoryWithAd("Origami", "Origami", false, false);
        // While the ad is up, the category screen must not have started yet.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Simulating the dismissal is what lets the pending category open.
        callback[0].onAdDismissedFullScreenContent();
        assertEquals("Origami", started(main, screen(SecondMainActivity.class)).getStringExtra("code"));
    }

    @Test
    public void oneTimeOfferOpensOnEarlyStartsAndItsReminderPosts() {
        // With introductoryshow set, an early start must open the one-time purchase screen, which
        // started waits for.
        prefs.edit().putBoolean("introductoryshow", true).apply();
        started(main(), screen(PremiumOneTime.class));

        // The receiver is invoked directly, not through a broadcast, so it posts before the next
        // line runs.
        new sendNotification().onReceive(context, new Intent(context, sendNotification.class));
        // The content intent is a PendingIntent; its saved intent shows what a tap on the
        // notification would open.
        Intent tap = shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromOneTimeNotifiacation", false));
    }
}
