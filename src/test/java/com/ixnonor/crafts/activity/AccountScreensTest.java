/*
 * Tests account and settings paths: sign-in and sign-out from the settings login card, picking a
 * language and restarting, the community screen's sign-in popup, and the assistant page. Screens
 * started for a result are built separately under Robolectric, so answer() runs NewLoginActivity
 * and feeds its result back to the caller by hand. setUp signs FirebaseAuth out so that each test
 * begins with no user. The helpers screen, started and waitFor come from MainWindowTest.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import app.popup.LoginDialog;
import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The file read here holds userEmailId, languageset and multiplelanguages.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the screen its caller started for a result and hands the answer back to the caller. */
    private Activity answer(Activity caller, Intent request, String email) {
        // The login screen gets the caller's own request, so it sees that request's dataAction.
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, request).setup().get();
        // A null email leaves the form untouched, for sign-out, where the screen must finish by
        // itself.
        if (email != null) {
            ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
            ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
            login.findViewById(R.id.loginButton).performClick();
            // Runs the work the click posted before finishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is forwarded only once the login screen is finishing, so its result code and
        // data are final.
        assertTrue(login.isFinishing());
        // Calls the caller's onActivityResult with the login screen's result code and data, as the
        // system would.
        shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

    @Test
    public void settingsLoginCardSignsInAndOut() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView label = settings.findViewById(R.id.cardLoginText);
        // With setUp's sign-out, the card starts with the sign-in label.
        assertEquals("Login / Sign up", label.getText().toString());

        settings.findViewById(R.id.cardLogin).performClick();
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("signIn", signIn.getStringExtra("dataAction"));
        // A click with the form left empty sets an error on the email field and keeps the screen
        // open.
        Activity refused = Robolectric.buildActivity(NewLoginActivity.class, signIn).setup().get();
        refused.findViewById(R.id.loginButton).performClick();
        assertNotNull(((EditText) refused.findViewById(R.id.loginEmail)).getError());
        assertFalse(refused.isFinishing());

        answer(settings, signIn, "ann@example.org");
        assertEquals("Log out", label.getText().toString());
        assertEquals("ann@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Besides the FirebaseAuth user, the address is also stored in preferences.
        assertEquals("ann@example.org", prefs.getString("userEmailId", ""));

        // When signed in, the card asks for confirmation first. Only the positive button starts
        // the sign-out request.
        settings.findViewById(R.id.cardLogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the button posted, which starts the sign-out request read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signOut = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("signOut", signOut.getStringExtra("dataAction"));
        answer(settings, signOut, null);
        assertEquals("Login / Sign up", label.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // an answer that carries no status leaves the label as it is
        shadowOf(settings).receiveResult(signOut, Activity.RESULT_OK, new Intent());
        assertEquals("Login / Sign up", label.getText().toString());
    }

    @Test
    public void chosenLanguageIsWrittenAndAppliedAfterTheRestart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until a MainActivity start has stored multiplelanguages before settings is opened.
        waitFor(() -> prefs.getBoolean("multiplelanguages", false));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.changelanguage).performClick();
        // started() returns the intent settings used to start LanguageActivity, so the chooser
        // opens as settings would open it.
        Activity chooser = Robolectric.buildActivity(LanguageActivity.class,
                started(settings, screen(LanguageActivity.class))).setup().get();
        ListView list = chooser.findViewById(R.id.languageList);
        assertEquals("Español", list.getAdapter().getItem(1));
        // performItemClick with no view, position 1 and id 1 chooses the second entry, Español.
        list.performItemClick(null, 1, 1);

        assertEquals("es", prefs.getString("languageset", ""));
        // Choosing a language restarts at SplashScreen with CLEAR_TASK, so no screen in the old
        // language remains.
        Intent restart = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A fresh MainActivity takes the stored "es" as its locale.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void communityAsksASignedOutUserToSignInThenShowsTheFeed() {
        // The hotAndNew link makes MainActivity start CommunityActivity.
        Intent link = new Intent(context, MainActivity.class).putExtra("link", "https://links.example/hotAndNew");
        Activity community = Robolectric.buildActivity(CommunityActivity.class,
                started(Robolectric.buildActivity(MainActivity.class, link).setup().get(), screen(CommunityActivity.class))).setup().get();
        // A signed-out user sees a LoginDialog as soon as the community screen starts.
        LoginDialog popup = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's button starts the login screen for a result from the community activity.
        popup.findViewById(R.id.signInButton).performClick();
        answer(community, shadowOf(community).getNextStartedActivityForResult().intent, "bo@example.org");
        // A successful answer closes the popup.
        assertFalse(popup.isShowing());
        RecyclerView feed = community.findViewById(R.id.communityRecyclerView);
        // More than one item means the feed has loaded beyond a single row.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The community fragment inside MainActivity is checked for the same number of items as
        // the standalone screen.
        main.navController.navigate(R.id.communityFragment);
        waitFor(() -> main.<RecyclerView>findViewById(R.id.communityRecyclerView).getAdapter() != null);
        assertEquals(feed.getAdapter().getItemCount(), main.<RecyclerView>findViewById(R.id.communityRecyclerView).getAdapter().getItemCount());
    }

    @Test
    public void assistantOpensTheLocalPageAtItsAssistantPart() {
        // showCalorieTracker makes MainActivity start NewAIActivity with openAIPage set.
        Intent intent = new Intent(context, MainActivity.class).putExtra("showCalorieTracker", true);
        Intent ai = started(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), screen(NewAIActivity.class));
        assertTrue(ai.getBooleanExtra("openAIPage", false));
        Activity page = Robolectric.buildActivity(NewAIActivity.class, ai).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded. It must
        // point at the bundled newhome.html with appname as the first query parameter and end at
        // the #assistant anchor.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?appname=com.ixnonor.crafts&"));
        assertTrue(url.endsWith("#assistant"));
    }
}
