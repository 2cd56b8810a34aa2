/*
 * Shows a home screen whose main content is a local HTML page in a WebView, with an assistant
 * image and a voice button layered over it. onViewCreated picks the assistant view by package name
 * and wires click handlers that log an analytics event before starting another activity. It then
 * calls loadWebViewOrShowDialog, which runs initWebView only when a network is reported.
 * initWebView builds the page URL from ApiClient parameters and preference flags, sets caching,
 * loads the page and starts fetchRandomCategory, which stores one random category name in shared
 * preferences. The prefs field set in onViewCreated is read by the scroll listener and
 * initWebView, so both rely on onViewCreated running first.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.util.Random;

import nature.sounds.video.relax.R;

import org.json.JSONArray;

import web.HomeWebViewClient;

/**
 * Expects to be hosted by MainActivity. initWebView and the cancel button of the no-network dialog
 * cast getActivity() to it, and each of those casts sits in a try whose catch either falls back or
 * only logs.
 */
public class NewHome extends Fragment {
    WebView webView;
    /**
     * Page shown in the WebView. initWebView rebuilds it from this asset path, then appends
     * ApiClient parameters and flags.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    HomeWebViewClient webClient;
    /**
     * Null until onViewCreated assigns it. The scroll listener, the assistant click handler and
     * initWebView all read it afterwards.
     */
    SharedPreferences prefs = null;
    ImageView assistantImage;
    /**
     * Either the activity's shared ApiClient or a new one. fetchRandomCategory calls getHttpClient
     * on it, so initWebView must assign it before that call.
     */
    ApiClient urlHelper;
    /**
     * Hidden on scroll down and shown on scroll up by the listener in initWebView; that listener
     * checks for null, since the view lookup happens inside a try.
     */
    public FloatingActionButton voiceFab;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Window window = getActivity().getWindow();

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint the status bar
        // colour set just below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.BLUE);

        // Preferences file named after the package. The voice button handler and
        // fetchRandomCategory reopen this same file by name rather than using the field.
        prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);

        // Chooses one of four image views by package name: three specific packages each get their
        // own view id, and any other package falls through to the default assistantImageView.
        assistantImage = view.findViewById(getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                ? R.id.assistantImageViewHair : getActivity().getPackageName().equals("beauty.skin.care.app")
                ? R.id.assistantImageViewBeauty : getActivity().getPackageName().equals("learn.all.anime.drawing")
                ? R.id.assistantImageViewAnime
                : R.id.assistantImageView);

        try {
            // Visible when showAssistant is true (it defaults to false), or always for the first
            // two packages. Scrolling up reapplies this same test before showing the image again.
            if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImage.setVisibility(View.VISIBLE);
            } else {
                assistantImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three branches by package name: the first two packages log an event and open
        // NewAIActivity, the third logs and opens AnimeGeneratorActivity, and every other package
        // goes through onAssistantClicked, which checks the network first.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    // Analytics and navigation each sit in their own try, so a failed log never
                    // blocks the screen change.
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        mFirebaseAnalytics.logEvent("SparkleAssistantOpened", params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(requireContext(), NewAIActivity.class);
                        // The openAIPage extra is set to true on the intent for NewAIActivity.
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        mFirebaseAnalytics.logEvent("AnimeGeneratorAssistantOpened", params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    try {
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        onAssistantClicked(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Any package name containing kids starts with the button hidden.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Bundle params = new Bundle();
                        // A local prefs that shadows the field; it reads the same preferences
                        // file.
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        params.putString("language", prefs.getString("languageset", "en"));
                        params.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        mFirebaseAnalytics.logEvent("searchButtonClickHome", params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        // Passes searchFragment as true to SecondMainActivity.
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

        // Called last so that assistantImage, voiceFab and prefs are already set when the scroll
        // listener inside initWebView uses them.
        loadWebViewOrShowDialog(getContext(), view);
    }
    /**
     * Configures and loads the WebView. It runs from onViewCreated and again from the retry button
     * of the no-network dialog. Everything up to the category fetch shares one try, so an early
     * failure skips loading the page, while the analytics event at the end is still attempted.
     */
    private void initWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {

              webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Scrolling down hides the button and plays push_down_out on the assistant
                        // before setting it GONE. Scrolling up shows the button and the assistant,
                        // but only if the setup condition still holds. Equal positions, such as a
                        // horizontal-only scroll, change nothing.
                        if (scrollY > oldScrollY) {
                            //Hide Remy
                            try {
                                if (voiceFab != null) {

                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (assistantImage.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(
                                            getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(animation);
                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            //Show Remy
                            try {

                                if (voiceFab != null) {

                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Reuses the activity's appManager when it is set. If it is null, or the host is
                // not MainActivity so the cast throws, a new ApiClient is built with null for its
                // other two arguments.
                if (((MainActivity) getActivity()).appManager == null)
                    urlHelper = new ApiClient(getActivity(), null, null);
                else
                    urlHelper = ((MainActivity) getActivity()).appManager;
            } catch (Exception e) {
                urlHelper = new ApiClient(getActivity(), null, null);
            }

            // Reset before appending, so a second call from the retry button rebuilds the URL
            // instead of extending the previous one.
            url = "file:///android_asset/onboarding/newhome.html";
            url = url + urlHelper.getUrlParams(getActivity());

            try {
                int currentNightMode;
                // Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES changes the
                // URL; UI_MODE_NIGHT_UNDEFINED matches no case and leaves it unchanged.
                currentNightMode = this.getResources()
                        .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        url = url + "&" + "dark";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings settings = webView.getSettings();

            try {
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                // Cache first is the default here; the next block may replace it.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reload from network once when the activity asks for it, otherwise prefer the cache
            try {
                // The adsEnabled flag lives on the activity and is cleared here, so only one home
                // load per setting of the flag uses LOAD_DEFAULT. If the host is not MainActivity,
                // the catch falls back to the cache.
                if (((MainActivity) getActivity()).adsEnabled) {
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).adsEnabled = false;
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

            } catch (Exception ex) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                ex.printStackTrace();
            }

            // Flags are appended in a fixed order. With night mode on, showHomeCardAnimation true
            // and a plan stored as abc, the URL ends in the ApiClient parameters followed by
            // &dark&showanimation&prefs=abc.
            if (prefs.getBoolean("showHomeCardAnimation", false)) {
                url = url + "&" + "showanimation";
            }

            Log.d("newhomeopens", "url: " + url);


            // A blank or whitespace-only plan is skipped; any other stored value is appended
            // untrimmed.
            if(!prefs.getString("prefsPlan","").trim().equals("")){
                url = url + "&" + "prefs=" + prefs.getString("prefsPlan","");
            }



            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan",""));

            Log.d("newhomeopens", "url: " + url);

            settings.setAllowContentAccess(true);

            webView.loadUrl(url);

            webView.setWebViewClient(webClient);

            // The category endpoint comes from the homeurl string resource plus versionCode and
            // ApiClient query parameters. The fetch runs right after the page load is requested
            // and does not wait for it to finish.
            this.fetchRandomCategory(this.getString(R.string.homeurl)+ "?versionCode="+ ApiClient.versionCode + urlHelper.getQueryParams(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent("newHomeopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Fetches a JSON array of objects with a category field and stores one picked at random under
     * randomCategory. A failed request is ignored, which leaves any earlier stored value in place.
     */
    void fetchRandomCategory(String url) {
        try {
            urlHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Uses getActivity() inside the callback. If that call throws when the
                        // response arrives, the outer catch logs it and nothing is stored.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String json = new String(response);
                        JSONArray categories = new JSONArray(json);

                        /*
                        randomCategory
                         */
                        try {

                            int lenCat = categories.length();
                            Random rand = new Random();
                            // nextInt(lenCat) gives 0 to lenCat-1, for example 0 to 4 for five
                            // entries. An empty array makes nextInt throw, and the fallback then
                            // fails on index 0 as well, so nothing is stored. An entry without a
                            // category field falls back to the first entry.
                            int val = rand.nextInt(lenCat);


                            prefs.edit().putString("randomCategory", categories.getJSONObject(val).getString("category")).apply();
                        }
                        catch (Exception ex){


                            prefs.edit().putString("randomCategory", categories.getJSONObject(0).getString("category")).apply();
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a connected active network. If the lookup itself throws, it also
     * returns true, so callers proceed as if online.
     */
    public boolean isNetworkAvailable(Context context) {

        boolean val = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
            val = true;
        }

        return val;
    }
    /**
     * When online, opens OnBoardingMainActivity with fromCardView set to fromRemyAssistant. When
     * offline, shows a dialog whose retry repeats this same check and start.
     */
    public void onAssistantClicked(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                buildNoInternetDialog(context).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either initialises the web view now or shows a dialog whose retry calls initWebView once a
     * network is reported.
     */
    public void loadWebViewOrShowDialog(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                initWebView(view);
            } else {
                buildNoInternetDialogForView(context, view).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap. Retry checks again and, if still
     * offline, shows a newly built dialog of the same kind, so the user loops until online or
     * presses cancel. Returns null if building fails.
     */
    private AlertDialog buildNoInternetDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int id) {
                            try {

                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    buildNoInternetDialog(context).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog2, which) -> {
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }
    /**
     * Same retry loop as buildNoInternetDialog, except that retry loads the web view instead of
     * starting onboarding. Cancel also leaves this screen for newTrackHomeFragment.
     */
    private AlertDialog buildNoInternetDialogForView(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int id) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    initWebView(view);
                                } else {
                                    buildNoInternetDialogForView(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = getActivity().findViewById(R.id.nav_view_keto);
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
}
