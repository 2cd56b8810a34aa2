/*
 * Builds the settings screen from fragment_settings2 and wires each card to a screen or a stored
 * setting. It reads one SharedPreferences file, named after the app's package, once in
 * onCreateView to decide the premium state, the notification label and the theme label. The click
 * handlers then read and write that same file again when tapped. Card visibility depends partly on
 * the package name, so one build can serve several app ids. Login and logout go through a launcher
 * registered during onCreateView, and its result callback updates the login label. Almost every
 * step sits in its own try/catch that only prints the stack trace, so a failing step usually
 * leaves the rest of the screen working.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import nature.sounds.video.relax.R;

public class SettingsFragment extends Fragment {

    /**
     * Registered inside onCreateView and used only by the cardLogin handler; it stays null if an
     * exception stops the setup block before registration.
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    /**
     * App-private preferences named after the package name; every handler in this fragment reads
     * and writes through this one instance.
     */
    SharedPreferences preferences;
    View rootView;
    /**
     * Labels at the right of the theme and notification cards; they are assigned in the setup
     * block and then updated by the click handlers.
     */
    TextView darkThemeArrow,autoMayArrow;
    ImageView removeAdsArrow;
    Boolean defaultTrue = Boolean.TRUE;
    /**
     * Both are snapshots taken when the view is created; isPremium is not refreshed later, and
     * notificationsEnabled falls back to true when the key has never been written.
     */
    boolean isPremium = false,notificationsEnabled = true;
    ScrollView scrollView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // The file name is the runtime package name, so each app id built from this code keeps its
        // own settings file.
        preferences = requireActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);
        // Any one of the four purchase or subscription flags makes the user premium; a missing key
        // counts as false.
        isPremium = preferences.getBoolean("purchased",false)
                || preferences.getBoolean("monthlySubscribed",false)
                || preferences.getBoolean("sixMonthSubscribed",false)
                || preferences.getBoolean("ConsumablePremiumFullApp",false)
                ;
        notificationsEnabled = preferences.getBoolean("notification", true);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        final CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);
        final CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        final CardView TermsOfUse = rootView.findViewById(R.id.TermsOfUse);
        final CardView RateApp = rootView.findViewById(R.id.RateApp);
        final CardView moreappsRelative = rootView.findViewById(R.id.moreappsRelative);
        final CardView RemoveAds = rootView.findViewById(R.id.RemoveAds);
        final CardView autoMay = rootView.findViewById(R.id.autoMay);
        final CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        final CardView favs = rootView.findViewById(R.id.favs);
        final CardView changelanguage = rootView.findViewById(R.id.changelanguage);
        final CardView newCategory = rootView.findViewById(R.id.newCategory);
        final CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        final CardView cardLogin = rootView.findViewById(R.id.cardLogin);
        final CardView NeedHelpRelative = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);

        // For one specific package id, the more-apps and tell-a-friend cards are hidden; every
        // other id keeps their layout visibility.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreappsRelative.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // The login card is shown only for the listed package ids and hidden for all others.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                    || getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("beauty.skin.care.app"))
            {
                cardLogin.setVisibility(View.VISIBLE);
            }
            else
            {
                cardLogin.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // The help card is hidden for every build.
            NeedHelpRelative.setVisibility(View.GONE);
            NeedHelpRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any package name containing "kids" hides the request-a-category card.
        if(getActivity().getPackageName().contains("kids") == true){
            newCategory.setVisibility(View.GONE);
        }else {
            newCategory.setVisibility(View.VISIBLE);
        }


        // The label becomes "Version " plus versionName, for example "Version 3.4" for versionName
        // "3.4"; if the package lookup fails, the view keeps its layout text.
        String versionname = "";
        PackageInfo pInfo;
        try {
            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionname = "Version " + pInfo.versionName;
            TextView version = rootView.findViewById(R.id.version);
            version.setText(versionname);

            // Each call to loadRobotoTypeface reads the asset again, so this label and the block
            // below each get their own Typeface.
            Typeface robotofont = loadRobotoTypeface(getContext());
            version.setTypeface(robotofont);

            Log.d("versionnum", "no: " + versionname);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        try
        {
            // One Typeface is loaded here and shared by every label in this block.
            Typeface robotofont = loadRobotoTypeface(getContext());

            TextView privacyPolicy1 = rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicy1.setTypeface(robotofont);

            TextView changeLanguage1 = rootView.findViewById(R.id.changelanguageText);
            changeLanguage1.setTypeface(robotofont);

            TextView TermsofUse1 = rootView.findViewById(R.id.TermsOfUseText1);
            TermsofUse1.setTypeface(robotofont);

            TextView moreAppsText = rootView.findViewById(R.id.text1);
            moreAppsText.setTypeface(robotofont);

            TextView newCategoryText = rootView.findViewById(R.id.newCategoryText);
            newCategoryText.setTypeface(robotofont);

            TextView loginText = rootView.findViewById(R.id.cardLoginText);
            loginText.setTypeface(robotofont);

            darkThemeArrow = rootView.findViewById(R.id.darkThemearrow);
            darkThemeArrow.setTypeface(robotofont);

            TextView rateAppText = rootView.findViewById(R.id.text4);
            rateAppText.setTypeface(robotofont);

            TextView RemoveAdsText = rootView.findViewById(R.id.RemoveAdsText);
            RemoveAdsText.setTypeface(robotofont);
            // Premium users see the premium-user text in place of the remove-ads text.
            if(isPremium)
                RemoveAdsText.setText(getString(R.string.premium_user));

            autoMayArrow = rootView.findViewById(R.id.autoMayarrow);
            autoMayArrow.setTypeface(robotofont);
            // The label first follows the stored preference, and the permission check below can
            // override it.
            if(notificationsEnabled) {
                autoMayArrow.setText(getString(R.string.notify_on));
            }
            else {
                autoMayArrow.setText(getString(R.string.notify_off));
            }

            try {
                // When the notification permission is not granted, the label shows "off" and the
                // stored preference is forced to false. This replaces the on/off text chosen above
                // and also changes what the autoMay toggle sees on its next tap.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    autoMayArrow.setText(getContext().getResources().getString(R.string.off));
                    preferences.edit().putBoolean("notification", false).apply();

                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            TextView notificationsText = rootView.findViewById(R.id.autoMayText);
            notificationsText.setTypeface(robotofont);

            TextView favsText = rootView.findViewById(R.id.favsText);
            favsText.setTypeface(robotofont);

            TextView changePrefsText = rootView.findViewById(R.id.changePrefsText);
            changePrefsText.setTypeface(robotofont);

            // The callback expects the launched activity to return RESULT_OK with a "status"
            // extra. "signInSuccess" switches the label to log out and "signOutSuccess" switches
            // it back to login/sign-up.
            loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                // If the result has no data intent, status is null, no branch
                                // matches, and the label stays as it was.
                                String status = data != null ? data.getStringExtra("status") : null;
                                Log.e("sajfkhldf", String.valueOf(status));
                                if ("signInSuccess".equals(status)) {
                                    // Handle sign-in success
                                    loginText.setText(R.string.log_out);

                                } else if ("signOutSuccess".equals(status)) {
                                    // Handle sign-out success
                                    loginText.setText(R.string.login_signup);
                                }
                            }
                        }
                    });

            // The label reflects the Firebase user present when the view is built; with no user,
            // the stored email is also reset to an empty string.
            if(currentUser!=null) {
                loginText.setText(getString(R.string.log_out));
            }
            else {
                loginText.setText(getString(R.string.login_signup));
                preferences.edit().putString("userEmailId","").apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user is looked up again at click time rather than reusing currentUser, so a
                // sign-in or sign-out done since the view was built is taken into account.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // With no user, NewLoginActivity starts right away with the "signIn" action; with
                // a user, a confirmation dialog comes first and only its positive button launches
                // the "signOut" action. Both requests go through loginLauncher, so their results
                // reach the callback registered above.
                if (user == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                } else {
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    loginLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireActivity().getResources().getString(R.string.no), null)
                            .show();
                }
            }
        });


        // Disabling the card means its click listener below does not fire for premium users, and
        // hiding the arrow removes the hint that it can be tapped.
        if(isPremium)
        {
            removeAdsArrow.setVisibility(View.GONE);
            RemoveAds.setEnabled(false);
        }

        try
        {

            // A missing "themeOfApp" key counts as follow-system and shows "Auto"; any stored
            // value other than the three known modes leaves the label as the layout set it.
            if(preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM )
            {

                darkThemeArrow.setText("Auto");
            }
            else if (preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES)
            {

                darkThemeArrow.setText("Dark");
            }
            else if (preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO)
            {

                darkThemeArrow.setText("Light");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {


            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The premium test is repeated here with fresh reads, so a purchase made after
                    // the view was built unlocks theme switching without recreating the fragment.
                    if(preferences.getBoolean("purchased",false) == false && preferences.getBoolean("monthlySubscribed",false) == false && preferences.getBoolean("sixMonthSubscribed",false) == false)
                    {
                        boolean consumable = preferences.getBoolean("ConsumablePremiumFullApp",false);
                        try {
                            // A non-premium tap shows an upsell dialog and returns before the
                            // theme is changed; if building the dialog throws, the handler also
                            // returns without changing the theme.
                            if(consumable == false) {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            try {
                                                // The "fromCardView" extra is the same one the
                                                // remove-ads card sends to OnBoardingMainActivity.
                                                Intent i = new Intent(getContext(), OnBoardingMainActivity.class);
                                                i.putExtra("fromCardView", "fromCardView");
                                                getContext().startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                alertDialog.show();
                                return;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            return;
                        }
                    }

                    try
                    {
                        // Each tap moves one step through the cycle Auto → Dark → Light → Auto.
                        // For example, a stored MODE_NIGHT_YES is rewritten as MODE_NIGHT_NO,
                        // applied, and labelled "Light". The new mode is saved before
                        // setDefaultNightMode is called, because that call can recreate the
                        // activity, and the recreated screen reads its label from the stored
                        // value.
                        if(preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM )
                        {
                            preferences.edit().putInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_YES).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            darkThemeArrow.setText("Dark");
                        }
                        else if (preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES)
                        {
                            preferences.edit().putInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_NO).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            darkThemeArrow.setText("Light");
                        }
                        else if (preferences.getInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO)
                        {
                            preferences.edit().putInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            darkThemeArrow.setText("Auto");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.d("settingstheme","error: "+e.getMessage());
            e.printStackTrace();
        }

        RemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This flag is written as false before OnBoardingMainActivity is started, so the
                // write is already queued when that screen opens from this card.
                preferences.edit().putBoolean("premiumFromSettings",false).apply();

                try
                {
                    Intent settings = new Intent(getContext(), OnBoardingMainActivity.class);
                    settings.putExtra("fromCardView","fromCardView");
                    getContext().startActivity(settings);
                    Log.d("clickedcard", "ads");
                    // Analytics runs in its own try after the activity has already been started,
                    // so an analytics failure cannot undo the navigation. The event carries the
                    // stored "languageset" value, or "en" when none is stored.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).
                                getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Opens SignupActivity, then logs the request-category analytics event with
                    // the same language bundle used by the other cards.
                    Intent signUpActivity = new Intent(getActivity(),SignupActivity.class);
                    startActivity(signUpActivity);


                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).
                                getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // A missing key counts as enabled, so the first tap on a fresh install turns
                // notifications off.
                if(preferences.getBoolean("notification",true) == false)
                {
                    autoMayArrow.setText(getString(R.string.notify_on));
                    preferences.edit().putBoolean("notification",true).apply();

                    // When turning notifications back on, on API 33 and above, without the runtime
                    // permission, the "NotifyPermissionAsked" flag is cleared. The stored
                    // preference becomes true even though the permission is still missing.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                                != PackageManager.PERMISSION_GRANTED) {
                        try{
                            // lets the notification permission be requested again
                            preferences.edit().putBoolean("NotifyPermissionAsked", false).apply();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    Log.d("notificatonis", "f "+preferences.getBoolean("notification",true));
                }
                else if(preferences.getBoolean("notification",true) == true)
                {
                    autoMayArrow.setText(getString(R.string.notify_off));
                    preferences.edit().putBoolean("notification",false).apply();

                    Log.d("notificatonis", "t "+preferences.getBoolean("notification",true));
                }

                Log.d("clickedcard", "notification");

            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Reuses OnBoardingMainActivity, with the "changePrefs" extra in place of the
                    // "fromCardView" extra used by the premium paths.
                    Intent settings = new Intent(getContext(), OnBoardingMainActivity.class);
                    settings.putExtra("changePrefs","changePrefs");
                    getContext().startActivity(settings);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        try {
            // The visibility set here is replaced a few lines below, so the final visibility
            // follows the "multiplelanguages" flag.
            changelanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: " +preferences.getBoolean("multiplelanguages", false));

        // The language card shows only when "multiplelanguages" is true; an absent key hides it.
        if (preferences.getBoolean("multiplelanguages", false)){
            changelanguage.setVisibility(View.VISIBLE);
        }
        else
        {
            changelanguage.setVisibility(View.GONE);
        }

        changelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Opens LanguageActivity, then logs the language-chooser event; as in the
                    // other cards, analytics sits in an inner try so it cannot block the
                    // navigation.
                    Intent languageIntent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(languageIntent);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).
                                getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // PrivacyAndTerms is started with a "privacy" extra here and a "termsofuse"
                    // extra from the terms card, so one activity serves both pages.
                    Intent settings = new Intent(getContext(), PrivacyAndTerms.class);
                    settings.putExtra("privacy","privacy");
                    startActivity(settings);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    Intent settings = new Intent(getContext(), PrivacyAndTerms.class);
                    settings.putExtra("termsofuse","termsofuse");
                    startActivity(settings);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    // Starts FavoriteActivity through the host activity; any failure is only
                    // printed.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        });

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares a plain-text store link built from the runtime package name, and the
                    // chooser lets the user pick the receiving app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    String shareText = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);

                    startActivity(Intent.createChooser(intent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Tries the market: scheme first. These flags open the store in a separate
                    // task that is kept out of history, so returning from it lands back on this
                    // screen.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreappsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Opens the developer's store page in a viewer; any failure is only printed,
                    // and the log line after it runs in every case.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });

        try {
            // Adds the ripple drawable as the foreground touch feedback on ten of the cards; the
            // login, preferences, language and help cards get none here.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            TermsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            moreappsRelative.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            RateApp.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            RemoveAds.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));

            // The autoMay ripple has its own catch for a missing drawable, while any other failure
            // in the block above skips the ripples that come after it.
            try
            {
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple,null));
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Builds a new Typeface from the bundled Roboto-Regular.ttf asset on each call; context must
     * be non-null, because its assets are read directly.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
}
