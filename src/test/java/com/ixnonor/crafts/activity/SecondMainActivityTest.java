/*
 * Tests SecondMainActivity's screens as the rest of the app reaches them: the article reader with
 * its read-aloud controls, a category's video list, the player and its streak counting, shorts
 * codes on favourite cards with the favourite toggle, and the search. Most tests first send a link
 * through MainActivity and take the intent it starts for SecondMainActivity, so the extras come
 * from the app's own routing. The helpers from MainWindowTest do the waiting, matching and backend
 * outage. Several tests check what the screens write to the package-named preferences or to the
 * favourites database.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.activity.MainWindowTest.screen;
import static com.ixnonor.crafts.activity.MainWindowTest.startWithBackendDown;
import static com.ixnonor.crafts.activity.MainWindowTest.started;
import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.others.CategoryItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.articles.ArticleAdapter;
import app.articles.ArticleViewHolder;
import id.ApiClient;
import nature.sounds.video.relax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /**
     * Builds MainActivity with the link, lets it route, and returns the intent it starts for
     * SecondMainActivity, waiting for it if routing is asynchronous.
     */
    private Intent fromMain(String link) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("link", link);
        return started(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), screen(SecondMainActivity.class));
    }

    /**
     * setup runs the full create-to-resume sequence, so the returned screen is already showing.
     */
    private static SecondMainActivity open(Intent intent) {
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void articleLinkOpensTheReaderWhichReadsAloud() throws InterruptedException {
        Intent article = fromMain("https://links.example/article/102");
        // a feed out of reach gives way to a message that loads it again
        ActivityController<SecondMainActivity> screen = Robolectric.buildActivity(SecondMainActivity.class, article);
        // The controller is kept so the test can tear the activity down at the end and check that
        // the engine is shut down.
        SecondMainActivity reader = startWithBackendDown(() -> screen.setup().get());
        // After the failed fetch the spinner is gone and the message bar's Retry is up.
        assertEquals(View.GONE, reader.findViewById(R.id.progressView).getVisibility());
        reader.findViewById(R.id.snackbar_action).performClick();
        ViewPager pager = reader.findViewById(R.id.viewpager);
        // Pages are built only after the retried fetch returns, and the spinner must be hidden
        // again by then.
        waitFor(() -> pager.getChildCount() > 0 && reader.findViewById(R.id.progressView).getVisibility() == View.GONE);
        View page = pager.getChildAt(0);
        assertEquals("Five tools every crafter needs", text(page, R.id.main_title));
        ViewGroup paragraphs = page.findViewById(R.id.recyclerView);
        // Two seconds of looper time is enough for the tutorial overlay to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tutorialOverlay).getVisibility());

        // The reader's fragment sits directly in the content view; its tts field is the engine
        // that Robolectric shadows.
        ArticleSlidingFragment fragment = (ArticleSlidingFragment) reader.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The shadow records every text spoken and exposes the progress listener the fragment
        // registered.
        ShadowTextToSpeech tts = shadowOf(fragment.tts);
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        page.findViewById(R.id.skipNext).performClick();
        page.findViewById(R.id.skipPrevious).performClick();
        // Reports, as the engine would, that the utterance with id "article_speak" has finished.
        tts.getUtteranceProgressListener().onDone("article_speak");
        page.findViewById(R.id.playAndPause).performClick();
        String p0 = text(paragraphs.getChildAt(0), R.id.main_title1), p1 = text(paragraphs.getChildAt(1), R.id.main_title1);
        // Five actions (listen, next, previous, finished utterance, play/pause) each add one
        // spoken paragraph: p0, p1, p0, then p1 twice. p0 and p1 are the texts of the first two
        // paragraph rows.
        assertEquals(Arrays.asList(p0, p1, p0, p1, p1), tts.getSpokenTextList());
        page.findViewById(R.id.stopTtsBtn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());

        // the last paragraph read, which the engine reports from its own thread, brings this page's
        // listen button back, though the pager has built the next page too
        page.findViewById(R.id.listen_button).performClick();
        // Half a second of looper time lets the reading start, while the listen button stays
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.listen_button).getVisibility());
        // The callback runs on a separate thread, as a real engine's would; join makes sure it has
        // returned before the main looper is drained, so whatever it hands to the main thread runs
        // in idle().
        Thread engine = new Thread(() -> tts.getUtteranceProgressListener().onDone("article_speak"));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());

        // Tearing the activity down must shut the engine down.
        screen.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void categoryLinkListsItsVideosAndACardOpensThePlayer() {
        // The category screen loads its videos asynchronously; Origami is expected to list three.
        SecondMainActivity videos = open(fromMain("https://links.example/category/Origami"));
        RecyclerView list = videos.findViewById(R.id.videoList);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Laying the list out gives it view holders to click: width fixed at 1080 px, height
        // unconstrained, then a 1080x4000 layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the player straight away, so the intent is read without waiting.
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("or203", player.getStringExtra("code"));
        assertEquals("Paper Garden", player.getStringExtra("channel"));
    }

    @Test
    public void videoLinkOpensThePlayerWhichHandsTheVideoOnAndCountsTheStreak() {
        SecondMainActivity player = open(fromMain("https://links.example/video/kn301"));
        // Waits until the fetched title is bound before pressing play.
        waitFor(() -> text(player.getWindow().getDecorView(), R.id.playerTitle).equals("Cast on your first stitches"));
        View play = player.findViewById(R.id.playerPlay);
        play.performClick();
        // Play opens a URL built from the code kn301, and the first play counts a one-day streak.
        assertEquals(Uri.parse("https://videos.example/watch/kn301"), shadowOf(player).getNextStartedActivity().getData());
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
        assertTrue(prefs.getBoolean("streakIncreased", false));

        // Streak days are stored as yyyy-MM-dd; a fixed locale keeps the digits plain.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // Yesterday (now minus 86400000 ms, one day) with a count of 4: the first play today
        // raises the streak to 5 and the second play on the same day leaves it there. commit
        // writes synchronously before the clicks.
        prefs.edit().putString("VideoStreakDay", day.format(new Date(System.currentTimeMillis() - 86400000L)))
                .putInt("VideoStreakCount", 4).putBoolean("streakIncreased", false).commit();
        play.performClick();
        play.performClick();
        assertEquals(5, prefs.getInt("VideoStreakCount", 0));
        // A day long past breaks the streak, so the next play starts it again at 1.
        prefs.edit().putString("VideoStreakDay", "2020-01-01").commit();
        play.performClick();
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
    }

    @Test
    public void favouriteCardsSplitShortsCodesAndThePlayerTogglesTheFavourite() {
        // A bare Activity hosts the adapter, so the intents the cards start are recorded on its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One code of each kind: a shorts code with a category, a shorts code with an empty
        // category, and a plain code.
        String[] codes = {"cl401_shortsVideo_Clay Modeling", "pc101_shortsVideo_", "pc102"};
        ArrayList<CategoryItem> items = new ArrayList<>();
        for (String code : codes) {
            // Gson's lenient parsing accepts the single quotes and unquoted names; the thumbnail
            // is left empty.
            items.add(new Gson().fromJson("{code:'" + code + "',thumbnail:''}", CategoryItem.class));
        }
        ArticleAdapter adapter = new ArticleAdapter(host, items);
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Each item gets its own holder, bound to position i and clicked, so opened[i] pairs
            // with codes[i].
            ArticleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, i);
            holder.itemView.performClick();
            opened[i] = shadowOf(host).getNextStartedActivity();
        }
        // "cl401_shortsVideo_Clay Modeling" splits at the marker into code cl401 and category Clay
        // Modeling, and opens the shorts player.
        assertTrue(opened[0].getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("cl401", opened[0].getStringExtra("code"));
        assertEquals("Clay Modeling", opened[0].getStringExtra("category"));
        // With nothing after the marker, "pc101_shortsVideo_" opens the ordinary player with the
        // code alone.
        assertTrue(opened[1].getBooleanExtra("playerfragment", false));
        assertEquals("pc101", opened[1].getStringExtra("code"));
        assertEquals("pc102", opened[2].getStringExtra("code"));

        // The shorts player is opened with exactly the intent the card built.
        SecondMainActivity shortPlayer = open(opened[0]);
        View favourite = shortPlayer.findViewById(R.id.playerFavourite);
        waitFor(() -> favourite.getVisibility() == View.VISIBLE);
        favourite.performClick();
        // A fresh ApiClient reads the database the screen wrote to.
        ApiClient.Database favourites = new ApiClient(context, null, null).database;
        // The favourite is stored under the full code, marker and category included, not the split
        // one.
        assertEquals(codes[0], favourites.getFavorites().get(0).getCode());
        // A second click removes it again.
        favourite.performClick();
        assertTrue(favourites.getFavorites().isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void searchTabAndButtonOpenTheSearchWhichOpensACategory() {
        // sw600dp gives the tablet layout, with a side panel as well as the voice search button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fab_voice).performClick();
        assertTrue(started(main, screen(SecondMainActivity.class)).getBooleanExtra("searchFragment", false));
        NavigationView panel = main.findViewById(R.id.navigation_view_keto);
        // Only one of the two panels is visible, and the visible one's menu is used.
        if (panel.getVisibility() != View.VISIBLE) {
            panel = main.findViewById(R.id.navigation_view_premium);
        }
        // The search item opens a second search screen; the first intent was already taken off the
        // queue by started.
        panel.getMenu().performIdentifierAction(R.id.searchFragment2, 0);
        SecondMainActivity search = open(started(main, screen(SecondMainActivity.class)));
        ((TextView) search.findViewById(R.id.searchBox)).setText("ORI");
        ListView results = search.findViewById(R.id.searchResults);
        waitFor(() -> results.getAdapter().getCount() == 1);
        // Clicking the single result opens the category's videos, with its name as the code.
        results.performItemClick(null, 0, 0);
        Intent videos = shadowOf(search).getNextStartedActivity();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Origami", videos.getStringExtra("code"));
    }

    /** Opens the search from the web home of a new process, whose grid has not been shown, and types the query. */
    private static ListView searchFromTheWebHome(String query) {
        // An empty static list means no grid has been shown in this process.
        MainActivity.shownItems = new ArrayList<>(); // a new process
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fab_voice).performClick();
        SecondMainActivity search = open(started(main, screen(SecondMainActivity.class)));
        ((TextView) search.findViewById(R.id.searchBox)).setText(query);
        // Results fill in asynchronously, so callers wait on the adapter.
        return search.findViewById(R.id.searchResults);
    }

    @Test
    public void theWebHomesSearchFindsTheHomesCategoriesBeforeTheGridIsShown() {
        ListView results = searchFromTheWebHome("knit");
        // "knit" matches two categories, and Knitting is listed first.
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals("Knitting", results.getAdapter().getItem(0));
    }

    @Test
    public void theSearchTakesTheHomesCachedAnswerByTheHomesRules() {
        // The cached home answer, stored before the activity starts, includes entries the home
        // leaves out: Featured, a blank name and premium.
        prefs.edit().putString("json_main", "[{\"category\":\"Featured\"},{\"category\":\" \"},"
                + "{\"category\":\"premium\"},{\"category\":\"Quilting\"},{\"category\":\"Beading\"}]").apply();
        ListView results = searchFromTheWebHome("");
        ArrayList<Object> shown = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            shown.add(results.getAdapter().getItem(i));
        }
        // An empty query lists everything except those three entries, sorted as plain strings with
        // capitals first: B, Q, then d, k, p.
        assertEquals(Arrays.asList("Beading", "Quilting", "diy", "knitting", "paper crafts"), shown);
    }
}
