/*
 * Shows a list of plans, read from a JSON feed cached in SharedPreferences, in a RecyclerView that
 * is a linear list on phones and a two-column grid otherwise. onViewCreated resets the row lists,
 * starts an interstitial ad load and calls loadDietData. loadDietData shows a retry dialog when
 * offline, fetches when the cache for the current course (or the general list) is empty or was
 * last refreshed on another day, and otherwise draws from the cache. fetchDietList sends the
 * request and at once draws whatever is cached; its success handler stores a changed, non-empty
 * body but draws it only when no cached copy existed before. Every drawing path parses home.plans
 * into DietItem objects, appends matching entries to itemTypes and itemPositions after a fixed
 * header row, and hands the lists to a new adapter in setupAdapter. The methods share the
 * preference keys currentCourseId, dietListJson, dietListJson_<id>, courseDataSeed,
 * courseDataSeed_<id> and courseVisibility.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import nature.sounds.video.relax.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import diet.DietItem;
import diet.DietGridAdapter;
import diet.DietListAdapter;

public class DietListFragment extends Fragment {
    /**
     * Taken from MainActivity.appManager when present, otherwise built here; its buildCommonParams
     * output is appended to the request URL and its getClient() sends the request.
     */
    ApiClient apiClient;
    /**
     * Private preferences file named after the package; assigned in onViewCreated, so every method
     * that reads it must run after that.
     */
    SharedPreferences prefs;
    /**
     * True selects the linear list, false the two-column grid; it stays true when the is_phone
     * resource cannot be read. onConfigurationChanged rereads it, but the layout only changes at
     * the next setupAdapter call.
     */
    boolean isPhone = true;

    RecyclerView dietRecycler;
    /**
     * One DietItem per parsed plan; replaced with an empty list in onViewCreated and only added to
     * after that, so each drawing pass within one view adds to what earlier passes left.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * itemTypes holds one type tag per adapter row: the coursesSelect header tag first, then one
     * newDietData tag per plan. courseNames is scratch space that getCourseNames and
     * getCoursePackageNames both overwrite with the list they return.
     */
    ArrayList<String> itemTypes, courseNames = null;
    /**
     * Parallel to itemTypes: the header row maps to 0 and each plan row to its index in the plans
     * array, so three plans give [0, 0, 1, 2].
     */
    ArrayList<Integer> itemPositions;
    /**
     * Visible while loading; hidden by each path that draws rows and by onFailure before the
     * dialog shows.
     */
    ProgressBar progressBar;

    /**
     * Null until onAdLoaded, and set back to null when a load fails; setupAdapter passes its
     * current value into each new adapter.
     */
    private InterstitialAd interstitialAd;
    /**
     * Stops loadInterstitialAd from requesting again once an ad has loaded; reset to false when a
     * load fails so a later call can retry.
     */
    public boolean adLoaded = false;

    /**
     * The adapter setupAdapter built last in phone mode; kept so onAdLoaded can hand a late ad to
     * an adapter that was created with a null one.
     */
    DietListAdapter linearAdapter;
    /**
     * Grid counterpart of linearAdapter, built when isPhone is false; each setupAdapter call
     * builds only one of the two.
     */
    DietGridAdapter gridAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_diet_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            // Reads the boolean for the current configuration; any failure leaves the default
            // true, i.e. the linear list.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be set before loadDietData and the helpers below, all of which read their keys from
        // here.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The analytics event carries the saved language (default "en") and the package name; any
        // error is printed and the screen still loads.
        try {
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            //Key i.e. language for en = English , hi = Hindi
            params.putString("app_id", getActivity().getPackageName());
            //Key i.e. app_id , value package name of your app
            FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A view made again for the same fragment (back from the back stack) starts its rows anew.
        dietItems = new ArrayList<>();
        // Reset before any load, because every drawing path appends to these lists instead of
        // replacing them.
        itemTypes = new ArrayList<>();
        itemPositions = new ArrayList<>();

        // Row 0 is the header tag with position 0; in grid mode setupAdapter's span lookup gives
        // position 0 both columns.
        itemTypes.add("coursesSelect");
        itemPositions.add(0);

        progressBar = view.findViewById(R.id.dietListProgress);
        dietRecycler = view.findViewById(R.id.dietListRv);

        try {
            // Reuses the activity's client when the host is a MainActivity with a non-null
            // appManager; a different host raises ClassCastException and, like a null appManager,
            // leads to a new client.
            apiClient = ((MainActivity) getActivity()).appManager;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }

        // The ad load runs alongside the data load; whichever finishes first, the adapter gets the
        // ad, either through its constructor or through onAdLoaded.
        loadInterstitialAd();

        // Chooses between the no-connection dialog, a network fetch and the cache, using the
        // activity as context.
        loadDietData(getActivity());
    }

    /**
     * Reads courseVisibility, a JSON array of objects, and returns their package_name values in
     * array order; returns null when the value is missing, is "[]", is not valid JSON, or any
     * entry lacks package_name. Example: [{"name":"A","package_name":"p.a"}] gives ["p.a"].
     */
    public ArrayList<String> getCoursePackageNames() {
        try {
            String newSeriesList = prefs.getString("courseVisibility", "");

            if (newSeriesList.equals("") || newSeriesList.equals("[]")) {

                return null;


            } else {

                // Invalid JSON text throws here, and the catch below turns that into null.
                JSONArray seriesArray = new JSONArray(newSeriesList);

                courseNames = new ArrayList<>();

                for (int i = 0; i < seriesArray.length(); i++) {

                    // add(i, ...) on a list of size i appends, so the result keeps array order.
                    courseNames.add(i, seriesArray.getJSONObject(i).getString("package_name"));
                }

                return courseNames;
            }

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same parsing as getCoursePackageNames but collects the name values; when both succeed they
     * walk the array in the same order, so index i in each list comes from the same entry, e.g.
     * the example above gives ["A"] here.
     */
    public ArrayList<String> getCourseNames() {
        try {
            String newSeriesList = prefs.getString("courseVisibility", "");

            if (newSeriesList.equals("") || newSeriesList.equals("[]")) {

                return null;


            } else {

                JSONArray seriesArray = new JSONArray(newSeriesList);

                courseNames = new ArrayList<>();

                for (int i = 0; i < seriesArray.length(); i++) {

                    courseNames.add(i, seriesArray.getJSONObject(i).getString("name"));
                }

                return courseNames;
            }

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Builds the request URL, starts an asynchronous GET, and then draws from the cache without
     * waiting for the response; the success path later draws only if the matching cache key was
     * empty before. Every error is printed and swallowed.
     */
    public void fetchDietList() {
        try {

            // The common parameters from apiClient follow page and type; a non-empty course id is
            // added as appname.
            String url = "https://api.example/app-console/get-learn-series-api.php?page=home" + "&type=home" + apiClient.buildCommonParams(getActivity());

            if (!prefs.getString("currentCourseId", "").equals("")) {
                url += "&appname=" + prefs.getString("currentCourseId", "");
            }

            Log.d("newbasevalues", "url: " + url);

            try {

                // After a failed request the screen keeps what populateFromCache drew. With
                // nothing drawn, onFailure swaps the progress bar for the retry dialog.
                apiClient.getClient().get(url, new AsyncHttpResponseHandler() {
                    // Bodies that are empty, equal to "[]" or identical to the stored copy are
                    // ignored, so an unchanged list leaves the screen and preferences as they
                    // were.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {

                            // Decoded with the platform default charset.
                            String response = new String(responseBody);

                            // Course path: the body is compared with, and stored under,
                            // dietListJson_<id>.
                            if (!prefs.getString("currentCourseId", "").equals("")) {


                                if (!response.equals("") && !response.equals("[]")) {
                                    if (!response.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {
                                        // Data has changed, update the data inside data list
                                        try {
                                            Log.d("afawefaw", "before dietListJson top");
                                            Log.d("afawefaw", "before dietListJson id: " + "dietListJson_" + prefs.getString("currentCourseId", ""));
                                            // First fetch for this course: store the body, then
                                            // parse and draw it. When a copy already existed, the
                                            // else branch only overwrites it, and the new data
                                            // appears the next time the cache is read.
                                            if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                // apply() updates the in-memory preferences at once,
                                                // so the read a few lines down already returns this
                                                // body.
                                                prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();

                                                Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));

                                                // Expects the shape {"home":{"plans":[...]}}; any
                                                // other shape throws JSONException, caught below,
                                                // and nothing is drawn.
                                                JSONArray plans = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");


                                                for (int i = 0; i < plans.length(); i++) {
                                                    // a broken entry is skipped, the rest of the list still loads
                                                    try {
                                                        ArrayList<String> myKetoWeekGoalsList = new ArrayList<>();

                                                        // Missing fields become empty strings rather than
                                                        // errors; summary and description both come from the
                                                        // description field.
                                                        String ketoName = "";
                                                        if (plans.getJSONObject(i).has("name")) {
                                                            ketoName = plans.getJSONObject(i).getString("name");
                                                        }

                                                        String package_name = "";
                                                        if (plans.getJSONObject(i).has("package_name")) {
                                                            package_name = plans.getJSONObject(i).getString("package_name");
                                                        }

                                                        String ketoImageUrl = "";
                                                        if (plans.getJSONObject(i).has("coverImage")) {
                                                            ketoImageUrl = plans.getJSONObject(i).getString("coverImage");
                                                        }

                                                        String description = "";
                                                        if (plans.getJSONObject(i).has("description")) {
                                                            description = plans.getJSONObject(i).getString("description");
                                                        }

                                                        String summary = "";
                                                        if (plans.getJSONObject(i).has("description")) {
                                                            summary = plans.getJSONObject(i).getString("description");
                                                        }

                                                        String quote = "";
                                                        if (plans.getJSONObject(i).has("quote")) {
                                                            quote = plans.getJSONObject(i).getString("quote");
                                                        }
                                                        //ketoGoals

                                                        if (plans.getJSONObject(i).has("goals")) {

                                                            // A goal that cannot be read as a string is printed
                                                            // and left out.
                                                            JSONArray ketoWeekGoals = plans.getJSONObject(i).getJSONArray("goals");
                                                            for (int j = 0; j < ketoWeekGoals.length(); j++) {
                                                                try {
                                                                    myKetoWeekGoalsList
                                                                            .add(j, ketoWeekGoals.getString(j));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        String category;
                                                        try {
                                                            Random randomGenerator = new Random();
                                                            category = "";

                                                            // nextInt(6) yields 0 to 5; 1 to 4 pick their own
                                                            // labels while 0 and 5 both fall to trending, so
                                                            // trending comes up 2 times in 6. The label is drawn
                                                            // afresh on each parse, so a plan can show a
                                                            // different label each time the list is built.
                                                            switch (randomGenerator.nextInt(6)) {
                                                                case 1:
                                                                    category = getActivity().getResources().getString(R.string.featured);
                                                                    break;
                                                                case 2:
                                                                    category = getActivity().getResources().getString(R.string.our_favorites);
                                                                    break;
                                                                case 3:
                                                                    category = getActivity().getResources().getString(R.string.try_something_new);
                                                                    break;
                                                                case 4:
                                                                    category = getActivity().getResources().getString(R.string.newly_added);
                                                                    break;
                                                                default:
                                                                    category = getActivity().getResources().getString(R.string.trending);
                                                                    break;
                                                            }
                                                        } catch (Exception e) {
                                                            // getActivity() is null once the fragment is
                                                            // detached; the resulting exception lands here and
                                                            // leaves the label empty.
                                                            Log.d("grher", "error: " + e.getMessage());
                                                            e.printStackTrace();
                                                            category = "";
                                                        }

                                                        // Each drawn plan adds one newDietData tag and its
                                                        // plan index after the header row, so plans 0 and 1
                                                        // yield itemPositions [0, 0, 1].
                                                        itemTypes.add("newDietData");
                                                        itemPositions.add(i);
                                                        dietItems.add(new DietItem(ketoName, package_name, ketoImageUrl, description, category, summary, quote, myKetoWeekGoalsList,
                                                                plans.getJSONObject(i).toString()));

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // Hide the spinner and build a fresh adapter over
                                                // the whole accumulated list.
                                                progressBar.setVisibility(View.GONE);
                                                setupAdapter(dietItems);

                                            } else {
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", response).apply();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } else {


                                // No-course path: the body is compared with, and stored under, the
                                // general dietListJson key.
                                if (!response.equals("") && !response.equals("[]")) {
                                    if (!response.equals(prefs.getString("dietListJson", ""))) {
                                        try {

                                            // A general list is already cached, so the new body is
                                            // only stored; the screen keeps the copy
                                            // populateFromCache drew.
                                            if (!prefs.getString("dietListJson", "").equals("")) {
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", response).apply();
                                                }
                                            } else {
                                                //data has been fetched now it will populate list
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    if (!prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                        prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), response).apply();
                                                    } else {
                                                        prefs.edit().putString("dietListJson", response).apply();

                                                    }
                                                } else {
                                                    prefs.edit().putString("dietListJson", response).apply();
                                                }

                                                // Reads back the body just stored; the key depends
                                                // on whether a course id is set.
                                                JSONArray ketoPlans;
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    ketoPlans = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                                                } else {
                                                    ketoPlans = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");

                                                }


                                                // This loop has no per-entry try, so a malformed
                                                // entry throws to the catches below and setupAdapter
                                                // is not reached for this response.
                                                for (int counter = 0; counter < ketoPlans.length(); counter++) {
                                                    ArrayList<String> myKetoWeekGoalsList = new ArrayList<>();

                                                    String ketoName = "";
                                                    if (ketoPlans.getJSONObject(counter).has("name")) {
                                                        ketoName = ketoPlans.getJSONObject(counter).getString("name");
                                                    }

                                                    String package_name = "";
                                                    if (ketoPlans.getJSONObject(counter).has("package_name")) {
                                                        package_name = ketoPlans.getJSONObject(counter).getString("package_name");
                                                    }

                                                    String ketoImageUrl = "";
                                                    if (ketoPlans.getJSONObject(counter).has("coverImage")) {
                                                        ketoImageUrl = ketoPlans.getJSONObject(counter).getString("coverImage");
                                                    }

                                                    String description = "";
                                                    if (ketoPlans.getJSONObject(counter).has("description")) {
                                                        description = ketoPlans.getJSONObject(counter).getString("description");
                                                    }

                                                    String summary = "";
                                                    if (ketoPlans.getJSONObject(counter).has("description")) {
                                                        summary = ketoPlans.getJSONObject(counter).getString("description");
                                                    }
                                                    String quote = "";
                                                    if (ketoPlans.getJSONObject(counter).has("quote")) {
                                                        quote = ketoPlans.getJSONObject(counter).getString("quote");
                                                    }

                                                    //ketoGoals

                                                    if (ketoPlans.getJSONObject(counter).has("goals")) {

                                                        JSONArray ketoWeekGoals = ketoPlans.getJSONObject(counter).getJSONArray("goals");
                                                        for (int k = 0; k < ketoWeekGoals.length(); k++) {
                                                            try {
                                                                myKetoWeekGoalsList
                                                                        .add(k, ketoWeekGoals.getString(k));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    String category;
                                                    try {
                                                        Random randomGenerator = new Random();
                                                        category = "";

                                                        // Same label draw as in the course branch; here
                                                        // getContext() supplies the resources.
                                                        switch (randomGenerator.nextInt(6)) {
                                                            case 1:
                                                                category = getContext().getResources().getString(R.string.featured);
                                                                break;
                                                            case 2:
                                                                category = getContext().getResources().getString(R.string.our_favorites);
                                                                break;
                                                            case 3:
                                                                category = getContext().getResources().getString(R.string.try_something_new);
                                                                break;
                                                            case 4:
                                                                category = getContext().getResources().getString(R.string.newly_added);
                                                                break;
                                                            default:
                                                                category = getContext().getResources().getString(R.string.trending);
                                                                break;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        category = "";
                                                    }

                                                    itemTypes.add("newDietData");
                                                    itemPositions.add(counter);
                                                    dietItems.add(new DietItem(ketoName, package_name, ketoImageUrl, description, category, summary, quote, myKetoWeekGoalsList,
                                                            ketoPlans.getJSONObject(counter).toString()));

                                                }


                                                progressBar.setVisibility(View.GONE);
                                                setupAdapter(dietItems);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }

                        } catch (Exception e) {
                            // Catches anything else from parsing or drawing, such as a detached
                            // fragment's null activity, so exceptions stay inside the callback.
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] messageBody, Throwable e) {
                        try {
                            if (dietItems.isEmpty()) {
                                progressBar.setVisibility(View.GONE);
                                // A detached fragment has no activity; the exception is caught
                                // below and no dialog appears.
                                buildNoConnectionDialog(getActivity()).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs right after the request is queued, so a cached list appears without waiting for
            // the network; with no matching cache it draws nothing and the spinner stays until a
            // response arrives.
            populateFromCache();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports whether the active network is connected; no active network gives false, while any
     * exception, such as a null context, gives true so loading is attempted anyway.
     */
    public boolean isNetworkAvailable(final Context mcontext) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void loadInterstitialAd() {
        try {
            // Requests an interstitial unless one has already loaded; adLoaded is only set in the
            // callback below.
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                String ketoInterstitialId = getResources().getString(R.string.interstitial_ad_id);
                // The load is asynchronous; the result arrives in the callback below.
                InterstitialAd.load(getActivity(), ketoInterstitialId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // interstitialAd stays null until an ad is loaded.
                                interstitialAd = ad;
                                // Adapters built before the ad arrived got a null ad in their
                                // constructor, so the ad is handed to whichever adapter objects
                                // exist now.
                                if (linearAdapter != null) {
                                    linearAdapter.setInterstitialAd(ad);
                                }
                                if(gridAdapter != null) {
                                    gridAdapter.setInterstitialAd(ad);
                                }
                                // Set after the adapters have the ad, so later calls to
                                // loadInterstitialAd send no new request.
                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                // Adapters built after this receive null; adLoaded false lets the
                                // next loadInterstitialAd call try again.
                                interstitialAd = null;
                                adLoaded = false;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline shows the dialog. Online, a set course id selects the per-course keys, otherwise the
     * general ones: an empty cache fetches, a cache whose seed is not today's date records today
     * and fetches, and a same-day cache is drawn without the network. The dialog's retry button
     * repeats this tree.
     */
    public void loadDietData(final Context mcontext) {
        try {
            if (isNetworkAvailable(mcontext)) {
                // device connected to internet
                if (!prefs.getString("currentCourseId", "").equals("")) {

                    // An empty per-course cache means this course has not been fetched yet, so the
                    // seed date is not checked.
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        //not yet previously fetched
                        fetchDietList();
                    } else {
                        try {
                            Date c = Calendar.getInstance().getTime();
                            // Day, month abbreviation and year, so the comparison is by calendar
                            // day only; the month text follows the default locale, so a locale
                            // change also counts as a new day.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);

                            // Each course keeps its own "courseDataSeed_<id>", apart from the
                            // no-course path's courseDataSeed, so each list is refreshed once a day.
                            if (!prefs.getString("courseDataSeed_" + prefs.getString("currentCourseId", ""), "").equals(formattedDate)) {
                                //it means this is the first time fetching for the new day
                                prefs.edit().putString("courseDataSeed_" + prefs.getString("currentCourseId", ""), formattedDate).apply();

                                // The seed is written before the fetch, so a failed fetch still
                                // counts as today's refresh and later loads today read the cache
                                // instead.
                                fetchDietList();

                            } else {
                                //it means its not the first time fetching diet list for the day
                                //use dietListJson for populating
                                populateFromCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    // No course selected: mirrors the course path with dietListJson and
                    // courseDataSeed.
                    if (prefs.getString("dietListJson", "").equals("")) {
                        //not yet previously fetched
                        fetchDietList();
                    } else {
                        try {
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);

                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                //it means this is the first time fetching for the new day
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                // As in the course path, the day is recorded before the request is
                                // sent.
                                fetchDietList();

                            } else {
                                //it means its not the first time fetching diet list for the day
                                //use dietListJson for populating
                                populateFromCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            } else {

                // buildNoConnectionDialog returns null if building failed; calling show() on it
                // then throws, and the catch below prints it.
                buildNoConnectionDialog(mcontext).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss. Retry reruns the
     * loadDietData decision tree with this dialog's context and opens a new dialog if still
     * offline; Cancel leaves for the home screen. Returns null if any building step throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                // Kept in step with loadDietData; a change to the fetch or cache
                                // rules there must be made here too.
                                if (isNetworkAvailable(context)) {
                                    // device connected to internet
                                    if (!prefs.getString("currentCourseId", "").equals("")) {

                                        if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            //not yet previously fetched
                                            fetchDietList();
                                        } else {
                                            try {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);

                                                if (!prefs.getString("courseDataSeed_" + prefs.getString("currentCourseId", ""), "").equals(formattedDate)) {
                                                    //it means this is the first time fetching for the new day
                                                    prefs.edit().putString("courseDataSeed_" + prefs.getString("currentCourseId", ""), formattedDate).apply();

                                                    fetchDietList();

                                                } else {
                                                    //it means its not the first time fetching diet list for the day
                                                    //use dietListJson for populating
                                                    populateFromCache();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else {

                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            //not yet previously fetched
                                            fetchDietList();
                                        } else {
                                            try {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);

                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    //it means this is the first time fetching for the new day
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();

                                                    fetchDietList();

                                                } else {
                                                    //it means its not the first time fetching diet list for the day
                                                    //use dietListJson for populating
                                                    populateFromCache();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }


                                    }

                                } else {

                                    // Each failed retry shows a new dialog; the old one has
                                    // already closed on the button press.
                                    buildNoConnectionDialog(context).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Navigates MainActivity's navController to the home destination;
                                // a different host activity or a missing view throws and is
                                // printed without affecting the dismissal.
                                try {

                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);

                                    // The bottom bar is set to the same destination so its
                                    // highlighted tab matches the screen shown.
                                    BottomNavigationView navView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // create() only builds the dialog; callers call show().
            alertDialog = alertDialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    public void populateFromCache() {

        // Without a course the general "dietListJson" key must be non-empty, or nothing is drawn.
        // When a course is selected but its own key is empty, nothing is drawn and there is no
        // fallback to the general list.
        if (prefs.getString("currentCourseId", "").equals("") && prefs.getString("dietListJson", "").equals("")) {
            Log.d("dietitem", " empty ");

        } else {
            // Parses the cached home.plans for the current course, or the general list, and draws
            // every plan. There is no per-entry try, so one malformed entry ends the pass in the
            // outer catch without drawing.
            try {


                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (!prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        JSONArray plans = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                        for (int i = 0; i < plans.length(); i++) {
                            ArrayList<String> myKetoWeekGoalsList = new ArrayList<>();

                            String ketoName = "";
                            if (plans.getJSONObject(i).has("name")) {
                                ketoName = plans.getJSONObject(i).getString("name");
                            }

                            String package_name = "";
                            if (plans.getJSONObject(i).has("package_name")) {
                                package_name = plans.getJSONObject(i).getString("package_name");
                            }

                            String ketoImageUrl = "";
                            if (plans.getJSONObject(i).has("coverImage")) {
                                ketoImageUrl = plans.getJSONObject(i).getString("coverImage");
                            }

                            String description = "";
                            if (plans.getJSONObject(i).has("description")) {
                                description = plans.getJSONObject(i).getString("description");
                            }

                            String summary = "";
                            if (plans.getJSONObject(i).has("description")) {
                                summary = plans.getJSONObject(i).getString("description");
                            }

                            String quote = "";
                            if (plans.getJSONObject(i).has("quote")) {
                                quote = plans.getJSONObject(i).getString("quote");
                            }
                            //ketoGoals

                            if (plans.getJSONObject(i).has("goals")) {

                                JSONArray ketoWeekGoals = plans.getJSONObject(i).getJSONArray("goals");
                                for (int j = 0; j < ketoWeekGoals.length(); j++) {
                                    try {
                                        myKetoWeekGoalsList
                                                .add(j, ketoWeekGoals.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String category;
                            try {
                                Random randomGenerator = new Random();
                                category = "";

                                switch (randomGenerator.nextInt(6)) {
                                    case 1:
                                        category = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        category = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        category = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        category = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        category = getContext().getResources().getString(R.string.trending);
                                        break;
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                category = "";
                            }

                            itemTypes.add("newDietData");
                            itemPositions.add(i);
                            // add(i, ...) places plan i at index i; on an empty list that equals
                            // appending, but with old items [a, b, c] already present, plans x and
                            // y give [x, y, a, b, c] while itemTypes and itemPositions are
                            // appended at the end.
                            dietItems.add(i, new DietItem(ketoName, package_name, ketoImageUrl, description, category, summary, quote, myKetoWeekGoalsList,
                                    plans.getJSONObject(i).toString()));

                        }


                        progressBar.setVisibility(View.GONE);
                        setupAdapter(dietItems);

                    }
                } else {
                    // Reached only when no course is set and the general key is non-empty, per the
                    // first check in this method.
                    JSONArray plans = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");

                    for (int i = 0; i < plans.length(); i++) {
                        ArrayList<String> myKetoWeekGoalsList = new ArrayList<>();

                        String ketoName = "";
                        if (plans.getJSONObject(i).has("name")) {
                            ketoName = plans.getJSONObject(i).getString("name");
                        }

                        String package_name = "";
                        if (plans.getJSONObject(i).has("package_name")) {
                            package_name = plans.getJSONObject(i).getString("package_name");
                        }

                        String ketoImageUrl = "";
                        if (plans.getJSONObject(i).has("coverImage")) {
                            ketoImageUrl = plans.getJSONObject(i).getString("coverImage");
                        }

                        String description = "";
                        if (plans.getJSONObject(i).has("description")) {
                            description = plans.getJSONObject(i).getString("description");
                        }

                        String summary = "";
                        if (plans.getJSONObject(i).has("description")) {
                            summary = plans.getJSONObject(i).getString("description");
                        }

                        String quote = "";
                        if (plans.getJSONObject(i).has("quote")) {
                            quote = plans.getJSONObject(i).getString("quote");
                        }
                        //ketoGoals

                        if (plans.getJSONObject(i).has("goals")) {

                            JSONArray ketoWeekGoals = plans.getJSONObject(i).getJSONArray("goals");
                            for (int j = 0; j < ketoWeekGoals.length(); j++) {
                                try {
                                    myKetoWeekGoalsList
                                            .add(j, ketoWeekGoals.getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        String category;
                        try {
                            Random randomGenerator = new Random();
                            category = "";

                            switch (randomGenerator.nextInt(6)) {
                                case 1:
                                    category = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    category = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    category = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    category = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    category = getContext().getResources().getString(R.string.trending);
                                    break;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            category = "";
                        }

                        itemTypes.add("newDietData");
                        itemPositions.add(i);
                        dietItems.add(i, new DietItem(ketoName, package_name, ketoImageUrl, description, category, summary, quote, myKetoWeekGoalsList,
                                plans.getJSONObject(i).toString()));

                    }

                    progressBar.setVisibility(View.GONE);
                    setupAdapter(dietItems);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a new layout manager and adapter on each call, rereading courseVisibility through the
     * two getters; the adapter receives the fragment's own itemTypes and itemPositions references
     * along with the item list.
     */
    public void setupAdapter(ArrayList<DietItem> diets) {
        int cacheSize = 20;
        // Keeps up to 20 off-screen rows bound, so they are not rebound when scrolled back into
        // view.
        dietRecycler.setItemViewCacheSize(cacheSize);
        dietRecycler.setDrawingCacheEnabled(true);
        dietRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.Adapter adapter;

        if (isPhone) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            dietRecycler.setLayoutManager(linearLayoutManager);

            // Arguments include the current interstitialAd, null until an ad has loaded, and the
            // course names and package names, each null when courseVisibility is empty or
            // unreadable.
            linearAdapter = new DietListAdapter(getActivity(), (getActivity()), diets, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), DietListFragment.this, itemTypes, itemPositions);
            adapter = linearAdapter;
        } else {

            // Two columns; the span lookup gives position 0, the header row, both columns and each
            // plan row one, so plans fill the grid two per line from position 1.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(position == 0){
                        return 2;
                    }
                    return 1; // Return the span size for other positions
                }
            });
            dietRecycler.setLayoutManager(gridLayoutManager);

            gridAdapter = new DietGridAdapter(getActivity(), (getActivity()), diets, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), DietListFragment.this, itemTypes, itemPositions);
            adapter = gridAdapter;
        }

        // Replacing the adapter makes the recycler bind its rows again from the lists passed in.
        dietRecycler.setAdapter(adapter);


    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            // Rereads is_phone for the new configuration; the recycler keeps its current layout
            // until setupAdapter runs again.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
