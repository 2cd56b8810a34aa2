/*
 * Shows a bundled HTML page in a WebView and loads it only after a connectivity check. onCreate
 * opens the package-named preferences, builds an ApiClient and calls loadContent. loadContent
 * either calls loadWebPage or shows a retry dialog that repeats the check until a connection
 * appears or Cancel closes this activity. loadWebPage extends the asset URL with ApiClient query
 * parameters, the appName intent extra and a dark flag in night mode. It then configures the
 * WebView and installs an OtherAppsWebClient.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;

import nature.sounds.video.relax.R;

import groups.OtherAppsWebClient;

public class OtherAppsActivity extends AppCompatActivity {
    ApiClient appDataManager;
    WebView webView;
    /**
     * Asset page address; loadWebPage appends the query parameters to this field.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        try {
            // If construction throws, appDataManager stays null, the getUrlParams call in
            // loadWebPage throws into its catch, and no page loads.
            appDataManager = new ApiClient(OtherAppsActivity.this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = findViewById(R.id.newHome_webView);

        loadContent(OtherAppsActivity.this);
    }

    /**
     * Same retry flow as the favorites screen, except that success calls loadWebPage and Cancel
     * finishes this activity. Returns null if building throws.
     */
    private AlertDialog buildRetryDialog(final Context context) {
        AlertDialog dialog;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (isNetworkAvailable(context)) {
                            loadWebPage();
                        } else {
                            buildRetryDialog(context).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * No active network, or one that is not connected, gives false; an exception gives true so
     * loading goes ahead.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                connected = false;
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadContent(final Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebPage();
            } else {
                buildRetryDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebPage() {
        try {
            // A missing appName extra is null, and string concatenation appends it as the text
            // "null".
            String appname = getIntent().getStringExtra("appName");
            // The web client gets the preferences and the app name.
            OtherAppsWebClient webClient = new OtherAppsWebClient(this, OtherAppsActivity.this, prefs,appname);
            url += appDataManager.getUrlParams(OtherAppsActivity.this);

            url += "&appname=" + appname;

            try {
                // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES adds &dark, and an
                // undefined night mode adds nothing.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightMode) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&dark";
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("fafewa", url);

            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Uses cached resources when present and goes to the network only for what the cache
            // lacks.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
