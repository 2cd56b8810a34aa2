/*
 * Robolectric tests for the web-backed screens: the home page and its link routing, pages opened
 * from links, the article list and its lock rule, favourites, another app's categories, the
 * aerobics page and the weight page. Each test builds activities through a helper that sets up a
 * test WorkManager and aims the intent at the screen, then reads what the screen loaded or
 * started. The main looper is advanced by hand, because the screens post their work. When
 * MainActivity hands a link on to itself, the test follows it by starting a second MainActivity
 * with the intent the first one started. Offline cases clear the active network and answer the
 * dialog the screen shows.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.startWithBackendDown;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;

import java.time.Duration;
import java.util.List;

import nature.sounds.video.relax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web home, the article list and favourites tabs, and the screens a link or another app starts. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Mode 0 is MODE_PRIVATE, and this is the package-named file the screens read.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
    /**
     * Its shadow clears or restores the active network, putting the screens offline or back
     * online.
     */
    private final ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Sets up a test WorkManager before every build and sets the class on the given intent.
     * setClass changes that intent in place, so an intent taken from another screen's started list
     * can be replayed as it is.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // MainActivity opens screens after 10 ms
    }

    /**
     * Waits for at least one row, then measures the list 1080 px wide with unspecified height and
     * lays it out 6000 px tall, so rows exist as children and as view holders. The list is
     * returned for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Clicks a button of the latest alert dialog, then lets 20 ms pass so anything the click
     * schedules can run.
     */
    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void webHomeLoadsItsPageAndRoutesItsLinks() {
        // These prefs show up in the loaded URL: the animation flag adds showanimation, and the
        // plan is passed as prefs=calm, as the end of the URL checked below shows.
        prefs.edit().putBoolean("showHomeCardAnimation", true).putString("prefsPlan", "calm").putBoolean("showAssistant", true).apply();
        MainActivity main = start(MainActivity.class, new Intent());
        main.navController.navigate(R.id.newHome);
        idle();
        WebView web = main.findViewById(R.id.newHome_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?appname=com.ixnonor.crafts&"));
        assertTrue(url, url.endsWith("&showanimation&prefs=calm"));
        // The page picks a random category and stores it; waiting on the key lets that finish
        // before any links are tried.
        waitFor(() -> prefs.contains("randomCategory"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The bundled asset page stays in the web view. A category link, with %20 decoded, opens
        // videos with code Paper Crafts, and any other web link goes out as an intent with its URL
        // as data.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/onboarding/weight.html"));
        client.shouldOverrideUrlLoading(web, "https://links.example/category/Paper%20Crafts/Paper%20Crafts");
        idle();
        assertEquals("Paper Crafts", started(main, screen(SecondMainActivity.class)).getStringExtra("code"));
        client.shouldOverrideUrlLoading(web, "https://example.org/page");
        started(main, intent -> "https://example.org/page".equals(intent.getDataString()));

        // The voice button opens the search screen and the assistant opens the offer. Scrolling
        // the page by 300 px hides the assistant.
        main.findViewById(R.id.main_fab_voice).performClick();
        assertTrue(started(main, screen(SecondMainActivity.class)).getBooleanExtra("searchFragment", false));
        main.findViewById(R.id.assistantImageView).performClick();
        assertEquals("fromRemyAssistant", started(main, screen(OnBoardingMainActivity.class)).getStringExtra("fromCardView"));
        web.scrollTo(0, 300);
        assertEquals(View.GONE, main.findViewById(R.id.assistantImageView).getVisibility());

        // Offline, the home page shows a dialog whose negative button moves the app to the
        // tracking home tab.
        shadowOf(network).setActiveNetworkInfo(null);
        main.navController.navigate(R.id.newHome);
        idle();
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void theWebPageLinksOpenTheirPageInTheMainWindow() {
        String params = "appname=com.ixnonor.crafts&language=en";
        // a links.example link handed over as "link" is routed with the title "push", as MainActivity gives it
        String[][] links = {
                {"https://links.example/referralurl/https://example.org/invite", "https://example.org/invite?" + params, "push"},
                {"https://links.example/openurl/https://example.org/page#noparams", "https://example.org/page#noparams", "push"},
                {"http://recipes.example/openurl2/https://example.org/a?b=1", "https://example.org/a?b=1&" + params, "Crafts"},
                {"https://links.example/feedback", "", "Feedback"}};
        // Each row holds the link given as the link extra, the start of the URL the page must
        // load, and the title it must show. A referral or open link loads its target. The app name
        // and language are added after '?' when the target has no query, and after '&' when it has
        // one, e.g. a?b=1 becomes a?b=1&appname=...; a target with a # gets none. The feedback
        // link is checked only for its title, since its empty prefix matches any URL.
        for (String[] link : links) {
            // The first window turns the link into an intent marked fragment=webview, and a second
            // window started from that intent opens the web page fragment.
            MainActivity from = start(MainActivity.class, new Intent().putExtra("link", link[0]));
            Intent next = started(from, intent -> "webview".equals(intent.getStringExtra("fragment")));
            MainActivity main = start(MainActivity.class, next);
            idle();
            assertEquals(R.id.webPageFragment, main.navController.getCurrentDestination().getId());
            String url = shadowOf((WebView) main.findViewById(R.id.webPage_webView)).getLastLoadedUrl();
            assertTrue(link[0] + " -> " + url, url.startsWith(link[1]));
            assertEquals(link[2], main.getTitle().toString());
        }
    }

    /**
     * Opens the article list through its link, taps the first article and returns the first
     * explicit intent started. The one-slot array lets the lambda store the list it finds.
     */
    private Intent tapFirstArticle() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("link", "https://links.example/PageArticle"));
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = main.findViewById(R.id.articleRecyclerView)) != null);
        laidOut(list[0]).getChildAt(0).performClick();
        idle();
        return started(main, intent -> intent.getComponent() != null);
    }

    @Test
    public void aFirstArticleListOutOfReachOffersToFetchAgain() {
        // The list fetch fails while the backend is out of reach. The snackbar's retry must then
        // fill the list, so the backend is back by the time the retry is tapped.
        MainActivity main = startWithBackendDown(() -> start(MainActivity.class, new Intent().putExtra("link", "https://links.example/PageArticle")));
        main.findViewById(R.id.snackbar_action).performClick();
        laidOut(main.findViewById(R.id.articleRecyclerView));
    }

    @Test
    public void articleListOpensTheReaderOrTheOfferByTheLockRule() {
        // A first tap opens the reader for article 101, counts the tap and caches the article data
        // under jsonval.
        Intent reader = tapFirstArticle();
        assertTrue(reader.getBooleanExtra("articlefragment", false));
        assertEquals("101", reader.getStringExtra("id"));
        assertEquals(1, prefs.getInt("articleClickNumber", 0));
        assertTrue(prefs.getString("jsonval", "").contains("Choosing paper for origami"));

        // With the count at 2, the next tap gets the offer instead. A stored purchase date far
        // ahead lifts the lock, and the reader opens again.
        prefs.edit().putInt("articleClickNumber", 2).apply();
        assertEquals("fromCardView", tapFirstArticle().getStringExtra("fromCardView"));
        prefs.edit().putString("articlePurchaseDate", "2099-01-01 00:00:00").apply();
        assertTrue(tapFirstArticle().getBooleanExtra("articlefragment", false));
    }

    @Test
    public void favouritesShowWhatThePlayerSavedOrTheEmptyState() {
        // With nothing saved, the favourites screen shows its empty layout.
        assertEquals(View.VISIBLE, start(FavoriteActivity.class, new Intent()).findViewById(R.id.noDataLayout).getVisibility());
        Activity player = start(SecondMainActivity.class, new Intent().putExtra("playerfragment", true).putExtra("code", "pc101"));
        View save = player.findViewById(R.id.playerFavourite);
        // Waits until the player shows its save button before tapping it.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();

        // A fresh favourites screen lists the saved item, and tapping it reopens the player screen
        // for code pc101.
        Activity favourites = start(FavoriteActivity.class, new Intent());
        laidOut(favourites.findViewById(R.id.favoriteRecyclerView)).getChildAt(0).performClick();
        assertEquals("pc101", started(favourites, screen(SecondMainActivity.class)).getStringExtra("code"));
    }

    @Test
    public void otherAppShowsItsCategoriesAndArticles() {
        Activity page = start(OtherCategoriesActivity.class, new Intent().putExtra("name", "braids")
                .putExtra("image", "https://images.example/hair.png").putExtra("desc", "Hairstyles step by step")
                .putExtra("package_name", "com.ixnonor.hairstyles"));
        RecyclerView rows = page.findViewById(R.id.subCatDataListRV);
        // The rows are complete once the last one has view type 2. That last row is itself a list,
        // whose first item opens article 701 below.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemViewType(rows.getAdapter().getItemCount() - 1) == 2);
        laidOut(rows);
        // Row 0 carries the description passed in. Row 1 is a category, which opens videos with
        // its own name as the code.
        assertEquals("Hairstyles step by step", ((TextView) rows.getChildAt(0).findViewById(R.id.otherCatDesc)).getText());
        View category = rows.getChildAt(1);
        category.performClick();
        assertEquals(((TextView) category.findViewById(R.id.otherCatName)).getText(),
                started(page, screen(SecondMainActivity.class)).getStringExtra("code"));

        // The last row's item view is itself a RecyclerView, so it is laid out in turn before its
        // first child is tapped.
        laidOut((RecyclerView) laidOut(rows).findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView)
                .getChildAt(0).performClick();
        assertEquals("701", started(page, screen(SecondMainActivity.class)).getStringExtra("id"));

        // a configuration change the screen handles itself keeps the rows on the new layout
        int shown = rows.getAdapter().getItemCount();
        // The screen handles the change in place, and the rebuilt list must keep the same row
        // count.
        page.onConfigurationChanged(page.getResources().getConfiguration());
        assertEquals(shown, page.<RecyclerView>findViewById(R.id.subCatDataListRV).getAdapter().getItemCount());

        // categories out of reach on a first visit offer to fetch them again
        Activity first = startWithBackendDown(() -> start(OtherCategoriesActivity.class, new Intent().putExtra("name", "knitting").putExtra("package_name", "com.ixnonor.crafts")));
        // On an offline first visit, the progress bar is hidden and a retry snackbar is shown;
        // tapping it fills the list.
        assertEquals(View.GONE, first.findViewById(R.id.catProgressBar).getVisibility());
        first.findViewById(R.id.snackbar_action).performClick();
        laidOut(first.findViewById(R.id.subCatDataListRV));
    }

    @Test
    public void aerobicsPageLoadsAndRoutesItsLinks() {
        Activity aerobics = start(AerobicActivity.class, new Intent());
        WebView web = aerobics.findViewById(R.id.newHome_webView);
        // The aerobics page asks for its own package's content and stores a random category, which
        // is awaited before links are tried.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&appname=aerobics.workout.weightloss"));
        waitFor(() -> prefs.contains("randomAerobicCategory"));
        // An article link goes back to MainActivity as the link extra, and the goback deep link
        // finishes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://links.example/article/12/x");
        assertEquals("https://links.example/article/12/x", started(aerobics, screen(MainActivity.class)).getStringExtra("link"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "deeplink://app/goback");
        assertTrue(aerobics.isFinishing());

        // Offline, the dialog's negative button also finishes the page.
        shadowOf(network).setActiveNetworkInfo(null);
        aerobics = start(AerobicActivity.class, new Intent());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(aerobics.isFinishing());
    }

    @Test
    public void aCategoryTappedInAnotherAppsOrTheAerobicsPageOpensItsVideos() {
        // Both pages hand a category link to MainActivity, which, when started with that intent,
        // opens the videos for that category.
        for (Class<? extends Activity> page : List.of(OtherAppsActivity.class, AerobicActivity.class)) {
            Activity pages = start(page, new Intent().putExtra("appName", "com.ixnonor.hairstyles"));
            WebView web = pages.findViewById(R.id.newHome_webView);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://links.example/category/Quilting/Quilting");
            MainActivity main = start(MainActivity.class, started(pages, screen(MainActivity.class)));
            assertEquals("Quilting", started(main, screen(SecondMainActivity.class)).getStringExtra("code"));
        }
    }

    @Test
    public void weightPageOpensForItsModeAndOfflineWaitsForRetry() {
        // The plan pref shows up as prefs=calm. showPlanData picks the change mode, which also
        // ends the URL with #change.
        prefs.edit().putString("prefsPlan", "calm").apply();
        Activity change = start(UserWeightActivity.class, new Intent().putExtra("showPlanData", true));
        String url = shadowOf((WebView) change.findViewById(R.id.weightWebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/weight.html?") && url.endsWith("&pageType=change&prefs=calm#change"));

        // The current network is kept so it can be restored after the offline start.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, nothing loads until the dialog's retry. The network is restored first, and the
        // page then loads in onboarding mode, the mode used without showPlanData.
        WebView web = start(UserWeightActivity.class, new Intent()).findViewById(R.id.weightWebview);
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        shadowOf(network).setActiveNetworkInfo(online);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&pageType=onboarding"));
    }
}
