/*
 * Shows the home screen's grid of categories: it builds the view once, draws any cached category
 * JSON at once, then fetches the list from the server and redraws when the reply should replace
 * what is shown. populateCategories is the single path from a JSON array to the screen; it also
 * fills MainActivity.shownItems with search words, picks a layout, wraps the items in a
 * CategoryAdapter and attaches it when a network is reported or cannot be checked, else it offers
 * a retry dialog. The fields cachedJson and dataLoaded and the static remoteDataApplied tie the
 * cache read, the remote reply and the failure message together, so the cache must be read before
 * the fetch starts. After each population the favorites in SharedPreferences are merged into the
 * storage and then written back from it.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.CategoryItem;
import com.ixnonor.crafts.others.CategoryAdapter;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import nature.sounds.video.relax.R;

import org.json.JSONArray;

/**
 * Each setup step sits in its own try block, so a step that throws is logged and the steps after
 * it still run.
 */
public class HomeBannerFragment extends Fragment {
    /**
     * Set true the first time any instance inflates its view; being static, it stays true across
     * instances for the life of the process.
     */
    public static boolean homeViewCreated = false;

    public FloatingActionButton voiceFab;
    /**
     * Static and shared by all instances: once any reply has been applied in the non-reload path,
     * later replies in the same process redraw only when the cache is null or empty.
     */
    static boolean remoteDataApplied = false;
    /**
     * Holds the HTTP client and the storage for cached JSON and items; it is filled in
     * onCreateView before any fetch or population.
     */
    ApiClient contentStore;
    RecyclerView recyclerView;
    LinearLayout slidingLinearLayout;
    View rootView;
    CategoryItem pendingItem = null;
    /**
     * Set true at the end of every populateCategories call, whether or not the grid was built; it
     * decides whether a failed fetch shows the retry Snackbar and whether onResume hides the
     * overlay.
     */
    boolean dataLoaded = false;
    boolean adsEnabled;
    /**
     * Count of ad placeholders added to the grid; it starts at 3, but onCreateView sets it to 0
     * together with an empty excludedPositions, so the grid then holds just the loaded categories.
     */
    int extraSlots = 3;
    int memoryClass;
    int screenHeight;
    int screenWidth;
    /**
     * Grid positions that get an ad placeholder instead of a category; for each category to be
     * placed exactly once, it must hold exactly extraSlots positions below loadedItems.size() +
     * extraSlots.
     */
    ArrayList<Integer> excludedPositions = new ArrayList<>();
    CategoryAdapter bannerAdapter = null;
    int selectedIndex = -1;
    CategoryItem effectItem = null;
    boolean refreshPending = false;
    boolean reloadRequested = false;
    /**
     * Raw JSON last read from the storage; each remote reply is compared with it to decide whether
     * to redraw.
     */
    String cachedJson = "";
    private View progressView;

    /**
     * Creates (does not show) a dialog for no connection.
     */
    private AlertDialog createNoInternetDialog(final Context context,
                                               final RecyclerView recyclerView,
                                               final CategoryAdapter adapter){
        // The dialog is not cancelable, so the user must pick retry or cancel. If building it
        // throws, null is returned, and the caller's show() on it then throws and is logged.
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing either button dismisses this dialog, so while the network
                            // is still down a fresh dialog is built and shown in its place. This
                            // repeats until a network appears or cancel is pressed.
                            try {
                                // try again
                                if(isNetworkAvailable (context)){
                                    recyclerView.setAdapter(adapter);
                                }else{
                                    createNoInternetDialog(context, recyclerView, adapter).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the activity behind the dialog; if the context is not an
                            // Activity, the cast throws and only the dialog closes.
                            try {
                                // close the activity
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private boolean dialogShowing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is built once and kept in rootView; later calls return it as it is, so the
        // setup, the analytics events and the fetch run only on this instance's first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            homeViewCreated = true;
            try {
                slidingLinearLayout = rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Obtain the FirebaseAnalytics instance.
                Bundle bundle = new Bundle();
                // Logs the language stored under "languageset", falling back to "en" when it is
                // unset.
                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray array = null;
            try {
                // Takes the activity's shared ApiClient; if the cast fails or the field is null, a
                // new one with null arguments is made so later steps have a store to read.
                contentStore = ((MainActivity) getActivity()).appManager;
                if (contentStore == null)
                    contentStore = new ApiClient(getActivity(), null, null);
            } catch (Exception e) {
                contentStore = new ApiClient(getActivity(), null, null);
            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // Giving the overlay a click listener makes it consume taps, so while it shows,
                // the grid beneath it cannot be touched.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // no code => we want nothing to happen
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // FAB voice search
                voiceFab = rootView.findViewById(R.id.main_fab_voice);

                // Apps whose package name contains "kids" get no voice search button.
                if (getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();
                } else {
                    voiceFab.show();
                }

                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Launch SecondMainActivity and open the search bar
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            // flag to open searchBar in the other activity
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);
                // Two columns where every position divisible by 3 spans both; e.g. position 0 is
                // wide, 1 and 2 sit side by side, 3 is wide again.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            return (position % 3 == 0 ? 2 : 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(mLayoutManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Missing arguments throw here and are ignored, which leaves effectItem null.
                effectItem = (CategoryItem) getArguments().getSerializable("effectObject");
            } catch (Exception e) {
                // no effect
            }

            try {
                // Ad placement is switched off here: with extraSlots at 0 and no excluded
                // positions, populateCategories adds no placeholder tiles.
                adsEnabled = ApiClient.isAdsEnabled(getActivity(), true);
                extraSlots = 0;
                excludedPositions = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DisplayMetrics realMetrics = new DisplayMetrics();
                // Real metrics include the system bars, so screenWidth is the full physical width
                // used for tile sizes.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
                screenHeight = realMetrics.heightPixels;
                screenWidth = realMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // memory info
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // The per-app heap limit in megabytes, passed on to the adapter.
                memoryClass = activityManager.getMemoryClass();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url;
            // The overlay shows from here until populateCategories finishes, or until a failed
            // fetch with nothing on screen hides it.
            try {
                // load data asynchronously
                progressView.setVisibility(View.VISIBLE);

                // The request URL is the home URL plus "?versionCode=", the version code, and then
                // whatever getQueryParams returns; e.g. version code 42 gives the home URL
                // followed by "?versionCode=42" and those params.
                url = getString(R.string.homeurl);

                // Load cache
                try {
                    // The cache is read before the fetch because the reply handler compares
                    // against cachedJson. If nothing is cached or the text does not parse, array
                    // stays null and the screen waits for the server.
                    cachedJson = contentStore.storage.getJson();
                    array = new JSONArray(cachedJson);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Cached categories appear at once; the fetch that follows may replace them.
                if (array != null)
                    populateCategories(array, "category");

                // load remote json
                fetchRemoteHomeData(url + "?versionCode=" + ApiClient.versionCode + contentStore.getQueryParams(getActivity()), false);


                try {
                    ApiClient.trackEvent("Home page", "Loaded", ApiClient.tracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String screen = "Sliding page";
                ApiClient.trackEvent(screen, "created", ApiClient.tracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } // end rootview==null

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // findItem returns null for an id this menu lacks, and the NullPointerException then
            // skips hiding the items after it.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Hides the overlay and closes MainActivity's splash dialog when it is showing; if the
            // host is not a MainActivity, the cast throws and is logged.
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (((MainActivity) getActivity()).splashDialog != null && ((MainActivity) getActivity()).splashDialog.isShowing())
                ((MainActivity) getActivity()).splashDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // The overlay is hidden on return only once a population has run, so a first load still in
        // progress keeps it on screen.
        if (dataLoaded) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Returns null when the asset cannot be opened; the adapter receives that null as is, as it
     * does from getRegularTypeface.
     */
    public Typeface getBlackTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<CategoryItem> loadFavorites() {
        // With no "favslist" key the JSON is null and Gson returns null, so callers get null
        // rather than an empty list; they also get null on any exception.
        ArrayList<CategoryItem> items = null;
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = pref.getString("favslist", null);
            Type type = new TypeToken<ArrayList<CategoryItem>>() {
            }.getType();
            items = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Fetches the URL asynchronously. On success it stores a random category name and may redraw
     * and re-cache; on failure it offers a retry only when nothing is shown yet. reload is passed
     * on unchanged to each retry.
     */
    void fetchRemoteHomeData(String url, final Boolean reload) {
        try {
            contentStore.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        SharedPreferences settings = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String json = new String(response);
                        JSONArray array = new JSONArray(json);
                        try {
                            int length = array.length();
                            Random r = new Random();
                            // Picks a random index in [0, length) and stores that entry's
                            // "category" as "randomCategory", using entry 0 if that fails. With an
                            // empty array both lookups throw, and the outer catch drops the whole
                            // reply, so nothing is redrawn or cached.
                            int num = r.nextInt(length);
                            settings.edit().putString("randomCategory", array.getJSONObject(num).getString("category")).apply();
                        } catch (Exception e) {
                            settings.edit().putString("randomCategory", array.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }

                        // reload forces the redraw and the re-cache whatever the cache holds.
                        if (reload) {
                            populateCategories(array, "category");
                            contentStore.storage.saveJson(json, "main");
                            cachedJson = contentStore.storage.getJson();
                            Log.d("json new", "loadfailed");

                        } else {
                            // have to set list again
                            if (cachedJson == null || cachedJson.isEmpty() || (json.equals(cachedJson) == false && remoteDataApplied == false)) {
                                // Redraws when nothing was cached, or when the reply differs from
                                // the cache and no reply has yet been applied in this process.
                                // E.g. cache "A", reply "B", flag false: redraw, save "B", flag
                                // set true; a later reply "C" against cache "B" is then left
                                // unapplied.
                                remoteDataApplied = true;
                                populateCategories(array, "category");
                                // cache for offline use
                                contentStore.storage.saveJson(json, "main");
                                // Re-reading from storage keeps cachedJson equal to what was
                                // saved, ready for the next comparison.
                                cachedJson = contentStore.storage.getJson();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // With nothing on screen, the overlay gives way to a message that offers to
                    // load the home again.
                    try {
                        // dataLoaded is set by any populateCategories run, including the one from
                        // the cache, so with cached categories on screen a failure shows no
                        // message.
                        if (!dataLoaded) {
                            progressView.setVisibility(View.GONE);
                            Snackbar.make(rootView, R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressView.setVisibility(View.VISIBLE);
                                    // Retries the same URL with the same reload flag; each failure
                                    // with nothing shown makes a new Snackbar.
                                    fetchRemoteHomeData(url, reload);
                                }
                            }).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a network as available only when one is active and connected; if the check itself
     * throws, it returns true, so the caller attaches the grid anyway.
     */
    public boolean isNetworkAvailable(Context context){
        try{
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        catch (Exception e){e.printStackTrace();}
        return true;
    }

    /**
     * Attaches the adapter at once when a network is reported; otherwise it shows the retry
     * dialog, whose retry button attaches this same adapter. If the dialog could not be built,
     * show() on null throws, is logged, and the adapter is not attached.
     */
    public void showDataOrNoInternetDialog(Context context,
                                           RecyclerView recyclerView,
                                           CategoryAdapter adapter){

        try {
            if(isNetworkAvailable(context)){
                recyclerView.setAdapter(adapter);
            }
            else{
                createNoInternetDialog(context, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Typeface getRegularTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the list as Gson JSON under "favslist", the key loadFavorites reads; apply() saves it
     * in the background.
     */
    public void saveFavorites(ArrayList<CategoryItem> items) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(items);
            editor.putString("favslist", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search's words for the home's answer (MainActivity.shownItems): its categories but entry 0, blank names and
     * "premium", then, in the apps with keywords, the keywords. The grid takes them, and so does a search opened first.
     */
    static ArrayList<String> searchWords(JSONArray array, Context context) {
        ArrayList<String> shownItems = new ArrayList<>();
        // Names are tested trimmed but added untrimmed. A bad entry is logged and skipped without
        // stopping the loop, and duplicates are kept.
        for (int j = 1; j < array.length(); j++) {
            try {
                //these are reserved categories
                if (array.getJSONObject(j).getString("category").trim().isEmpty() == false &&
                        array.getJSONObject(j).getString("category").trim().equals("premium") == false)
                    shownItems.add(array.getJSONObject(j).getString("category"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Only these three packages append keywords; in any other app the list keeps the
            // JSON's order, unsorted.
            if(context.getPackageName().equals("com.ixnonor.hairstyles") ||
                    context.getPackageName().equals("com.ixnonor.crafts") ||
                    context.getPackageName().equals("com.ixnonor.beautyvideos")) {
                // Load related keywords from the string resources
                int resId = 0;
                if (context.getPackageName().equals("com.ixnonor.hairstyles")) {
                    resId = R.string.keywords_hairstyles;
                } else if (context.getPackageName().contains("com.ixnonor.crafts")) {
                    resId = R.string.keywords_crafts;
                } else if (context.getPackageName().contains("com.ixnonor.beautyvideos")) {
                    resId = R.string.keywords_beauty;
                }
                if (resId != 0) {
                    // Terms are split on commas without trimming, so a space after a comma stays
                    // in the word. The two lists are sorted separately and the keywords follow the
                    // categories; e.g. categories [Knots, Beads] and terms "yarn,clay" give
                    // [Beads, Knots, clay, yarn].
                    String[] terms = context.getString(resId).split(",");
                    ArrayList<String> keywordsList = new ArrayList<>(Arrays.asList(terms));
                    Collections.sort(shownItems); // the currently loaded keywords
                    Collections.sort(keywordsList); // the keywords from the resources
                    shownItems.addAll(keywordsList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shownItems;
    }

    void populateCategories(JSONArray array, String categoryKey) {
        try {
            // Search words are set before the grid is built, so they update even if building the
            // grid fails below.
            MainActivity.shownItems = searchWords(array, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ArrayList<CategoryItem> loadedItems = new ArrayList<>();
            // i and j always move together, so each JSON entry yields exactly one item. Title and
            // category both come from "category", and image and thumbnail both from "imgurl". A
            // missing field is logged and the item is still added with that field unset, while a
            // missing "deeplinkurl" becomes an empty link.
            for (int i = 0, j = 0; i < array.length(); i++) {

                CategoryItem item = new CategoryItem();

                try {
                    item.setTitle(array.getJSONObject(j).getString("category"));
                    item.setCategory(array.getJSONObject(j).getString("category"));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    item.setImageUrl(array.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    item.setThumbUrl(array.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    item.setStartColor("#24C6DC");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    item.setEndColor("#514A9D");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    item.setDeepLink(array.getJSONObject(j).getString("deeplinkurl"));
                } catch (Exception ex) {
                    item.setDeepLink("");
                }

                j = j + 1;


                loadedItems.add(item);
            }

            // Layout mode "t", or more than 15 categories, gives the two-column grid with every
            // third tile wide; otherwise a single column is used. E.g. 16 categories get the grid,
            // 15 get one column.
            if (ApiClient.layoutMode != null && ApiClient.layoutMode.equals("t")) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            return (position % 3 == 0 ? 2 : 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(mLayoutManager);
            } else {
                if (loadedItems.size() > 15) {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                return (position % 3 == 0 ? 2 : 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 1;
                        }
                    });
                    recyclerView.setLayoutManager(mLayoutManager);
                } else {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                }
            }

            // Sizes scale with the real screen width; e.g. 1080 px gives tiles 540 px wide, and
            // spacing and padding of 43 px (1080 × 0.04 = 43.2, cut to 43).
            int thumbWidth = (int) (screenWidth * 0.50);
            int gridSpacing = (int) (screenWidth * 0.04F);
            int gridPadding = (int) (screenWidth * 0.04F);

            ArrayList<CategoryItem> newItems = new ArrayList<>();
            // The list holds loadedItems.size() + extraSlots entries: a position in
            // excludedPositions gets an "ad" placeholder, and any other gets the next category in
            // order. With extraSlots 0 and no exclusions, as set in onCreateView, the list is just
            // the categories in order.
            for (int i = 0, j = 0; i < loadedItems.size() + extraSlots; i++) {
                CategoryItem item = new CategoryItem();
                if (excludedPositions.contains(i) == false) {
                    item = loadedItems.get(j);
                    j = j + 1;
                } else {
                    try {
                        item.setTitle("ad");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        item.setStartColor("#606c88");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        item.setEndColor("#3f4c6b");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        item.setDeepLink("facebook");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        item.setCategory("ad");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }



                newItems.add(item);
            }
            // A new adapter is made on each population and replaces the one held in bannerAdapter.
            bannerAdapter = new CategoryAdapter(
                    newItems,
                    thumbWidth,
                    screenWidth,
                    gridSpacing,
                    gridPadding,
                    excludedPositions,
                    getRegularTypeface(getContext()),
                    getBlackTypeface(getContext()),
                    adsEnabled,
                    memoryClass,
                    getResources(),
                    getActivity().getPackageName(),
                    getActivity(),
                    null,
                    progressView,
                    true,
                    recyclerView);

            showDataOrNoInternetDialog(getContext(), recyclerView, bannerAdapter);
            // Each population adds the listener anew, so the one before goes first.
            recyclerView.clearOnScrollListeners();
            // dy is the vertical change: scrolling down hides the voice button, scrolling up shows
            // it, and zero leaves it as it is.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    try {
                        if (dy > 0) {
                            // Scroll Down
                            try {
                                voiceFab.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (dy < 0) {
                            // Scroll Up
                            try {
                                voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Hides the overlay once the grid is set; if any step above throws, this is skipped,
            // and the overlay stays until onPause or onResume hides it.
            progressView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load favorites
        dataLoaded = true;
        // dataLoaded is set just above even when building the grid failed. Favorites already in
        // the storage list are then dropped, and each of the rest is put under its upper-cased
        // name when that key is free.
        try {
            // The stored list of items
            ArrayList<CategoryItem> loadedItems = contentStore.storage.getItems();

            ArrayList<CategoryItem> favesItems = loadFavorites(); // from SharedPreferences
            if (favesItems != null && favesItems.size() > 0) {
                // check if current favorites list contains an item that is currently loaded
                try {
                    // Stepping i back after a removal re-checks the index the next item moved
                    // into. E.g. for [A, B, C] with A and B stored: A is removed at i 0, B then
                    // sits at 0 and is removed too, which leaves [C].
                    for (int i = 0; i < favesItems.size(); i++) {
                        if (loadedItems.contains(favesItems.get(i))) {
                            // remove it; the next item moves into its place
                            favesItems.remove(i);
                            i--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // store the favorites that are not stored yet
                    for (CategoryItem imageItem : favesItems) {
                        // Keys are upper-cased names, so names that differ only in case share one
                        // slot, and the first one stored keeps it.
                        if (contentStore.storage.hasItem(imageItem.getName().toUpperCase()) == false) {
                            contentStore.storage.putItem(imageItem.getName().toUpperCase(), imageItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("thelistis", contentStore.storage.getItems() != null ? "top " + contentStore.storage.getItems() : "null value ");
            // Writes the storage's items back under "favslist", so afterwards the saved favorites
            // equal the storage list, merged favorites included.
            saveFavorites(contentStore.storage.getItems());
            Log.d("thelistis", "bottom ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
