package com.ixnonor.crafts.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The interstitial shown before a category: when it closes, or fails to show, the category's
 * video list opens and a fresh ad is loaded for next time.
 */
public class CategoryAdCallback extends FullScreenContentCallback {
    private final MainActivity mainActivity;
    private final String code;
    private final String name;
    private final boolean tagged;
    private final boolean sliding;

    public CategoryAdCallback(MainActivity mainActivity, String code, String name, boolean tagged, boolean sliding) {
        this.mainActivity = mainActivity;
        this.code = code;
        this.name = name;
        this.tagged = tagged;
        this.sliding = sliding;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        openCategory();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        openCategory();
    }

    private void openCategory() {
        MainActivity.setFirstAdShown(true);
        MainActivity.setInterstitialAd(mainActivity, null);
        MainActivity.setInterstitialLoaded(false);
        mainActivity.openVideoList(code, name, tagged, sliding);
        mainActivity.loadInterstitialAd();
    }
}
