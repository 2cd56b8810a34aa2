/*
 * Full-screen page that shows either the privacy policy or the terms of use in a
 * JavaScript-enabled WebView, chosen by which string extra the intent carries. Each URL is built
 * from a base address, query parameters from ApiClient and the app title. Loading goes through a
 * connectivity check: when offline, a non-cancelable dialog offers retry, which reloads or shows a
 * fresh dialog, or cancel, which finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;
import nature.sounds.video.relax.R;

public class PrivacyAndTerms extends AppCompatActivity {
    /**
     * Builds the no-connection dialog without showing it; on any builder failure it returns null,
     * and the caller's show call then throws inside the caller's own try.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final String url,
                                                  final WebView webView) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry checks connectivity again; while still offline, each tap
                                // builds and shows a new dialog, since the tapped one is dismissed
                                // by its button.
                                if (isOnline(context)) {
                                    webView.loadUrl(url);
                                } else {
                                    createNoConnectionDialog(context, url, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requires the context to be an Activity; otherwise the cast fails,
                            // the error is printed and nothing is finished, with the dialog
                            // already closed.
                            try {
                                ((Activity)context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog = alertDialogBuilder.create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return alertDialog;
    }

    public boolean isOnline(Context context) {
        // Starts true and becomes false only when the active network is missing or not connected.
        boolean isOnline = true;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (!(networkInfo != null && networkInfo.isConnected())) {
                isOnline = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If we can't determine network status, proceed optimistically
        return isOnline;
    }

    public void loadUrlIfOnline(WebView webView, String url, Context context) {
        try {
            // Logs every URL about to be loaded, whether or not the device is online.
            Log.d("theur", url);
            if (isOnline(context)) {
                webView.loadUrl(url);
            } else {
                createNoConnectionDialog(context, url, webView).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);

        WebView privacyAndTermsWebview = findViewById(R.id.privacyandtermsWebview);
        Intent intent = getIntent();
        WebSettings contentSetting = privacyAndTermsWebview.getSettings();
        contentSetting.setJavaScriptEnabled(true);

        String termsUrl;
        String privacyUrl;

        try {
            // The result of getUrlParams is appended directly to the base address, and apptitle is
            // joined after it with an ampersand.
            ApiClient apiClient = new ApiClient(this, null, null);
            termsUrl = "https://apps.example/wellness/terms.php" + apiClient.getUrlParams(this)
                    + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://apps.example/wellness/privacy.php" + apiClient.getUrlParams(this)
                    + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception ex) {
            // If ApiClient construction or its parameters throw, both URLs fall back to a query
            // carrying only apptitle.
            termsUrl = "https://apps.example/wellness/terms.php" + "?apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://apps.example/wellness/privacy.php" + "?apptitle=" + getResources().getString(R.string.app_name2);

            ex.printStackTrace();
        }

        // Both extras may be present: the privacy page is requested first and the terms page
        // second, so the WebView ends on terms.
        if (intent.getStringExtra("privacy") != null) {
            loadUrlIfOnline(privacyAndTermsWebview, privacyUrl, this);
        }

        if (intent.getStringExtra("termsofuse") != null) {
            loadUrlIfOnline(privacyAndTermsWebview, termsUrl, this);
        }
    }


}
