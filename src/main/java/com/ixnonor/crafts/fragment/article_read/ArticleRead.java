/*
 * Lists articles from a JSON feed in a RecyclerView and keeps the last feed in the shared
 * preferences named after the package, so later visits can show it at once. onViewCreated loads
 * the preferences and screen size, renders any cached feed through parseArticles and logs an
 * analytics event. It calls fetchArticles when there is no cache or when the stored day differs
 * from today. fetchArticles builds the request URL, downloads the array with Ion, and stores and
 * re-renders it according to the cache state. parseArticles turns each JSON object into an
 * ArticleItem with an ad-removal flag taken from purchase and usage preferences, and
 * setupRecyclerView hands the list to an adapter that is attached only while a network connection
 * is reported.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.ixnonor.crafts.activity.MainActivity;

import id.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nature.sounds.video.relax.R;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import article.ArticleAdapter;
import com.ixnonor.crafts.others.ArticleItem;

import com.koushikdutta.ion.Ion;

public class ArticleRead extends Fragment {
    /**
     * Set in onCreateView; fetchArticles anchors its snackbar on it and setupRecyclerView finds
     * the list inside it, so both need the view to exist.
     */
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Assigned in onViewCreated; fetchArticles and parseArticles read it without a null check, so
     * neither may run before that.
     */
    SharedPreferences prefs;
    /**
     * Both sizes stay 0 until onViewCreated reads the display metrics; the width is passed to each
     * new adapter.
     */
    int screenHeight;
    int screenWidth;
    public ArticleRead() {
        this.screenHeight = 0;
        this.screenWidth = 0;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }

    /**
     * Builds the feed URL, then takes one of two paths depending on whether "jsonval" holds a
     * cached feed. With no cache, it shows a progress snackbar, then stores the download and
     * renders it. With a cache, it refreshes quietly and re-renders only when the item count
     * changes. Requires prefs and rootView to be set and the host to be a MainActivity; any
     * failure before the request is logged and nothing is fetched.
     */
    public void fetchArticles() {

        try {
            ApiClient apiHelper = ((MainActivity) getActivity()).appManager;
            String uri = getContext().getString(R.string.app_article_url);
            String jsonUrl = uri + apiHelper.getUrlParams(getActivity());
            // Some package names get a language-specific appname parameter from the saved
            // "languageset" value; languages not listed, including the default "en", add none.
            if (getContext().getPackageName().equals("com.ixnonor.ketorecipes")) {

                if (prefs.getString("languageset", "en").equals("ar")) {
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_ar";
                } else if (prefs.getString("languageset", "en").equals("ru")) {
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_ru";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_fr";
                } else if (prefs.getString("languageset", "en").equals("es")) {
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_es";
                } else if (prefs.getString("languageset", "en").equals("pl")) {
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_ar";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_fr";
                } else if(prefs.getString("languageset","en").equals("th")){
                    jsonUrl = jsonUrl + "&appname=learn.all.anime.drawing_th";
                }
            }
            try {
                // For this one package name the feed is requested under a different appname value.
                if(getActivity().getPackageName().equals("com.ixnonor.kidscrafts")){
                    jsonUrl = jsonUrl + "&appname=com.ixnonor.crafts";
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {


                // Fixed paging parameters: page 1 with num set to 60.
                jsonUrl = jsonUrl + "&rstream&page=1&num=60";


            } catch (Exception e) {
                e.printStackTrace();
            }
            final Context context = super.getContext();
            String json = prefs.getString("jsonval", "");
            // A blank "jsonval" means nothing has been cached yet, so the user sees a status
            // snackbar while waiting.
            if (json == null || json.trim().equals("")) {

                try {
                    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    String msg = "";
                    // When mobile network info exists, either mobile or Wi-Fi being connected
                    // counts as online, otherwise only Wi-Fi is checked; the message only informs,
                    // and the request below is sent either way.
                    if (cm.getNetworkInfo(cm.TYPE_MOBILE) != null) {

                        if (cm.getNetworkInfo(cm.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(cm.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                            //we are connected to a network
                            msg = this.getResources().getString(R.string.downloading_content);
                        } else {
                            msg = this.getResources().getString(R.string.no_internet);
                        }
                    } else {
                        if (cm.getNetworkInfo(cm.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                            msg = this.getResources().getString(R.string.downloading_content);
                        } else {
                            msg = this.getResources().getString(R.string.no_internet);
                        }
                    }


                    // LENGTH_INDEFINITE keeps the snackbar up until the callback closes it after a
                    // result, or turns it into a retry after a failure.
                    Snackbar jsonProgressSnackbar = Snackbar.make(this.rootView, msg, Snackbar.LENGTH_INDEFINITE);
                    jsonProgressSnackbar.show();

                    // The callback runs when the download ends, and result is null when the
                    // request fails.
                    Ion.with(getContext()).load(jsonUrl).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception e, JsonArray result) {

                            if (result != null) {
                                // The count is stored next to the feed so that the cached path can
                                // later tell whether the size has changed.
                                prefs.edit().putInt("jsonvalLength", result.size()).apply();

                                prefs.edit().putString("jsonval", result + "").apply();
                                parseArticles(result + "");
                                if(jsonProgressSnackbar.isShown()) {
                                    jsonProgressSnackbar.dismiss(); // Don't forget to close snackbar
                                }

                            } else {
                                // Retry calls fetchArticles again, which shows a new snackbar
                                // because "jsonval" is still blank.
                                jsonProgressSnackbar.setText(R.string.no_internet).setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchArticles();
                                    }
                                });
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {


                    // Cached path: the stored feed is already on screen, so no snackbar is shown
                    // and a failed request changes nothing.
                    Ion.with(getContext()).load(jsonUrl).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception e, JsonArray result) {

                            if (result != null) {
                                try {
                                    Date c = Calendar.getInstance().getTime();
                                    // Dates are compared as day-level strings in the default
                                    // locale, so the stored feed is replaced at most once per day,
                                    // tracked under "articleSeed".
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                    String formattedDate = df.format(c);
                                    String articleSeed = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "");
                                    if(articleSeed.equals(formattedDate)){

                                    }
                                    else{
                                        getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", formattedDate).apply();
                                        prefs.edit().putString("jsonval", result+"").apply();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // Re-renders only when the new array's length differs from the
                                // stored count. For example, a stored 60 and a received 60 keep
                                // the current list even if the entries changed, while 58 runs
                                // parseArticles. The count is updated either way.
                                if(prefs.getInt("jsonvalLength",0)==result.size()){

                                }
                                else{
                                    parseArticles(result+"");
                                }
                                prefs.edit().putInt("jsonvalLength", result.size()).apply();


                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an active connected network exists, and also returns true if the lookup
     * throws.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Sets prefs and the screen metrics before any parsing, since parseArticles and
     * setupRecyclerView read them. A cached feed is rendered before any network request, so the
     * list can appear without waiting.
     */
    @Override
    public void onViewCreated(View view, Bundle savedinstancestate) {
        super.onViewCreated(view, savedinstancestate);
        try {
            prefs = getContext().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            String json = prefs.getString("jsonval", "");
            if (json == null || json.trim().equals("")) {

            } else {
                parseArticles(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("ArticleTabClicked", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no cache it fetches now; with a cache it fetches at most once per day, tracked by
        // "articleDataSeed", which is a separate key from the "articleSeed" used in the fetch
        // callback.
        if (prefs.getString("jsonval", "").equals("")) {
            fetchArticles();
        } else {
            try {

                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);


                String articleDataSeed = prefs.getString("articleDataSeed", "");
                if(articleDataSeed.equals(formattedDate)){

                }
                else{
                    prefs.edit().putString("articleDataSeed", formattedDate).apply();

                    fetchArticles();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter is attached only when a connection is reported, even when the items came from
     * the cache; when offline, the dialog holds off attaching until a retry finds a connection.
     */
    public void showArticles(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {
        try {

            if (isNetworkAvailable(context)) {

                recyclerView.setAdapter(adapter);
            } else {
                AlertDialog dialog = createNoConnectionDialog(context, recyclerView, adapter);
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the same retry loop as the connection check, and back or outside taps cannot dismiss
     * it. Retry attaches the adapter or shows a new dialog, while cancel dismisses it and
     * navigates to the home destination. Returns null if building throws, and the caller's catch
     * absorbs that.
     */
    private AlertDialog createNoConnectionDialog(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    AlertDialog retryDialog = createNoConnectionDialog(context, recyclerView, adapter);
                                    retryDialog.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {


                                dialog.dismiss();

                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    // The navigation controller and the bottom bar's selected item
                                    // are both moved to the same destination so that the two stay
                                    // in step.
                                    BottomNavigationView navView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Parses a JSON array string, builds one ArticleItem per element, then rebuilds the list
     * through setupRecyclerView. Each field is read on its own, so a missing key or wrong type
     * leaves its default of "" or 0 and the item is still built. An element that is not an object,
     * or input that is not an array, aborts the whole parse and no list is set up.
     */
    public void parseArticles(String jsondata) {
        try {
            ArrayList<ArticleItem> articles = new ArrayList<>();
            JSONArray array = new JSONArray(jsondata);
            for (int i = 0; i < array.length(); i++) {
                JSONObject article = array.getJSONObject(i);
                String owner = "";
                try {
                    if(article.has("Author")){
                        owner = article.getString("Author");
                    }
                    else{
                        owner = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int id = 0;
                try {
                    if(article.has("id")){
                        id = article.getInt("id");
                    }
                    else{
                        id = 0;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String title = "";
                try {
                    if(article.has("Title")){
                        title = article.getString("Title");
                    }
                    else{
                        title = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String image = "";
                try {
                    if(article.has("img")){
                        // Both "img" and "decsription" hold arrays, and only their first element
                        // is used; an empty array throws and leaves the field blank.
                        JSONArray imageArray = article.getJSONArray("img");

                        image = imageArray.getString(0);
                    }
                    else{
                        image = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String description = "";
                try {
                    if(article.has("decsription")){
                        JSONArray descriptionArray = article.getJSONArray("decsription");
                        description = descriptionArray.getString(0);
                    }
                    else{
                        description = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               boolean removeAds = false;
              // removeAds starts true if any of the four purchase flags is set; the checks below
              // can only turn it on, never off, so any one condition is enough.
              if(prefs.getBoolean("purchased",false)||prefs.getBoolean("monthlySubscribed",false)||prefs.getBoolean("sixMonthSubscribed",false)||prefs.getBoolean("ConsumablePremiumFullApp",false)){
                  removeAds = true;
              }
              else{
                  removeAds = false;
              }
              try{
                  int articleClickNumber = prefs.getInt("articleClickNumber",0);
                  // Clicks counted under "articleClickNumber" also hide ads while the count is 0
                  // or 1; a stored 2 leaves the earlier value.
                  if(articleClickNumber<2){
                      removeAds = true;
                  }
              }
              catch (Exception e){
                  e.printStackTrace();
              }

                try {
                    String articlePurchaseDate = prefs.getString("articlePurchaseDate","");
                    if(articlePurchaseDate.equals("")){

                    }
                    else{
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // Days elapsed are counted from the stored purchase date to now; 10 days
                        // ago gives 10, which is under 14, so ads are removed, while 20 days
                        // leaves the value unchanged. A date that fails to parse throws, and the
                        // error is logged with no change.
                        Date date = (Date) dateFormat.parse(articlePurchaseDate);
                        long diff = System.currentTimeMillis()
                                - (date != null ? date.getTime() : 0);
                        long mill = TimeUnit.MILLISECONDS.toDays(diff);

                        long Mins = diff / (1000 * 60);

                        if(mill<14){
                            removeAds = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArticleItem item = new ArticleItem(owner, title, id, image, description, removeAds);

                // Adding at index i appends, because exactly one item is added on each pass.
                articles.add(i, item);
            }
            setupRecyclerView(articles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on every call, so each re-parse replaces the whole list; the adapter
     * gets screenWidth, which is 0 until onViewCreated has read the metrics.
     */
    public void setupRecyclerView(ArrayList<ArticleItem> articleList) {
        try {
            recyclerView = rootView.findViewById(R.id.articleRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ArticleAdapter articleAdapter = new ArticleAdapter(getActivity(), getActivity(), articleList, screenWidth);
            showArticles(getContext(), recyclerView, articleAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
