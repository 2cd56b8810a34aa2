package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import groups.OtherAppsWebClient;
import id.ApiClient;
import nature.sounds.video.relax.R;

/** The assistant page (openAIPage): the app's local web page at its assistant part, its links routed as the home page's. */
public class NewAIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        WebView webView = findViewById(R.id.newHome_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new OtherAppsWebClient(this, this, getSharedPreferences(getPackageName(), MODE_PRIVATE), getPackageName()));
        webView.loadUrl("file:///android_asset/onboarding/newhome.html" + new ApiClient(this, null, null).getUrlParams(this) + "#assistant");
    }
}
