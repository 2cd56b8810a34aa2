/*
 * Tests the courses tab of MainActivity and the StoriesActivity player. Covered are choosing a
 * course and reloading its plans, drawing a course from its cached JSON, redrawing after
 * navigating back, the drawer item and the tablet grid, offline dialogs with retry and cancel, and
 * story controls (skip, reverse, hold, automatic advance, finish). firstStart waits for the course
 * data a first start stores. courses() opens the tab through the fromCourseSelect extra. offline()
 * switches the faked connectivity. row() lays the list out so its view holders exist.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Course data is read from this file: courseVisibility, courseLangs, currentCourseId and the
     * per-course cache keys.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /** A first start fetches the course list and the languages the courses tab shows in. */
    private MainActivity firstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both values must be stored: the list must name learn.origami.course and courseLangs must
        // exist, as the tab depends on them.
        waitFor(() -> prefs.getString("courseVisibility", "").contains("learn.origami.course") && prefs.contains("courseLangs"));
        return main;
    }

    private MainActivity courses() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("fromCourseSelect", true)).setup().get();
    }

    /**
     * When off, there is no active network. When on, a connected mobile network is active. Wi-Fi
     * is cleared in both cases, so mobile is the only network reported.
     */
    private void offline(boolean off) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        cm.setActiveNetworkInfo(info);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
    }

    private static int rows(RecyclerView list) {
        // Reports 0 until an adapter is set, so waitFor can poll before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Width is exactly 1080 and height is left unspecified, then the list is laid out 4000
        // tall. Only positions laid out have a holder; any other position makes this throw
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.dietName)).getText().toString();
    }

    /**
     * Returns the newest alert dialog after the click, which may be a new dialog the click opened.
     */
    private static AlertDialog clicked(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aCourseChoiceReloadsThePlansAndAPlanOpensItsStories() {
        firstStart();
        MainActivity main = courses();
        RecyclerView list = main.findViewById(R.id.dietListRv);
        // Row 0 is the course chooser and plans begin at row 1. So 4 rows means 3 plans, matching
        // the dietItems size checked in the next test.
        waitFor(() -> rows(list) == 4);
        assertEquals("Weekend Crafter", name(list, 1));

        row(list, 0).performClick();
        // The first choice is learn.origami.course, which replaces the list with its own plans,
        // one fewer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> rows(list) == 3 && name(list, 1).equals("Origami Animals"));
        assertEquals("learn.origami.course", prefs.getString("currentCourseId", ""));

        row(list, 1).performClick();
        // The plan row starts StoriesActivity and passes the plan's JSON, which includes its
        // package name, as dietData.
        Intent stories = started(main, screen(StoriesActivity.class));
        assertTrue(stories.getStringExtra("dietData").contains("origami.plan.animals"));
    }

    @Test
    public void theListIsDrawnAgainWhenTheNavigatorBringsItBack() {
        MainActivity main = courses();
        waitFor(() -> rows(main.findViewById(R.id.dietListRv)) == 4);
        // Leaving for settings and popping back recreates the list view, so it is looked up again
        // below.
        main.navController.navigate(R.id.settingsFragment2);
        shadowOf(Looper.getMainLooper()).idle();
        main.navController.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.dietListRv);
        waitFor(() -> rows(list) == 4);
        // The field is read by reflection, so renaming dietItems breaks this check.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // one plan a row, as the adapters pair them
        assertEquals(3, ReflectionHelpers.<List<?>>getField(shown, "dietItems").size());
    }

    @Test
    public void aCourseListedTodayIsDrawnFromItsOwnCache() {
        // Writes today's date in the format the seed keys use, under both the global key and the
        // per-course key, with a cached JSON holding one plan. The tab then shows header plus one
        // plan: 2 rows.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        prefs.edit().putString("currentCourseId", "learn.origami.course").putString("courseDataSeed", today)
                .putString("courseDataSeed_learn.origami.course", today)
                .putString("dietListJson_learn.origami.course", "{\"home\":{\"plans\":[{\"name\":\"Paper Cranes\"}]}}").apply();
        RecyclerView list = courses().findViewById(R.id.dietListRv);
        waitFor(() -> rows(list) == 2);
        assertEquals("Paper Cranes", name(list, 1));
    }

    private static NavigationView drawer(MainActivity main) {
        NavigationView keto = main.findViewById(R.id.navigation_view_keto);
        // Only one of the two drawers is visible, so the visible one is used.
        return keto.getVisibility() == View.VISIBLE ? keto : main.findViewById(R.id.navigation_view_premium);
    }

    /**
     * sw600dp gives a tablet-width configuration, in which the courses list uses a
     * GridLayoutManager.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void theTabShowsOnceTheLanguagesAreInAndTabletsGetAGrid() {
        // The activity built on the first start has no courses item. One built after the languages
        // were stored does.
        assertNull(drawer(firstStart()).getMenu().findItem(R.id.dietListFragment));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main).getMenu().performIdentifierAction(R.id.dietListFragment, 0);
        waitFor(() -> main.findViewById(R.id.dietListRv) != null && rows(main.findViewById(R.id.dietListRv)) == 4);
        assertTrue(((RecyclerView) main.findViewById(R.id.dietListRv)).getLayoutManager() instanceof GridLayoutManager);
    }

    /** The courses tab shows its dialog before the home tab's. */
    private static AlertDialog shownAfter(int count) {
        // Indexes dialogs in the order they were shown since the test began.
        return (AlertDialog) ShadowAlertDialog.getShownDialogs().get(count);
    }

    @Test
    public void offlineTheCoursesOfferRetryAndCancel() {
        offline(true);
        MainActivity main = courses();
        // While offline, the courses tab's first dialog has the no-connection title.
        AlertDialog dialog = shownAfter(0);
        assertEquals(context.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline shows the dialog again, and cancelling that one leaves the tab
        // for newTrackHomeFragment.
        clicked(clicked(dialog, AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());

        // The current count marks which dialogs come from the second start, so only those are
        // answered.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        RecyclerView list = courses().findViewById(R.id.dietListRv);
        offline(false);
        // Walks the new dialogs from newest to oldest and presses retry on each now that the
        // network is back.
        for (int i = ShadowAlertDialog.getShownDialogs().size() - 1; i >= shown; i--) {
            clicked(shownAfter(i), AlertDialog.BUTTON_POSITIVE);
        }
        waitFor(() -> rows(list) == 4);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (10, 10) inside the view, with no meta state, and equal down and event times.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void storiesRetryOfflineThenGoOnBackPauseAndClose() throws Exception {
        offline(true);
        // Built while offline, so the stories screen opens with a retry dialog that is answered
        // once online.
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class, new Intent(context, StoriesActivity.class)
                .putExtra("dietData", "{\"package_name\":\"crafts.plan.weekend\"}")).setup().get();
        offline(false);
        clicked(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        TextView title = stories.findViewById(R.id.tvStories);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Weekend Crafter", title.getText().toString());
        // two stories of 2 and 1 pages: one segment per page
        assertEquals(3, ((StoriesProgressView) stories.findViewById(R.id.stories)).getChildCount());

        View skip = stories.findViewById(R.id.skip);
        // Skip moves to the next story's title and reverse returns to the first.
        skip.performClick();
        assertEquals("Goals", title.getText().toString());
        stories.findViewById(R.id.reverse).performClick();
        assertEquals("Weekend Crafter", title.getText().toString());

        touch(skip, MotionEvent.ACTION_DOWN);
        // Holding for 8 s of looper time plus real time still shows the first title after release,
        // so holding pauses the advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TimeUnit.MILLISECONDS.sleep(600); // the hold is timed by the wall clock
        touch(skip, MotionEvent.ACTION_UP);
        assertEquals("Weekend Crafter", title.getText().toString());
        // Without touches, about 10.2 s moves on to the "Ready?" story and a further 5.1 s ends it
        // and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10200));
        assertEquals("Ready?", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(stories.isFinishing());
    }
}
