/*
 * Shows the weight page from bundled HTML assets in a WebView, choosing between an onboarding page
 * and a change page from the boolean intent extra showPlanData. onCreate builds both URLs from the
 * same asset path and the query string ApiClient returns, then passes one of them to
 * loadUrlOrShowDialog. That method loads the URL only when isNetworkAvailable reports a
 * connection. Otherwise buildRetryDialog shows a dialog whose Retry button checks again and then
 * either loads the same URL or shows a fresh dialog. Its Cancel button finishes the activity.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;
import nature.sounds.video.relax.R;
import web.WebClient;

public class UserWeightActivity extends AppCompatActivity {

    WebView webView;
    ApiClient urlHelper;
    /**
     * Read once in onCreate: true selects the change page, while false or a missing extra selects
     * the onboarding page.
     */
    boolean showPlanData;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weight);

        SharedPreferences prefs = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        urlHelper = new ApiClient(this, null, null);
        webView =  findViewById(R.id.weightWebview);
        showPlanData = getIntent().getBooleanExtra("showPlanData", false);

        WebSettings webSettings = webView.getSettings();
        // Both settings are applied before the first loadUrl, so the first page load already runs
        // with JavaScript and DOM storage on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        WebClient webViewClient = new WebClient(this, this, prefs, "");
        webView.setWebViewClient(webViewClient);

        // The onboarding URL carries only the ApiClient query string, the appname parameter and
        // pageType=onboarding; it gets no stored plan and no fragment.
        String urlOnboarding = "file:///android_asset/onboarding/weight.html?" +
                urlHelper.getQueryParams(this)+ "&appname=keto.weightloss.diet.plan";
        urlOnboarding = urlOnboarding + "&pageType=onboarding";

        String url = "file:///android_asset/onboarding/weight.html?" +
                urlHelper.getQueryParams(this)+ "&appname=keto.weightloss.diet.plan";

        url = url + "&pageType=change";

        // The stored plan is appended only when prefsPlan is non-empty, and it is appended exactly
        // as stored, so a value abc makes the change URL end in &pageType=change&prefs=abc#change.
        if (!prefs.getString("prefsPlan", "").equals("")){
            url = url + "&prefs=";
            url = url + prefs.getString("prefsPlan", "");
        }
        // The #change fragment has to come after every query parameter, so it must stay the last
        // thing appended.
        url = url + "#change";

        Log.d("weightWebview", "" + url);

        if (showPlanData){   //user change weight
            loadUrlOrShowDialog(webView, url, this);
        }else {   //user onboarding
            loadUrlOrShowDialog(webView, urlOnboarding, this);
        }

    }

    /**
     * Returns null if building the dialog throws. setCancelable(false) blocks dismissal by back
     * press or outside touch, so the user must choose Retry or Cancel.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url, final WebView webView) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Each Retry tap checks connectivity again; while the device is
                                // still offline a new dialog is built and shown, so the prompt
                                // repeats until the network returns or the user cancels.
                                if (isNetworkAvailable(context)) {
                                    webView.loadUrl(url);
                                } else {
                                    //build and show dialog
                                    buildRetryDialog(context, url, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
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
        return alertDialog;
    }

    /**
     * Reports a connection only when an active network exists and is connected; if the lookup
     * itself throws, it returns true so the load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Performs the same check-then-load step as the Retry button; any exception, including one
     * from building or showing the dialog, is printed and swallowed.
     */
    public void loadUrlOrShowDialog(final WebView webView, final String url, final Context context) {
        try {
            if (isNetworkAvailable(context)) {
                webView.loadUrl(url);
            } else {
                //build and show dialog
                buildRetryDialog(context, url, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
