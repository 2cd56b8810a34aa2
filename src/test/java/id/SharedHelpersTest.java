/*
 * Robolectric tests of helpers that many screens share. ApiClient's query-string builders are
 * appended the way their callers append them, and the resulting URLs must parse and carry the
 * language, version and app name. Favourites saved through ApiClient's storage must be read back
 * by a fresh ApiClient and must match the JSON kept in preferences. The last two tests check that
 * each DeepLinkPatterns entry splits off only its own route, and that LocaleContextWrapper changes
 * the locale of the wrapped context alone.
 */
package id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.CategoryItem;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import localization.LocaleContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void eachParameterFormMakesAWellFormedUrlWhereItsCallersAppendIt() throws Exception {
        // commit() writes synchronously, so the "fr" set here is what every builder below must put
        // in the language parameter.
        prefs.edit().putString("languageset", "fr").commit();
        ApiClient api = new ApiClient(context, null, null);
        String app = context.getPackageName();
        // A builder appended to a bare path must bring its own "?". One appended after existing
        // parameters must start with "&", and none may leave a doubled "&".
        String[] urls = {   // as the callers build them
                "https://splash.example/splash.php" + api.getUrlParams(context) + "&apppage=home",
                "https://api.example/app-console/languages/" + app + api.getUrlParams(context),
                "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list" + api.getCourseParams(context) + "&appname=list",
                "https://videos.example/videos_api/cdn/" + app + "?versionCode=" + ApiClient.versionCode + api.getQueryParams(context),
                "file:///android_asset/onboarding/weight.html?" + api.getQueryParams(context) + "&appname=x",
                "https://articles.example/otherapps/videoFeeds/article_json.php?" + api.getQueryParams(context),
                "https://articles.example/otherapps/videoFeeds/article_json.php?id=7" + api.getExtraParams(context),
                "https://api.example/app-console/get-learn-series-api.php?page=home&type=home" + api.buildCommonParams(context),
                "https://blogs.example/blog-editing-console/blogs-search-api.php?query=paper" + api.getSearchSuffix(context),
                "https://videos.example/videos_api/cdn/" + app + api.getCdnSuffix(context) + "&appname=" + app,
        };
        for (String url : urls) {
            // Throws URISyntaxException on malformed syntax, such as an unencoded space.
            new URI(url);
            // Without a "?", indexOf gives -1 and the query becomes the whole URL. The
            // contains("?") check on the next line then fails the test.
            String query = url.substring(url.indexOf('?') + 1);
            assertTrue(url, url.contains("?") && !query.contains("?") && !query.contains("&&"));
            for (String pair : query.split("&")) {
                // Each pair must be a word name, "=" and a value without another "=". An empty
                // pair is also allowed, which a leading "&" right after "?" produces.
                assertTrue(url, pair.matches("(\\w+=[^=]*)?"));
            }
            Uri uri = Uri.parse(url);
            assertEquals(url, "fr", uri.getQueryParameter("language"));
            assertEquals(url, "1", uri.getQueryParameter("versionCode"));
            // getQueryParameters is used because some URLs repeat appname, as the course URL does
            // with appname=list twice. The app's own name only has to appear among them.
            assertTrue(url, uri.getQueryParameters("appname").contains(app));
        }
    }

    @Test
    public void favouritesKeptInStorageAreTheSavedFavourites() {
        ApiClient api = new ApiClient(context, null, null);
        CategoryItem tile = new CategoryItem("Paper", "https://images.example/paper.png");
        CategoryItem video = new CategoryItem();
        video.setTitle("Beads");
        video.setCode("v1");
        // PAPER is put, then BEADS, then PAPER again. The favourites come back as [video, tile],
        // so a repeated key makes no second entry and the re-put key ends up last.
        api.storage.putItem("PAPER", tile);
        api.storage.putItem("BEADS", video);
        api.storage.putItem("PAPER", tile);
        api.storage.saveJson("[1]", "main");

        // A new ApiClient shows that the items were persisted, not merely held in the first
        // client's memory.
        ApiClient later = new ApiClient(context, null, null);
        assertTrue(later.storage.hasItem("BEADS"));
        // Lookups go by the key passed to putItem, not by the item's code, so "V1" is not found.
        assertFalse(later.storage.hasItem("V1"));
        // Deserialized copies compare equal to the originals here only if CategoryItem's equals
        // compares values.
        assertEquals(Arrays.asList(video, tile), later.database.getFavorites());
        List<CategoryItem> favslist = new Gson().fromJson(prefs.getString("favslist", null),
                new TypeToken<List<CategoryItem>>() {
                }.getType());
        assertEquals(later.storage.getItems(), favslist);
        assertEquals("[1]", later.storage.getJson());
    }

    @Test
    public void eachLinkPatternLeavesAllAfterItsRoute() {
        Object[][] routes = {{DeepLinkPatterns.REFERRAL_URL, "referralurl"}, {DeepLinkPatterns.SHARE, "share"},
                {DeepLinkPatterns.CATEGORY, "category"}, {DeepLinkPatterns.ARTICLE, "article"},
                {DeepLinkPatterns.OPEN_URL, "openurl"}, {DeepLinkPatterns.OPEN_URL2, "openurl2"},
                {DeepLinkPatterns.OPEN_URL_EXTERNALLY, "openurlexternally"}};
        for (Object[] route : routes) {
            // The rest of the link repeats "links.example/<route>/" after another host and ends in
            // a query and a fragment. Element 1 of the split must still be all of it, so the
            // pattern may match only the link's own prefix.
            String rest = "https://site.example/links.example/" + route[1] + "/a?b=1#noparams";
            assertEquals(rest, ((Pattern) route[0]).split("https://links.example/" + route[1] + "/" + rest)[1]);
        }
        // A split that finds no match returns just the input, so length 1 means OPEN_URL does not
        // match an openurl2 link.
        assertEquals(1, DeepLinkPatterns.OPEN_URL.split("https://links.example/openurl2/a").length);
    }

    @Test
    public void theLocaleWrapperGivesResourcesInTheChosenLanguageOnly() {
        Context wrapped = LocaleContextWrapper.wrap(context, new Locale("fr"));
        // getLocales() needs API 24 or higher. The wrapped context must report French as its first
        // locale.
        assertEquals("fr", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The application context keeps its own locale, so wrapping must not change the
        // configuration of the shared Resources.
        assertNotEquals("fr", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
