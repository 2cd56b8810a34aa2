package id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.CategoryItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The app's one helper for its web backend and analytics: the common query parameters, the shared
 * HTTP client, the home JSON cache and favourites, and the app-wide state the screens share.
 */
public class ApiClient {
    public static boolean isPremium = false;
    public static String country;
    public static String appTitle;
    public static String subscriptionTopic;
    public static int versionCode;
    public static String premiumProductId;
    public static String premiumPrice;
    public static String premiumPriceMacro;
    /** "t" on tablets (HomeBannerFragment then lays the categories out as a grid). */
    public static String layoutMode;
    public static Tracker tracker;

    private static FirebaseAnalytics analytics;
    private static final AsyncHttpClient httpClient = new AsyncHttpClient() {
        // Each request gets its own context over the shared one: the shared context holds the
        // target host, which a request running at the same time to another host overwrites.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public String appVersion;
    public final Storage storage;
    public final Database database;
    public final Connection connection;

    private final Context context;

    /**
     * The tracker and analytics may be null; the last ones given are kept for the static events.
     * The first client fills the app's statics; MainActivity fills them again with initialize().
     */
    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context;
        if (tracker != null) {
            ApiClient.tracker = tracker;
        }
        if (analytics != null) {
            ApiClient.analytics = analytics;
        }
        storage = new Storage();
        database = new Database();
        connection = new Connection();
        if (country == null && context != null) {
            initialize();
        }
    }

    public void initialize() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            appVersion = info.versionName;
            appTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscriptionTopic = context.getPackageName() + "_v" + versionCode;
        layoutMode = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "t" : "p";
        String iso = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iso = telephony.getSimCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = telephony.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        country = (iso == null || iso.isEmpty() ? Locale.getDefault().getCountry() : iso).toLowerCase(Locale.ROOT);
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public AsyncHttpClient getClient() {
        return httpClient;
    }

    // The common parameters, opening a query ("?") or continuing one ("&") as each caller appends them.

    public String getUrlParams(Context context) {
        return "?" + commonParams(context);
    }

    public String getCdnSuffix(Context context) {
        return "?" + commonParams(context);
    }

    public String getQueryParams(Context context) {
        return "&" + commonParams(context);
    }

    public String getExtraParams(Context context) {
        return "&" + commonParams(context);
    }

    public String getCourseParams(Context context) {
        return "&" + commonParams(context);
    }

    public String buildCommonParams(Context context) {
        return "&" + commonParams(context);
    }

    public String getSearchSuffix(Context context) {
        return "&" + commonParams(context);
    }

    private String commonParams(Context context) {
        String language = prefs(context).getString("languageset", "en");
        return "appname=" + context.getPackageName() + "&language=" + Uri.encode(language)
                + "&versionCode=" + versionCode + "&country=" + country;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Ads show unless the user has premium or the backend's splash answer turned them off. */
    public static boolean isAdsEnabled(Context context, boolean byDefault) {
        SharedPreferences prefs = prefs(context);
        for (String key : new String[]{"premiumapp", "purchased", "monthlySubscribed", "sixMonthSubscribed", "ConsumablePremiumFullApp"}) {
            if (prefs.getBoolean(key, false)) {
                return false;
            }
        }
        return !isPremium && prefs.getBoolean("showAds", byDefault);
    }

    /** Whether a network is connected; ifUnknown when that can't be told. */
    public static boolean isConnected(Context context, boolean ifUnknown) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return ifUnknown;
        }
    }

    // Events go to the Google Analytics tracker and to Firebase Analytics; nonInteraction marks
    // events the app raises by itself.

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        send(tracker, category, action, label, nonInteraction);
    }

    public static void trackEvent(String category, String action, Tracker to, boolean nonInteraction) {
        send(to, category, action, null, nonInteraction);
    }

    public static void logEvent(String category, String action, Tracker to, boolean nonInteraction) {
        send(to, category, action, null, nonInteraction);
    }

    private static void send(Tracker to, String category, String action, String label, boolean nonInteraction) {
        try {
            if (to != null) {
                HitBuilders.EventBuilder event = new HitBuilders.EventBuilder(category, action);
                if (label != null) {
                    event.setLabel(label);
                }
                Map<String, String> hit = event.build();
                if (nonInteraction) {
                    hit.put("&ni", "1");
                }
                to.send(hit);
            }
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("action", action);
                params.putString("label", label);
                // Firebase takes names of letters, digits and '_', at most 40 long.
                String name = category.replaceAll("[^A-Za-z0-9_]", "_");
                analytics.logEvent(name.substring(0, Math.min(40, name.length())), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The home JSON cache and the category items kept as favourites. The items are the list that
     * HomeBannerFragment keeps under "favslist", each keyed by its upper-cased name.
     */
    public class Storage {
        public String getJson() {
            return prefs(context).getString("json_main", "");
        }

        public void saveJson(String json, String key) {
            prefs(context).edit().putString("json_" + key, json).apply();
        }

        public ArrayList<CategoryItem> getItems() {
            ArrayList<CategoryItem> items = new Gson().fromJson(prefs(context).getString("favslist", null),
                    new TypeToken<ArrayList<CategoryItem>>() {
                    }.getType());
            return items == null ? new ArrayList<>() : items;
        }

        public boolean hasItem(String key) {
            for (CategoryItem item : getItems()) {
                if (item.getName().toUpperCase().equals(key)) {
                    return true;
                }
            }
            return false;
        }

        public void putItem(String key, CategoryItem item) {
            ArrayList<CategoryItem> items = getItems();
            items.removeIf(stored -> stored.getName().toUpperCase().equals(key));
            items.add(item);
            prefs(context).edit().putString("favslist", new Gson().toJson(items)).apply();
        }

        public void removeItem(String key) {
            ArrayList<CategoryItem> items = getItems();
            items.removeIf(stored -> stored.getName().toUpperCase().equals(key));
            prefs(context).edit().putString("favslist", new Gson().toJson(items)).apply();
        }
    }

    public class Database {
        public ArrayList<CategoryItem> getFavorites() {
            return storage.getItems();
        }
    }

    /** The requests this client started for its context; released when that screen goes. */
    public class Connection {
        public void release() {
            httpClient.cancelRequests(context, true);
        }
    }
}
