/*
 * Shared helpers and tests for MainActivity's main window. The static helpers, also used by the
 * other activity tests, advance Robolectric's main looper while sleeping in real time so
 * background fetches can finish, pick started screens out of an activity's intent queue, start
 * Picasso's provider by hand, and point the app's two HTTP clients at a closed port to simulate an
 * unreachable backend. The tests cover the launcher splash forwarding a link, the category grid
 * with its retry after a failed fetch, back navigation from settings through the web home and grid
 * to the exit question, a paid user's tabs, routing of links to other screens, and the tablet
 * layout.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import id.ApiClient;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /**
     * Polls for up to 200 rounds: each round advances the main looper's fake clock by 50 ms,
     * checks the condition, then sleeps 50 ms of real time so background threads can progress.
     * That covers about 10 s of looper time and at least 10 s of real time before "timed out" is
     * thrown.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            // Runs every main-thread task due within the next 50 ms, including callbacks that
            // background work has posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(50); // real time: Robolectric fakes Thread.sleep
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper can be called from lambdas and from tests with
                // no throws clause.
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Creates Picasso's content provider, which Android creates at process start and which sets up Picasso; Robolectric
     * waits for a first use. (Other providers are left alone: FileProvider would cache this test's file paths.)
     */
    public static void startPicasso(Context context) {
        // Nothing is done with the client: acquiring it is what creates the provider, and close
        // releases it right away.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".com.squareup.picasso").close();
    }

    /** The first screen an activity starts that matches, waiting for its timers and background work. */
    public static Intent started(Activity activity, Predicate<Intent> match) {
        // A one-element array lets the lambda pass the match out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call removes an intent from the shadow's queue, so intents that don't match are
            // dropped for good and a later call cannot find them.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitFor throws instead of returning when no match appears.
        return found[0];
    }

    /**
     * Sends the app's web requests (its shared loopj client and Ion) to a closed port, as when the backend can't be
     * reached, or lets them through again. The clients live as long as the sandbox, so a test that takes the backend
     * down brings it back after. (Ion would reuse an idle connection, proxy or not, so none is kept meanwhile.)
     */
    public static void backendDown(boolean down) {
        // A throwaway ApiClient is built just to reach the client the doc comment describes as
        // shared; null arguments are enough for that.
        AsyncHttpClient client = new ApiClient(null, null, null).getClient();
        Ion ion = Ion.getDefault(ApplicationProvider.getApplicationContext());
        if (down) {
            // Port 1 on the loopback address normally has nothing listening, so requests are
            // refused at once instead of hanging.
            client.setProxy("127.0.0.1", 1);
            // No retries and no sleep between them, so the failure reaches the screen without
            // delay.
            client.setMaxRetriesAndTimeout(0, 0);
            // Only the secure proxy is set on Ion, so only its HTTPS requests are diverted.
            ion.configure().proxySecure("127.0.0.1", 1);
            // A zero idle timeout keeps no connection pooled while the backend is down.
            ion.getHttpClient().getSSLSocketMiddleware().setIdleTimeoutMs(0);
        } else {
            // setProxy stored the proxy under this route parameter, so removing it undoes the
            // diversion.
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            // Back to loopj's default retry count and retry sleep.
            client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
            ion.configure().disableSecureProxy();
            // Restores a 300000 ms (five minute) idle timeout, so connections can be reused again.
            ion.getHttpClient().getSSLSocketMiddleware().setIdleTimeoutMs(300000);
        }
    }

    /** Waits for the Retry that a screen offers in its message bar after a failed fetch. */
    public static void waitForRetry(Activity activity) {
        // The action view is null until the message bar shows, so it is checked first; visible
        // would throw on a missing view.
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null && visible(activity, R.id.snackbar_action));
    }

    /** Starts a screen with the backend out of reach and waits for the Retry it offers; the backend is back after. */
    public static <A extends Activity> A startWithBackendDown(Supplier<A> start) {
        backendDown(true);
        try {
            A screen = start.get();
            waitForRetry(screen);
            return screen;
        } finally {
            backendDown(false);
        }
    }

    /**
     * Matches only explicit intents naming this class; implicit ones such as ACTION_VIEW have no
     * component and never match.
     */
    public static Predicate<Intent> screen(Class<?> activity) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName());
    }

    /**
     * Without a link, the activity starts as a plain open from the launcher would.
     */
    private MainActivity main(String link) {
        Intent intent = new Intent(context, MainActivity.class);
        if (link != null) {
            intent.putExtra("link", link);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The view must exist in the current layout.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launcherSplashHandsOnToMainWithTheLink() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The real launcher intent supplies the action and category; the link is added as an
        // extra, which the splash must forward unchanged.
        launch.putExtra("link", "https://links.example/PageArticle");
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = started(splash, screen(MainActivity.class));
        assertEquals("https://links.example/PageArticle", next.getStringExtra("link"));
    }

    @Test
    public void homeTabShowsTheBackendCategoriesAndATileOpensItsVideos() {
        MainActivity main = main(null);
        // Which bottom bar is shown depends on the user's state, so either one counts.
        assertTrue(visible(main, R.id.nav_view_keto) || visible(main, R.id.nav_view_premium));
        // a first home out of the backend's reach offers to load again
        backendDown(true);
        try {
            // Navigating to the grid starts its fetch while requests are diverted; idle runs the
            // fragment transaction first.
            main.navController.navigate(R.id.newTrackHomeFragment);
            shadowOf(Looper.getMainLooper()).idle();
            waitForRetry(main);
        } finally {
            backendDown(false);
        }
        // After the failed fetch the spinner is hidden and only the retry is left.
        assertFalse(visible(main, R.id.progressView));
        // The backend is reachable again here, so Retry loads the real categories.
        main.findViewById(R.id.snackbar_action).performClick();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The load is asynchronous, so this waits on the adapter instead of asserting right away.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        assertTrue(main.shownItems.size() > 1);
        // The raw answer must also be cached in appManager's storage, checked by a key it
        // contains.
        assertTrue(main.appManager.storage.getJson().contains("imgurl"));

        // RecyclerView makes view holders only once laid out: the width is fixed at 1080 px, the
        // height spec of 0 is UNSPECIFIED, and a 1080x4000 layout leaves room for several rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1080, 4000);
        // Position 1 is the tile clicked; its title is compared with the code that the videos
        // screen receives.
        View tile = grid.findViewHolderForAdapterPosition(1).itemView;
        tile.performClick();
        Intent videos = started(main, screen(SecondMainActivity.class));
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals(((TextView) tile.findViewById(R.id.categoryTitle)).getText(), videos.getStringExtra("code"));
    }

    @Test
    public void theWebHomeOpensFirstAndBackGoesThroughTheGridToTheExitQuestion() {
        MainActivity main = main(null);
        // Only one of the two bottom bars is visible, so the test picks that one.
        BottomNavigationView bar = main.findViewById(visible(main, R.id.nav_view_keto) ? R.id.nav_view_keto : R.id.nav_view_premium);
        // The web home is the start destination.
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        bar.setSelectedItemId(R.id.settingsFragment2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.settingsFragment2, main.navController.getCurrentDestination().getId());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        // Back from the web home goes to the grid, and the bar's selection follows the
        // destination.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, bar.getSelectedItemId());

        // A third back, at the grid, asks before leaving; a 10 ms advance of the clock is enough
        // for the question to show.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Confirming must finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPaidUsersTabsSelectTheWebHomeAtTheStartAndBackGoesToTheGrid() {
        // Written before the activity is built, so it starts as a paid user, whose tabs are
        // expected in nav_view_keto.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("purchased", true).apply();
        MainActivity main = main(null);
        BottomNavigationView bar = main.findViewById(R.id.nav_view_keto);
        // The web home is selected at the start, and back moves both the destination and the tab
        // to the grid.
        assertEquals(R.id.newHome, bar.getSelectedItemId());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, bar.getSelectedItemId());
    }

    @Test
    public void linksAreRoutedToTheirScreens() {
        // Each link goes through its own MainActivity, and started waits for the screen it opens.
        Predicate<Intent> videos = screen(SecondMainActivity.class);
        // The path segment after category becomes the code, so /category/Knitting gives
        // "Knitting".
        Intent category = started(main("https://links.example/category/Knitting"), videos);
        assertEquals("Knitting", category.getStringExtra("code"));
        assertTrue(category.getBooleanExtra("videofragment", false));

        Intent article = started(main("https://links.example/article/12"), videos);
        assertTrue(article.getBooleanExtra("articlefragment", false));
        // /article/12 gives id "12", carried as a string.
        assertEquals("12", article.getStringExtra("id"));

        // Everything after openurlexternally/ becomes the data of an ACTION_VIEW intent, matched
        // by its action since it names no component.
        Intent external = started(main("https://links.example/openurlexternally/https://example.org/page"),
                intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(Uri.parse("https://example.org/page"), external.getData());

        // Here the link comes as the intent's data rather than the link extra, and privacyPage
        // must open PrivacyAndTerms with privacy set to "privacy".
        MainActivity fromData = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/privacyPage"))).setup().get();
        assertEquals("privacy", started(fromData, screen(PrivacyAndTerms.class)).getStringExtra("privacy"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsShowTheNavigationPanel() {
        MainActivity main = main(null);
        assertTrue(visible(main, R.id.navigation_view_keto) || visible(main, R.id.navigation_view_premium));
        assertTrue(!visible(main, R.id.nav_view_keto) && !visible(main, R.id.nav_view_premium));
    }
}
