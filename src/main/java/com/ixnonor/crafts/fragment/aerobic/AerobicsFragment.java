/*
 * Shows a bundled HTML page in a WebView when the device reports a network connection. Otherwise
 * it shows a blocking dialog that offers a retry or closes the activity. When the view is created,
 * the status bar is tinted and loadIfConnected either runs setupWebView or builds the
 * no-connection dialog, whose retry button repeats the same check. setupWebView builds the page
 * URL from the asset path plus query parameters, sets the cache mode from a flag on the hosting
 * MainActivity and starts the load. It then requests a category list, saves one randomly chosen
 * category name in the shared preferences named after the package, and logs an analytics event
 * with the saved language.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import nature.sounds.video.relax.R;

import web.WebClient;

import id.ApiClient;

public class AerobicsFragment extends Fragment {
    WebView webView;
    /**
     * Starts as the bundled asset path, and setupWebView appends query parameters to this field in
     * place, so it is read back with them already attached.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * Built in setupWebView from the activity and the shared preferences, and installed as the
     * WebView's client after the load starts.
     */
    WebClient webClient;
    /**
     * Taken from MainActivity's appManager when that is available, otherwise created fresh;
     * fetchRandomCategory uses it, so setupWebView must assign it before that request.
     */
    ApiClient apiHelper;
    /**
     * Null until setupWebView assigns it.
     */
    SharedPreferences prefs = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aerobic, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Sends an asynchronous GET to url. On success it parses the body as a JSON array of objects
     * and saves one entry's "category" value under "randomAerobicCategory". A failed request does
     * nothing, so any value stored earlier stays.
     */
    void fetchRandomCategory(String url) {
        try {
            apiHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try{
                        // getActivity() is null if the fragment has detached before the response
                        // arrives; the outer catch then drops the whole result.
                        SharedPreferences preferences=getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);

                        String responseData = new String(responseBody);
                        JSONArray categories=new JSONArray(responseData);
                        try {
                            int size=categories.length();
                            Random rand = new Random();
                            // nextInt needs a positive bound, so an empty array throws here, the
                            // fallback then fails on index 0 as well, and nothing is stored; with
                            // 5 entries the index is 0 to 4.
                            final int randomIndex = rand.nextInt(size);
                            JSONObject category=categories.getJSONObject(randomIndex);
                            preferences.edit().putString("randomAerobicCategory",category.getString("category")).apply();

                        }catch (Exception e){
                            // Runs when picking or reading the random entry fails, and falls back
                            // to the first entry's category.
                            preferences.edit().putString("randomAerobicCategory",categories.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set on the window for setStatusBarColor to take
     * effect, which is why the flag is added first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window =  getActivity().getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(Color.BLUE);
        // Passes the inflated view along so that setupWebView can find the WebView inside it.
        loadIfConnected(getContext(),view);

    }
    /**
     * Returns true when an active network exists and is connected, and also returns true if the
     * lookup throws, so in that case loading goes ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());

        }catch (Exception e){
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Either loads the page at once or shows the no-connection dialog; any exception, including
     * one from a null dialog when building failed, is logged and swallowed here.
     */
    public void loadIfConnected(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {

                setupWebView(view);

            } else {
                AlertDialog dialog = createNoConnectionDialog(context, view);
                dialog.show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the dialog but does not show it, and back or outside taps cannot dismiss it. Retry
     * runs the connectivity check again and, if still offline, shows a new dialog from this same
     * method, so the loop goes on until a connection appears or the user cancels. Returns null if
     * building throws.
     */
    private AlertDialog createNoConnectionDialog(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog =  new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    AlertDialog retryDialog = createNoConnectionDialog(context, view);
                                    retryDialog.show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel finishes the hosting activity; context must be an Activity,
                            // otherwise the cast fails and the error is only logged.
                            try {
                                ((Activity) context).finish();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }
    /**
     * Must run after the view is inflated, because it looks up the WebView in view. The steps run
     * in order: resolve apiHelper, extend homeUrl, configure and load the WebView, then start the
     * category request, which also needs apiHelper. A failure in the first block skips the rest of
     * that block, but the analytics block still runs.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try {
                // Any failure here, such as a host that is not a MainActivity, falls back to a new
                // ApiClient built with null for its last two arguments.
                apiHelper = ((MainActivity) getActivity()).appManager;
                if (apiHelper == null) {
                    apiHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiClient(getActivity(), null, null);
            }
            homeUrl = homeUrl + apiHelper.getUrlParams(getActivity());
            homeUrl = homeUrl + "&appname=aerobics.workout.weightloss";


            try {
                // Masking uiMode keeps only the night bits; an undefined night mode matches
                // neither case and leaves the URL as it is.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we use a dark theme
                        homeUrl = homeUrl + "&dark";

                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we use the default theme
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webClient = new WebClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                // The loaded page gets JavaScript and DOM storage; if enabling them throws, the
                // error is logged and loading goes on with the default settings.
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the host's adsEnabled flag is set, this load uses the normal cache rules
                // and the flag is cleared, so later setups in the same activity prefer cached
                // content; a host that is not a MainActivity also gets the cache-first mode.
                if (((MainActivity) getActivity()).adsEnabled) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).adsEnabled = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopena", "url: " + homeUrl);

            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);
            // The category list URL joins a fixed endpoint, the static ApiClient.versionCode and
            // the extra parameters from apiHelper.
            String url = "https://videos.example/videos_api/cdn/aerobics.workout.weightloss";
            url = url + "?versionCode=" + ApiClient.versionCode;
            url = url + apiHelper.getExtraParams(getActivity());
            fetchRandomCategory(url);


        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            Bundle bundle = new Bundle();
            // Kept in its own try so the event is logged even when WebView setup failed; the
            // language is "en" when none has been saved.
            SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            bundle.putString("language", preferences.getString("languageset", "en"));
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
            analytics.logEvent("newHomeopened",bundle);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
