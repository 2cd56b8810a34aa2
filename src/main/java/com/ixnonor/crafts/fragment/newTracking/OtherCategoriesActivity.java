/*
 * Shows one app's screen as a list: a top image row, category rows from a CDN endpoint, and an
 * articles row from a search endpoint. onCreate saves the launch extras to preferences and calls
 * loadCategories. loadCategories checks connectivity, fetches categories only when no copy is
 * cached under a per-app, per-language key, and always searches articles; offline it shows a retry
 * dialog. A cached category list is drawn at once and refreshed in the background, and the fresh
 * response is only saved for later. The category and article responses arrive on their own, so
 * they share titles and itemIndexes, and pendingArticles holds articles that come back before the
 * adapter exists.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.CategoryAdapter;
import com.ixnonor.crafts.others.CategoryItem;
import id.ApiClient;
import com.ixnonor.crafts.others.ArticleItem;

public class OtherCategoriesActivity extends AppCompatActivity {

    /**
     * Its layout manager and adapter are set in showCategories, and set again in
     * onConfigurationChanged for the new view.
     */
    RecyclerView categoryList;

    ProgressBar progressBar;
    SharedPreferences prefs;

    /**
     * Row types in list order, kept in step with itemIndexes. For example, three categories plus
     * articles give topImage, catName, catName, catName, articles.
     */
    ArrayList<String> titles;
    /**
     * Index into each row's data list, in step with titles. For the example above it holds 0, 0,
     * 1, 2, 0.
     */
    ArrayList<Integer> itemIndexes;
    /**
     * Stays null until showCategories builds it; parseArticles checks for null to tell whether
     * categories have been drawn yet.
     */
    CategoryAdapter adapter = null;
    /**
     * Raw article JSON that arrived before the adapter existed; showCategories replays it once the
     * adapter is set.
     */
    String pendingArticles;
    ApiClient apiHelper;
    /**
     * Read from resources in onCreate and on configuration change, and passed to CategoryAdapter
     * only when showCategories builds one.
     */
    boolean isPhone = true;

    /**
     * The dialog can't be dismissed by tapping outside it. Retry checks the network again and
     * either loads or builds and shows a new dialog, so it comes back while the device stays
     * offline. Cancel casts the context to an Activity and finishes it. Returns null if building
     * throws.
     */
    private AlertDialog buildRetryDialog(final Context context,
                                         final String appName, final String query) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(nature.sounds.video.relax.R.string.no_connection))
                    .setMessage(getString(nature.sounds.video.relax.R.string.no_internet))
                    .setPositiveButton(getString(nature.sounds.video.relax.R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // Same cache-key test as loadCategories, for example
                                    // "com.app_en_cat" when no language is set, so categories are
                                    // fetched only if none are stored.
                                    if (prefs.getString(appName +
                                                    "_" + prefs.getString("languageset", "en") + "_cat",
                                            "").equals(""))
                                        fetchCategories(appName);
                                    searchArticles(query);
                                } else
                                    buildRetryDialog(context, appName, query).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(nature.sounds.video.relax.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Turns the search response into ArticleItems and adds one "articles" row after the category
     * rows. Any field that is missing or malformed falls back to 0 or "" for that item, and the
     * item is still kept.
     */
    public void parseArticles(String result) {
        try {

            JSONArray jsonArray = new JSONArray(result);
            // An empty result returns before the adapter check, so nothing is stashed and no empty
            // articles row is added.
            if (jsonArray.length() <= 0)
                return;
            ArrayList<ArticleItem> articleItems = new ArrayList<>();
            JSONObject jsonObject;
            int id;
            String title;
            String image;
            String text;
            boolean isPremium;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                id = 0;
                try {
                    if (jsonObject.has("id"))
                        id = jsonObject.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                title = "";
                try {
                    if (jsonObject.has("title"))
                        title = jsonObject.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                image = "";
                try {
                    if (jsonObject.has("image"))
                        image = jsonObject.getString("image");
                    // Only the first of a comma-separated list is kept. For example, "a.jpg,b.jpg"
                    // becomes "a.jpg".
                    if (image.contains(",")) {
                        String[] imgList = image.split(",");
                        if (imgList != null)
                            image = imgList[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                text = "";
                try {
                    // The key is read as spelled, and its value must be a JSON array whose first
                    // element becomes the text. Any other shape throws, is caught, and leaves "".
                    if (jsonObject.has("decsription"))
                        text = jsonObject.getJSONArray("decsription").getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing below depends on the item, so every article in one response gets the
                // same flag. Any one of the four purchase flags unlocks it.
                isPremium = true;
                if (prefs.getBoolean("purchased", false))
                    isPremium = true;
                else if (prefs.getBoolean("monthlySubscribed", false))
                    isPremium = true;
                else if (prefs.getBoolean("sixMonthSubscribed", false))
                    isPremium = true;
                else if (prefs.getBoolean("ConsumablePremiumFullApp", false))
                    isPremium = true;
                else
                    isPremium = false;
                try {
                    // While fewer than two articles have been clicked, that is with counts 0 or 1,
                    // articles stay unlocked whatever was bought.
                    if (prefs.getInt("articleClickNumber", 0) < 2)
                        isPremium = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Articles stay unlocked for 14 days after an article purchase
                    String datetime = prefs.getString("articlePurchaseDate", "");
                    if (!datetime.equals("")) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date startDate = df.parse(datetime);

                        long diff = System.currentTimeMillis() - (startDate != null ? startDate.getTime() : 0L);
                        // Whole days, truncated. For example, a gap of 13.9 days gives 13, which
                        // is under 14 and unlocks. A date that fails to parse throws into the
                        // catch and changes nothing.
                        long days = diff / 86400000L;

                        if (days < 14)
                            isPremium = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Since i equals the list size at each step, this appends in response order.
                articleItems.add(i, new ArticleItem("", title, id, image, text, isPremium));
            }
            // The articles row goes after the topImage and category rows that showCategories
            // added; an answer that comes before the categories waits for them.
            if (adapter == null) {
                pendingArticles = result;
                return;
            }
            // One row stands for the whole article list, so its index is always 0.
            titles.add("articles");
            itemIndexes.add(0);
            adapter.setData(articleItems, titles, itemIndexes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and builds the row model: a single topImage row, then one catName row per
     * category pointing at its position. It then creates the adapter, so it expects titles and
     * itemIndexes to have no category rows yet.
     */
    public void showCategories(String result) {
        try {
            progressBar.setVisibility(View.GONE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            titles.add("topImage");
            itemIndexes.add(0);
            JSONArray jsonArray = new JSONArray(result);
            ArrayList<CategoryItem> categoryItems = new ArrayList<>();
            JSONObject jsonObject;
            String categoryName;
            String imgUrl;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                categoryName = "";
                // Missing "category" or "imgurl" keys leave "" rather than skipping the item, so
                // row indexes still match the array.
                if (jsonObject.has("category"))
                    categoryName = jsonArray.getJSONObject(i).getString("category");
                imgUrl = "";
                if (jsonObject.has("imgurl"))
                    imgUrl = jsonArray.getJSONObject(i).getString("imgurl");
                categoryItems.add(i, new CategoryItem(categoryName, imgUrl));
                titles.add("catName");
                itemIndexes.add(i);
            }

            // Keeps up to 20 off-screen row views alive, so scrolling back doesn't rebind them.
            categoryList.setItemViewCacheSize(20);
            categoryList.setDrawingCacheEnabled(true);
            categoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            categoryList.setLayoutManager(layoutManager);

            // The screen width and isPhone are passed in at build time, so later changes to
            // isPhone don't reach this adapter.
            adapter = new CategoryAdapter(this, this, categoryItems,
                    apiHelper, titles, itemIndexes, width, isPhone);
            categoryList.setAdapter(adapter);
            // Articles that arrived first are replayed now that the adapter exists, which appends
            // their row after the category rows.
            if (pendingArticles != null) {
                parseArticles(pendingArticles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchArticles(String query) {
        try {
            // The query is form-encoded, so "Sea Waves" becomes "Sea+Waves", and the client's
            // suffix is appended after it.
            String urlQuery = "https://blogs.example/blog-editing-console/blogs-search-api.php?query="
                    + URLEncoder.encode(query, "UTF-8") + apiHelper.getSearchSuffix(this);
            apiHelper.getClient().get(this, urlQuery, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        parseArticles(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the category JSON for appName. The response is drawn only when nothing was cached,
     * and it is always written to the cache for the next launch.
     */
    void fetchCategories(String appName) {

        try {
            String getUrl = "https://videos.example/videos_api/cdn/" +
                    appName + apiHelper.getCdnSuffix(this)
                    + "&appname=" + appName;
            Log.d("premiumidUrl", getUrl);
            apiHelper.getClient().get(this, getUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        try {
                            // With a cached list already on screen, the fresh response isn't
                            // drawn; drawing it would add a second set of rows to titles and
                            // itemIndexes.
                            if (prefs.getString(appName +
                                            "_" + prefs.getString("languageset", "en") + "_cat",
                                    "").equals(""))
                                showCategories(response);
                            // Written after the check above, so the first response both draws and
                            // fills the cache.
                            prefs.edit().putString(appName +
                                    "_" + prefs.getString("languageset", "en") + "_cat",
                                    response).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // With no cached copy on screen, the spinner gives way to a message that offers
                    // to fetch the categories again.
                    try {
                        // A failure is silent when a cached list is already shown.
                        if (prefs.getString(appName +
                                        "_" + prefs.getString("languageset", "en") + "_cat",
                                "").equals("")) {
                            progressBar.setVisibility(View.GONE);
                            Snackbar.make(categoryList, nature.sounds.video.relax.R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(nature.sounds.video.relax.R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Tries the same request again; if it fails again, a new
                                    // snackbar appears.
                                    fetchCategories(appName);
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.d("premiumidUrl", getUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if looking up connectivity throws, because connected starts as true, so callers
     * then go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Entry point for loading. When online it fetches categories only if none are cached and
     * always runs the article search with query; when offline it shows the retry dialog, which
     * repeats these same steps.
     */
    public void loadCategories(final Context context, final String appName, String query) {

        try {
            if (isNetworkAvailable(context)) {
                if (prefs.getString(appName +
                                "_" + prefs.getString("languageset", "en") + "_cat",
                        "").equals(""))
                    fetchCategories(appName);
                searchArticles(query);
            } else
                buildRetryDialog(context, appName, query).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The layout is inflated again for the new configuration, and the is_phone flag is
            // re-read from resources that may differ by screen size. The new views take over the
            // list, its adapter and the spinner's state.
            int progressShown = progressBar.getVisibility();
            setContentView(nature.sounds.video.relax.R.layout.activity_other_categories);
            categoryList = findViewById(nature.sounds.video.relax.R.id.subCatDataListRV);
            progressBar = findViewById(nature.sounds.video.relax.R.id.catProgressBar);
            progressBar.setVisibility(progressShown);
            // The new RecyclerView has no layout manager, so one is created; the existing adapter
            // keeps its rows.
            categoryList.setLayoutManager(new LinearLayoutManager(this));
            categoryList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(nature.sounds.video.relax.R.layout.activity_other_categories);

        // A private preference file named after the package holds the launch extras, purchase
        // flags and cached category JSON.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        apiHelper = new ApiClient(this, null, null);

        try {
            isPhone = getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        categoryList = findViewById(nature.sounds.video.relax.R.id.subCatDataListRV);
        progressBar = findViewById(nature.sounds.video.relax.R.id.catProgressBar);

        titles = new ArrayList<>();
        itemIndexes = new ArrayList<>();

        String imgUrl;
        String name;
        String desc;
        String packageName;

        try {
            // getStringExtra returns null for a missing extra rather than throwing, so these
            // values can be null; the catch blocks cover only thrown exceptions.
            name = getIntent().getStringExtra("name");
        } catch (Exception e) {
            name = "";
            e.printStackTrace();
        }
        try {
            imgUrl = getIntent().getStringExtra("image");
        } catch (Exception e) {
            imgUrl = "";
            e.printStackTrace();
        }
        try {
            desc = getIntent().getStringExtra("desc");
        } catch (Exception e) {
            desc = "";
            e.printStackTrace();
        }
        try {
            packageName = getIntent().getStringExtra("package_name");
        } catch (Exception e) {
            packageName = "";
            e.printStackTrace();
        }
        // Saved before loading starts, so they are in preferences by the time the list is drawn.
        prefs.edit().putString("otherCatTopImage", imgUrl).apply();
        prefs.edit().putString("otherCatTopName", name).apply();
        prefs.edit().putString("currentAppName", packageName).apply();
        prefs.edit().putString("otherCatTopDesc", desc).apply();
        // The package name serves as the app name for the cache key and the CDN request, and the
        // name serves as the article search text.
        loadCategories(this, packageName, name);

        // The spinner is shown only when there is nothing cached to draw. showCategories or a
        // fetch failure hides it again.
        if (prefs.getString(packageName + "_"
                + prefs.getString("languageset", "en") + "_cat", "").equals(""))
            progressBar.setVisibility(View.VISIBLE);
        else {
            showCategories
                    (prefs.getString(packageName + "_"
                            + prefs.getString("languageset", "en") + "_cat", ""));
            // The cached list is drawn first. This refresh then only updates the cache, because
            // fetchCategories doesn't redraw when a copy is already stored.
            if (isNetworkAvailable(this))
                fetchCategories(packageName);
        }
        Log.d("safefa", "name: " + name);
        Log.d("safefa", "package_name: " + packageName);
    }
}
