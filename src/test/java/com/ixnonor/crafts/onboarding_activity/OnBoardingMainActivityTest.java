/*
 * Robolectric tests of the onboarding screen, which has a goals step and a premium step. The first
 * test enters it from MainActivity, through navigation, fresh, and with changePrefs, and checks
 * which step shows, the stored price and the stored goals. The second leaves the screen in three
 * different ways. Each way must enqueue one WorkManager job with its own tag, and that job, once
 * its delay is marked as met, posts notification 1 with a matching title. Both tests share the
 * preferences and the test WorkManager set up before each test.
 */
package com.ixnonor.crafts.onboarding_activity;

import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.List;

import id.ApiClient;
import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The test WorkManager with a synchronous executor runs enqueued work on the calling
        // thread as soon as the test driver releases it. It has to be installed before any screen
        // enqueues work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // A static field keeps its value between tests in one run, so it is reset here and each
        // test starts unpaid.
        ApiClient.isPremium = false;
    }

    private static OnBoardingMainActivity open(Intent intent) {
        return Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
    }

    private Intent entry() {
        return new Intent(app, OnBoardingMainActivity.class);
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static CheckBox goal(Activity activity, int index) {
        // Casts the index-th child of goalsList. Going by the stored plan checked below, index 1
        // is "learn" and index 2 is "gifts".
        return (CheckBox) ((LinearLayout) activity.findViewById(R.id.goalsList)).getChildAt(index);
    }

    @Test
    public void eachEntryShowsItsStep() {
        // MainActivity is started with this fromCardView value, and the onboarding intent it
        // starts is replayed into a new OnBoardingMainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fromCardView", "fromCardNotifyPremium")).setup().get();
        OnBoardingMainActivity paywall = open(started(main, screen(OnBoardingMainActivity.class)));
        assertTrue(shows(paywall, R.id.premiumStep));
        // The price arrives through the billing client's product-details callback, which is posted
        // to the main looper, so the test has to wait for the button text instead of reading it at
        // once.
        waitFor(() -> ((Button) paywall.findViewById(R.id.offerLifetime)).getText().toString().endsWith("$4.99"));
        // The price is stored without its currency sign.
        assertEquals("4.99", prefs.getString("actualmonthprice", ""));
        assertTrue(prefs.getBoolean("introductoryshow", false));

        // Reaching the screen through its navigation destination must also land on the premium
        // step.
        main.navController.navigate(R.id.onBoardingMainActivity);
        assertTrue(shows(open(started(main, screen(OnBoardingMainActivity.class))), R.id.premiumStep));

        OnBoardingMainActivity firstRun = open(entry());
        assertTrue(shows(firstRun, R.id.goalsStep));
        goal(firstRun, 1).performClick();
        goal(firstRun, 2).performClick();
        firstRun.findViewById(R.id.goalsContinue).performClick();
        // The goals are stored in list order, joined with commas and without spaces.
        assertEquals("learn,gifts", prefs.getString("prefsPlan", ""));
        assertTrue(shows(firstRun, R.id.premiumStep));

        OnBoardingMainActivity change = open(entry().putExtra("changePrefs", "changePrefs"));
        assertTrue(shows(change, R.id.goalsStep));
        // With changePrefs, the plan stored by the run above comes back as checked boxes.
        assertTrue(goal(change, 2).isChecked());
        change.findViewById(R.id.goalsContinue).performClick();
        // Continuing in change mode closes the screen instead of moving on to the premium step.
        assertTrue(change.isFinishing());
    }

    private Notification notificationOf(String tag) throws Exception {
        // Exactly one job must carry the tag. Marking its initial delay as met runs it at once on
        // the synchronous executor.
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        assertEquals(1, works.size());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(works.get(0).getId());
        // Each reminder uses notification id 1, so a later one replaces the earlier one and this
        // read always sees the latest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String title(Notification shown) {
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void leavingSchedulesTheMatchingReminder() throws Exception {
        // The worker may post the notification only once this permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        OnBoardingMainActivity goals = open(entry());
        goals.onBackPressed();
        assertTrue(goals.isFinishing());
        Notification selectGoals = notificationOf("notEnterLastPage");
        assertEquals("Select your goals", title(selectGoals));
        // The notification's PendingIntent must reopen onboarding at the goals step.
        assertTrue(shows(open(shadowOf(selectGoals.contentIntent).getSavedIntent()), R.id.goalsStep));

        // Once a plan is stored, later entries no longer stop at goals, so leaving them schedules
        // the reminders for the premium step.
        prefs.edit().putString("prefsPlan", "relax").apply();
        open(entry().putExtra("fromCardView", "fromCardRibson")).findViewById(R.id.onboardingClose).performClick();
        assertEquals("Free access", title(notificationOf("NotBuyLastPageHome")));

        open(entry()).onBackPressed();
        assertEquals("Claim one-time offer", title(notificationOf("NotBuyLastPageIntro")));
    }
}
