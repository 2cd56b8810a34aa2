/*
 * Robolectric tests drive the settings screen, the category request form, the privacy and terms
 * pages and the app groups tab. They assert on the intents each click starts, the preferences
 * written and the pages the web views load. Helpers from MainWindowTest supply the intent
 * predicates, the polling wait and the switch that takes the test backend out of reach. Each test
 * that turns the backend off turns it back on in a finally block, so later tests find it up.
 * Preferences live in the package-named file, and values are written before the activity that
 * should see them is built or clicked.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.activity.MainWindowTest.backendDown;
import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndGroupsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The package-named preference file, written by these tests and read back to check what the
     * screens stored.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Sets up a test WorkManager before each test, so screens that enqueue work while they are set
     * up have one to use.
     */
    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /**
     * Clicks a card, drains the main looper so work the click posts can run, then pops the next
     * started intent. It returns null when nothing was started. Started intents are consumed in
     * order, so a test calls it once for each start it expects.
     */
    private static Intent click(Activity activity, int card) {
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Matches an intent for the given screen that also carries key with exactly value; calling
     * equals on value makes a missing extra a plain mismatch.
     */
    private static Predicate<Intent> extra(Class<?> screen, String key, String value) {
        return screen(screen).and(intent -> value.equals(intent.getStringExtra(key)));
    }

    @Test
    public void eachCardLeadsToItsScreen() {
        // Written before the screen is built, so its setup sees the flag.
        prefs.edit().putBoolean("multiplelanguages", true).apply();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        assertTrue(extra(OnBoardingMainActivity.class, "fromCardView", "fromCardView").test(click(settings, R.id.RemoveAds)));
        assertTrue(extra(OnBoardingMainActivity.class, "changePrefs", "changePrefs").test(click(settings, R.id.changePrefs)));
        assertTrue(screen(SignupActivity.class).test(click(settings, R.id.newCategory)));
        assertTrue(screen(LanguageActivity.class).test(click(settings, R.id.changelanguage)));
        assertTrue(extra(PrivacyAndTerms.class, "privacy", "privacy").test(click(settings, R.id.privacyPolicy)));
        assertTrue(extra(PrivacyAndTerms.class, "termsofuse", "termsofuse").test(click(settings, R.id.TermsOfUse)));
        assertTrue(screen(FavoriteActivity.class).test(click(settings, R.id.favs)));
        // The share card starts a chooser, and the text to share sits in the intent wrapped under
        // EXTRA_INTENT.
        Intent share = click(settings, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnonor.crafts", share.getStringExtra(Intent.EXTRA_TEXT));
        // The rate card opens the store page by its market scheme, and the more-apps card opens a
        // developer page on the web.
        assertEquals(Uri.parse("market://details?id=com.ixnonor.crafts"), click(settings, R.id.RateApp).getData());
        assertTrue(click(settings, R.id.moreappsRelative).getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // The theme is premium only: others get the offer, whose button opens the paywall.
        settings.findViewById(R.id.darkTheme).performClick();
        // The offer is a dialog, not an activity, so it is read from the latest dialog instead of
        // from the started intents.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler start the paywall before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(extra(OnBoardingMainActivity.class, "fromCardView", "fromCardView").test(shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void notificationsToggleFollowsThePermission() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The label reads Off while the stored flag is false; getBoolean with default true passes
        // the assertFalse only when the key is stored as false.
        TextView label = settings.findViewById(R.id.autoMayarrow);
        assertEquals("Off", label.getText().toString());
        assertFalse(prefs.getBoolean("notification", true));
        // With the permission marked as already asked, one click turns notifications on at once
        // and clears the mark, which is stored as false rather than removed.
        prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
        settings.findViewById(R.id.autoMay).performClick();
        assertEquals("On", label.getText().toString());
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("NotifyPermissionAsked", true));
        // A second click turns them back off.
        settings.findViewById(R.id.autoMay).performClick();
        assertFalse(prefs.getBoolean("notification", true));
    }

    @Test
    public void requestFormIsCheckedThenPosted() throws Exception {
        Activity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = form.findViewById(R.id.input_email);
        EditText name = form.findViewById(R.id.user_name);
        email.setText("not an address");
        // A malformed address and an empty name each get an error, and the form stays open.
        form.findViewById(R.id.btn_signup).performClick();
        assertNotNull(email.getError());
        assertNotNull(name.getError());
        assertFalse(form.isFinishing());

        email.setText("cat@example.org");
        name.setText("Origami birds");
        // out of the backend's reach the form stays open to be sent again
        backendDown(true);
        try {
            form.findViewById(R.id.btn_signup).performClick();
            // Waits until the button is enabled again, the sign that the failed send has ended,
            // before checking that the form is still open.
            waitFor(() -> form.findViewById(R.id.btn_signup).isEnabled());
            assertFalse(form.isFinishing());
        } finally {
            backendDown(false);
        }
        form.findViewById(R.id.btn_signup).performClick();
        // With the backend back, a send finishes the form. The backend appends each request as one
        // JSON line to the file read below, which must then hold both the email and the name.
        waitFor(form::isFinishing);
        String requests = Files.readString(Path.of("target/backend/category-requests.jsonl"));
        assertTrue(requests, requests.contains("cat@example.org") && requests.contains("Origami birds"));
    }

    @Test
    public void privacyAndTermsLoadTheirPagesOrOfferARetry() {
        Intent privacy = new Intent(context, PrivacyAndTerms.class).putExtra("privacy", "privacy");
        WebView page = Robolectric.buildActivity(PrivacyAndTerms.class, privacy).setup().get().findViewById(R.id.privacyandtermsWebview);
        // The privacy extra loads the privacy page with the app title Crafts in its query, and the
        // terms extra loads the terms page.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("https://apps.example/wellness/privacy.php\\?appname=.*&apptitle=Crafts"));
        Intent terms = new Intent(context, PrivacyAndTerms.class).putExtra("termsofuse", "termsofuse");
        page = Robolectric.buildActivity(PrivacyAndTerms.class, terms).setup().get().findViewById(R.id.privacyandtermsWebview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://apps.example/wellness/terms.php?"));

        // A null active network makes the screen see itself offline, so it loads no URL and shows
        // a dialog instead.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page = Robolectric.buildActivity(PrivacyAndTerms.class, terms).setup().get().findViewById(R.id.privacyandtermsWebview);
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupsAreFetchedAtStartAndTheirTabOpensAnAppPage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start fetches the groups and caches the reply under groupingDatas; polling for
        // the word groups tells when the fetch has landed.
        waitFor(() -> prefs.getString("groupingDatas", "").contains("groups"));
        // the cached groups end with one that lists no apps; no fetch replaces them meanwhile
        String fetched = prefs.getString("groupingDatas", "");
        // A group with only a name is spliced in before the last ']' of the cached reply, so it
        // becomes the last entry of the final array. For example, ...[{A}] becomes
        // ...[{A},{"name":"Empty shelf"}].
        int end = fetched.lastIndexOf(']');
        prefs.edit().putString("groupingDatas", fetched.substring(0, end) + ",{\"name\":\"Empty shelf\"}" + fetched.substring(end)).apply();
        // With the backend down, the second start cannot refetch, so the tab shows the edited
        // cache.
        backendDown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            assertNotNull(((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getMenu().findItem(R.id.groupingFragment));
            main.navController.navigate(R.id.groupingFragment);
            // More than one row means the cached list, empty group included, has reached the
            // adapter.
            waitFor(() -> main.<RecyclerView>findViewById(R.id.groupingRecyclerView).getAdapter().getItemCount() > 1);
        } finally {
            backendDown(false);
        }
        RecyclerView groups = main.findViewById(R.id.groupingRecyclerView);
        // A height spec of 0 is UNSPECIFIED. Laying the list out 4000 px tall gives every row a
        // view holder, down to the last one, which findViewHolderForAdapterPosition needs.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        groups.layout(0, 0, 1080, 4000);
        View row = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("More to make", ((TextView) row.findViewById(R.id.groupName)).getText().toString());
        View empty = groups.findViewHolderForAdapterPosition(groups.getAdapter().getItemCount() - 1).itemView;
        assertEquals("Empty shelf", ((TextView) empty.findViewById(R.id.groupName)).getText().toString());
        // The group that lists no apps shows a row with no app views in it.
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.groupApps)).getChildCount());
        ((ViewGroup) row.findViewById(R.id.groupApps)).getChildAt(0).performClick();
        Intent app = started(main, screen(OtherAppsActivity.class));
        assertEquals("com.ixnonor.hairstyles", app.getStringExtra("appName"));

        // The app page is built from that same intent and loads its web page for that package.
        Activity other = Robolectric.buildActivity(OtherAppsActivity.class, app).setup().get();
        WebView web = other.findViewById(R.id.newHome_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&appname=com.ixnonor.hairstyles"));
        android.webkit.WebViewClient links = shadowOf(web).getWebViewClient();
        // A category link is handed to another screen as the link extra, and any other web link
        // goes out as ACTION_VIEW. Only the bundled asset page returns false and is left for the
        // web view to load.
        assertTrue(links.shouldOverrideUrlLoading(web, "https://links.example/category/Knitting"));
        assertEquals("https://links.example/category/Knitting", shadowOf(other).getNextStartedActivity().getStringExtra("link"));
        assertTrue(links.shouldOverrideUrlLoading(web, "https://example.org/page"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(other).getNextStartedActivity().getAction());
        assertFalse(links.shouldOverrideUrlLoading(web, "file:///android_asset/onboarding/newhome.html"));
    }
}
