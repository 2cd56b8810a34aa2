/*
 * Main screen shared by a family of apps that run the same code and branch on the installed
 * package name. onCreate runs in a fixed order. It applies theme and locale, runs the update
 * check, starts ads and reminders, picks a bottom-bar or drawer menu variant and trims its items
 * from stored preferences, routes an incoming link, connects billing, starts remote fetches that
 * cache JSON in SharedPreferences, and ends with a splash, premium dialog or premium onboarding
 * screen. Billing results flow through queryPurchases and handlePurchase into ApiClient.isPremium
 * and the "premiumapp" preference, which the next onCreate reads. Links are normalised and
 * dispatched by handleDeepLink. Static fields (splashShown, adCounter, showAdNext,
 * interstitialLoaded, firstAdShown, showOnboarding) carry state across instances in one process.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.aravind.onetimepurchase.OneTimeActions;
import com.aravind.onetimepurchase.OneTimeSetup;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.CategoryItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.Picasso;

import id.ApiClient;
import id.DeepLinkPatterns;
import localization.LocaleContextWrapper;
import purchase.PurchaseFlow;
import state.AppRuntimeState;
import streak.StreakDialog;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.appevents.AppEventsLogger;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

/**
 * Implementing PurchasesUpdatedListener lets onCreate pass this activity to
 * BillingClient.newBuilder().setListener. Results of purchase flows started from this screen or
 * from PurchaseFlow then arrive in onPurchasesUpdated and go on to handlePurchase, one purchase at
 * a time.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static, so the value outlives a single instance. onCreate sets it to true when the launch
     * came from a one-time notification, a one-time article or a promo relaunch. It sets it to
     * false once the "introductoryshow" preference is true. The PremiumOneTime launch inside
     * onCreate runs only while it is true.
     */
    public static boolean showOnboarding = true;
    /**
     * Created in onCreate while still null. It supplies the HTTP client, the URL and course query
     * parameters, the app version used in tracking, and the connection released in onDestroy. The
     * fetch helpers and SplashTask dereference it, so they have to run after onCreate has built
     * it.
     */
    public ApiClient appManager = null;


    /**
     * Static guard so SplashTask is started at most once while the class stays loaded. onCreate
     * sets it right after execute(), so later launches in the same process skip the splash request
     * even if the first one showed nothing.
     */
    static boolean splashShown;
    public JsonObject remoteConfig = null;
    /**
     * Built by SplashTask when a splash qualifies, and dismissed in onPause. It stays null until
     * SplashTask gets that far, which is why onPause checks for null before touching it.
     */
    public Dialog splashDialog;
    /**
     * Filled from the "link" extra in onCreate and routed near the end of it. The empty default
     * stands for no link. The end-of-launch prompt treats null and empty alike as no link, and a
     * non-empty link suppresses that prompt.
     */
    public String pendingLink = "";
    public boolean adsEnabled = true;
    public boolean notificationsEnabled = true;
    public boolean sharingInProgress = false;
    /**
     * Points at one of several bottom bar views that coexist in the layout. onCreate picks the
     * variant from the package name and the purchase flags, makes it visible and hides the others.
     * setupNavigation, onBackPressed and the splash checks all read the chosen one.
     */
    BottomNavigationView bottomNav;

    public NavController navController;
    public static ArrayList<String> shownItems = new ArrayList<>();
    /**
     * Holds the selected splash's "unlimited" value as a string. Only the exact string "true" lets
     * a splash whose message already sits in the "messageSplash" history be shown again. Any parse
     * failure resets it to "false".
     */
    String splashUnlimited = "false";
    String appPackage = "";
    boolean destroyed = false;
    String shareText = "", reviewText = "";
    String shareTitle = "", shareLink = "", reviewLink = "", appLink = "";
    String ratingCount = "0";
    /**
     * Read from the is_phone boolean resource in onCreate, onResume and onConfigurationChanged.
     * True means the bottom bar is used and the drawer view hidden; false means the reverse. Menu
     * edits in onCreate apply to whichever of the two this selects.
     */
    boolean isPhone = true;
    private FirebaseAnalytics analytics;
    /**
     * True between onPause and onResume. SplashTask's image callback checks it and will not show
     * the splash while it is true, so a splash whose image finishes loading while the app is in
     * the background stays hidden.
     */
    private boolean paused = false;
    /**
     * The drawer-style NavigationView that goes with bottomNav. onBackPressed and the splash
     * checks read the checked state of both views, because either one may be the visible
     * navigation depending on isPhone.
     */
    private NavigationView navView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Receives the result of acknowledgePurchase from handlePurchase. The result is not inspected
     * here, so the outcome of an acknowledgement leaves no record in this class.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };
    /**
     * Assigned partway through onCreate. Steps in onCreate that run earlier call
     * getSharedPreferences with the same package-name file directly, so both routes read and write
     * the same stored values.
     */
    SharedPreferences prefs;
    /**
     * Created in onCreate only when the installed version code differs from the stored
     * "updateVersionCode". onResume uses it only when it is not null, so once a version has been
     * checked, no update calls are made for it.
     */
    AppUpdateManager updateManager = null;
    /**
     * Set by the load callback through setInterstitialAd. openCategoryWithAd shows it when it is
     * present and the ad and purchase preferences allow, and otherwise opens the list directly.
     */
    private InterstitialAd interstitialAd;
    /**
     * Static, so once an interstitial has loaded in this process loadInterstitialAd skips further
     * requests. The load callbacks set it on success and clear it on failure, which lets a later
     * call retry after a failed load.
     */
    private static boolean interstitialLoaded;
    /**
     * Static flag written through setFirstAdShown. While it is true, openCategoryWithAd skips the
     * interstitial and opens the video list at once.
     */
    private static boolean firstAdShown;
    /**
     * Static counter shared by openArticle and openVideoList. A value divisible by 3 before
     * incrementing sets showAdNext to false, any other value sets it to true. Starting from 2, the
     * first call sees 2 (true) and leaves 3; the next sees 3 (false) and leaves 4; the next sees 4
     * (true).
     */
    public static int adCounter = 2;
    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity reaches the STARTED state. The permission result is handed to
     * onPermissionResult, which does nothing with it.
     */
    private ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));
    /**
     * With "share" as the target it opens the system chooser. Any other value is used as a package
     * name and the intent goes straight to that app. If the app is not installed, the
     * ActivityNotFoundException is printed and the user sees nothing.
     */
    public static void shareToApp(Context context, String requiredApp, String message) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            try {
                if(requiredApp.equals("share"))
                {
                    context.startActivity(Intent.createChooser(shareIntent, "Share Lune"));
                }
                else {
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setPackage(requiredApp);
                    context.startActivity(shareIntent);
                }
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds its own chooser instead of relying on the system's. It takes the activities the
     * package manager returns for ACTION_SEND with text/plain, skips packages whose names contain
     * one of three substrings, and makes one explicit intent per remaining activity. It then
     * orders them and opens a chooser with the first entry as target and the rest as initial
     * intents.
     */
    public static void shareWithAllApps(Context context, String message)
    {
        try {
            Resources resources = context.getResources();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc"))
                    continue;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                // Packages whose names contain certain mail-client substrings get message/rfc822
                // and a fixed subject line. The others receive the message as plain text in
                // EXTRA_TEXT.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else
                {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception x) {
                        intent.setType("text/plain");
                        x.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                }

                // Order in the list: an entry whose package name contains "bluetooth" goes to the
                // front. An entry whose name matches one of the messaging substrings goes to
                // position 1 once the list is non-empty. Anything else is appended. Example: [A],
                // then messaging M gives [A, M], then bluetooth B gives [B, A, M].
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
                else if(intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    intentList.add(1,new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
                else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
            // The first entry becomes the chooser's main intent and is removed before the rest are
            // passed as EXTRA_INITIAL_INTENTS, so it is not listed twice. An empty list makes
            // get(0) throw; the catch below prints it and no chooser opens.
            Intent chooserIntent = Intent.createChooser(intentList.get(0), resources.getString(nature.sounds.video.relax.R.string.share_with_friends));
            intentList.remove(0);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooserIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short platform key to a fixed package name and hands off to shareToApp. Unknown keys
     * fall to shareWithAllApps, including "share", which has no case here. The referral event is
     * tracked with the key after the share attempt, whether or not an app received it.
     */
    public static void shareToPlatform(Context context, String selectedItem,String message)
    {
        try {
            switch (selectedItem) {
                case "whatsapp":
                    shareToApp(context,"com.whatsapp",message);
                    break;
                case "facebook":
                    shareToApp(context,"com.facebook.katana",message);
                    break;
                case "instagram":
                    shareToApp(context,"com.instagram.android",message);
                    break;
                case "messenger":
                    shareToApp(context,"com.facebook.orca",message);
                    break;
                case "line":
                    shareToApp(context,"jp.naver.line.android",message);
                    break;
                case "wechat":
                    shareToApp(context,"com.tencent.mm",message);
                    break;
                case "telegram":
                    shareToApp(context,"org.telegram.messenger",message);
                    break;
                case "viber":
                    shareToApp(context,"com.viber.voip",message);
                    break;
                case "imo":
                    shareToApp(context,"com.imo.android.imoim",message);
                    break;
                case "snapchat":
                    shareToApp(context,"com.snapchat.android",message);
                    break;
                case "hangout":
                    shareToApp(context,"com.google.android.talk",message);
                    break;
                case "skype":
                    shareToApp(context,"com.skype.raider",message);
                    break;
                case "BBM":
                    shareToApp(context,"com.bbm",message);
                    break;
                case "tumbler":
                    shareToApp(context,"com.tumblr",message);
                    break;
                case "twitter":
                    shareToApp(context,"com.twitter.android",message);
                    break;
                case "kick":
                    shareToApp(context,"kik.android",message);
                    break;
                case "pinterest":
                    shareToApp(context,"com.pinterest",message);
                    break;
                case "vk":
                    shareToApp(context,"com.vkontakte.android",message);
                    break;
                case "flicker":
                    shareToApp(context,"com.yahoo.mobile.client.android.flickr",message);
                    break;
                case "plus":
                    shareToApp(context,"com.google.android.apps.plus",message);
                    break;
                case "gmail":
                    shareToApp(context,"com.google.android.gm",message);
                    break;
                default:
                    shareWithAllApps(context,message);
                    break;
            }
            try {
                ApiClient.trackEvent("Referral","User shared referal url",selectedItem,false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs at most once per calendar day, keyed by the date string in "streakNotifySeed", and
     * enqueues a unique streak reminder 24 hours ahead. REPLACE drops the pending request, so each
     * day's first launch moves the reminder forward. A first launch at 09:00 schedules 09:00 the
     * next day; a launch then at 08:00 moves it to 08:00 the day after.
     */
    private void scheduleStreakNotify() {
        try {

            Calendar calendar = Calendar.getInstance();
            Date tdy = calendar.getTime();
            // The date is formatted with the default locale and a month abbreviation, so the seed
            // string depends on the language. After a locale switch the same day can format
            // differently and enqueue the reminder again.
            SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String today = s.format(tdy);

            String lastDay = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("streakNotifySeed", "");

            if(!lastDay.equals(today))
            {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("streakNotifySeed",today).apply();
                // No constraints, so the reminder does not wait for network or charging; the tag
                // and unique name let other code find or replace it.
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WmStreakNotify.class).setInitialDelay(24, TimeUnit.HOURS).setConstraints(Constraints.NONE).addTag("StreakNotify").build();
                WorkManager.getInstance(MainActivity.this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, workRequest);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Schedules the one-off premium reminder for the next 10 AM.
    private void scheduleNewPremiumNotify()
    {
        // Example: at 08:30 the difference to today's 10:00 is positive, so the target is today
        // and the delay 90 minutes. At 11:00 it is negative, so tomorrow's 10:00 is used and the
        // delay is 1380 minutes. At exactly 10:00:00 the difference is at most zero and tomorrow
        // is chosen. Milliseconds are not reset, so both targets keep the current millisecond.
        Calendar calendar10am = Calendar.getInstance();
        calendar10am.set(Calendar.HOUR_OF_DAY, 10);
        calendar10am.set(Calendar.MINUTE, 0);
        calendar10am.set(Calendar.SECOND, 0);
        Calendar calendar10amnextDay = Calendar.getInstance();
        calendar10amnextDay.set(Calendar.HOUR_OF_DAY, 10);
        calendar10amnextDay.set(Calendar.MINUTE, 0);
        calendar10amnextDay.set(Calendar.SECOND, 0);
        calendar10amnextDay.add(Calendar.DATE, 1);
        long difference = calendar10am.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        long targetTime = difference <= 0 ? calendar10amnextDay.getTimeInMillis() : calendar10am.getTimeInMillis();
        // Integer division truncates to whole minutes, so the work can start up to a minute before
        // 10:00 rather than after it.
        long delayMinutes = (targetTime - Calendar.getInstance().getTimeInMillis()) / 1000 / 60;
        // "newPremiumNotify" defaults to true and is flipped to false before enqueueing. The
        // reminder is therefore scheduled on the first launch and not again while the preference
        // stays false. The enqueue is a plain one, not unique work.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                    .setConstraints(Constraints.NONE)
                    .addTag("newPremiumNotify")
                    .build();
            WorkManager.getInstance(this).enqueue(workRequest);
        }
    }

    /**
     * Links with the in-app scheme are left alone here; handleDeepLink rewrites them to the
     * internal host before calling. Other URLs open with ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start the viewer.
     */
    public static void openUrl(String url, Context context)
    {
        if(url.contains("deeplink://app")) return;
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Scheduled once, on the first launch where "premiumNotifyEvening" is still true. The work is
     * periodic, every 3 days, with the first run after 2 days. The flag is cleared before
     * enqueueing, so an enqueue failure is not retried on a later launch.
     */
    private void scheduleEveningPremiumNotify()
    {
        try {

            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();
                PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                        .setInitialDelay(2, TimeUnit.DAYS)
                        .setConstraints(Constraints.NONE)
                        .addTag("premiumNotifyEvening")
                        .build();
                WorkManager.getInstance(this).enqueue(workRequest);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors give SplashTask's callbacks, the billing setup callback and the ad
     * load callback access to a given instance's fields and queries.
     */
    static NavigationView getNavView(MainActivity mainActivity)
    {
        return mainActivity.navView;
    }

    static boolean isPaused(MainActivity mainActivity)
    {
        return mainActivity.paused;
    }

    static  void setInterstitialAd(MainActivity mainActivity,InterstitialAd ad)
    {
        mainActivity.interstitialAd = ad;
    }

    /**
     * Re-runs the purchase query on the given instance; called from the billing setup callback
     * once the client is connected.
     */
    static void refreshPremiumStatus(MainActivity mainActivity)
    {
        mainActivity.queryPurchases();
    }

    /**
     * Writes the static loaded flag that loadInterstitialAd checks before requesting another ad.
     */
    static void setInterstitialLoaded(boolean status)
    {
        interstitialLoaded = status;
    }


    static void setFirstAdShown(boolean status)
    {
        firstAdShown = status;
    }

    private static void onPermissionResult(Boolean isGranted) {
    }



    /**
     * Queries owned in-app purchases. A purchased item whose first product id contains "premium"
     * marks the user as premium in ApiClient and in "premiumapp". The first time that happens
     * without "premiumrestart" set, a welcome-back dialog offers a restart. The "Premium user open
     * the app" event is tracked for each purchase in the list, premium or not.
     */
    private void queryPurchases() {

            try {
                final boolean[] valuee = {false};
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        for (Purchase purch : list) {
                            // Only the first product of each purchase is examined, so a purchase
                            // bundling several products is classified by that one.
                            String sku = purch.getProducts().get(0);
                            // Purchase state 1 is PURCHASED in the billing library; pending
                            // purchases (state 2) are not counted as premium here.
                            if (purch.getPurchaseState() == 1 && (sku != null) && !sku.isEmpty() && sku.contains("premium")) {
                                try {
                                    valuee[0] = true;

                                    // Stored before the in-memory flag is checked, so "premiumapp"
                                    // is set even when ApiClient.isPremium was already true.
                                    prefs.edit().putBoolean("premiumapp", true).apply();

                                    if (!ApiClient.isPremium) {

                                        ApiClient.isPremium = true;
                                        // "premiumrestart" makes the welcome-back dialog a
                                        // one-time event. It is set before the dialog is shown, so
                                        // dismissing the dialog without pressing OK does not bring
                                        // it back on a later launch.
                                        if (!prefs.getBoolean("premiumrestart", false)) {
                                            try {
                                                prefs.edit().putBoolean("premiumrestart", true).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            new AlertDialog.Builder(MainActivity.this).setCancelable(true).setTitle(nature.sounds.video.relax.R.string.welcome_premium_back).setMessage(nature.sounds.video.relax.R.string.welcome_premium_message).setPositiveButton(getString(nature.sounds.video.relax.R.string.ok_button), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // OK restarts the app through SplashScreen with
                                                        // NEW_TASK and CLEAR_TOP. onCreate reads
                                                        // "premiumapp" before super.onCreate, so the
                                                        // relaunched screen picks up the premium theme.
                                                        Intent returnIntent = new Intent(MainActivity.this, SplashScreen.class);
                                                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                        returnIntent.putExtra("target", "none");
                                                        finish();
                                                        startActivity(returnIntent);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            }).create().show();
                                        }
                                    }
                                    ApiClient.isPremium = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                ApiClient.trackEvent("Premium user open the app", ApiClient.country, "PREMIUM", false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Creates two notification channels on API 26 and above, where notifications must name a
     * channel. Each channel has its own try, so a failure creating the first does not skip the
     * second. The channel id strings are the values notification code has to reference.
     */
    private void createNotificationChannels() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelId = "BeautyTips";
                String channelName = "Tips and Suggestions";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription("Weekely Tips");

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelId = "Others";
                String channelName = "Others";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription("All other notifications");

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the language list of a fixed package id from the language_url base and stores the
     * "languages" array in "aerobicLangs". It stores it only when the array has more than one
     * entry. On failure, or with a shorter list, the previous stored value stays. onCreate calls
     * this for one package, and only with a network.
     */
    private void fetchAerobicLanguages()
    {
        try {
            String url = getString(nature.sounds.video.relax.R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " +url);
            appManager.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String ret = new String(responseBody);
                        Log.d("thelangval", "success val: " +ret);
                        JSONObject val = new JSONObject(ret);
                        if(val.has("languages")) {
                            JSONArray languages = val.getJSONArray("languages");
                            if (languages.length() > 1) {
                                Log.d("thelangval", "success languages: " +languages.toString());
                                prefs.edit().putString("aerobicLangs", languages.toString()).apply();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this package's language data with appManager's URL parameters. For packages other
     * than the four excluded ones it stores the whole response in "appLanguages" and the
     * "languages" array in "courseLangs". It sets "multiplelanguages" when there is more than one
     * language. The response arrives after onCreate has read "courseLangs", so it affects the
     * courses tab from the next launch.
     */
    private void fetchAppLanguages()
    {
        try {
            String url = getString(nature.sounds.video.relax.R.string.language_url) + getPackageName() + appManager.getUrlParams(MainActivity.this);

            Ion.with(this).load(url).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        // A response without a "languages" key throws after "appLanguages" has
                        // been saved, leaving "courseLangs" unchanged. "multiplelanguages" is set
                        // to true here and not reset to false.
                        if (result != null && !(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {

                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject val = new JSONObject(result.toString());
                            JSONArray languages = val.getJSONArray("languages");
                            prefs.edit().putString("courseLangs", languages.toString()).apply();
                            if (languages.length() > 1) {
                                prefs.edit().putBoolean("multiplelanguages", true).apply();
                            }
                        }
                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds both the bottom bar and the drawer view to the nav host's controller, then hides
     * whichever one the device class does not use. It reads bottomNav, navView and navController,
     * so onCreate calls it only after choosing the bar variant. For three packages the item
     * listeners are replaced so the sparkles item opens NewAIActivity instead of navigating.
     */
    public void setupNavigation() {
        try {

            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(nature.sounds.video.relax.R.id.main_content_fragment);
            // A missing nav host makes getNavController throw here; the catch below then skips the
            // rest of the binding.
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());

            if (isPhone) {
                navView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }

            if(getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                    // Setting this listener replaces the one setupWithNavController installed, so
                    // ordinary destinations are navigated explicitly in the else branch below.
                    bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {

                            Log.d("NavigationCheck", "clicked item: " + menuItem.getItemId() + " , sparkle id: 2131362873");
                            // Returning false keeps the bar from marking the sparkles item as
                            // selected once NewAIActivity starts. If starting it throws, true is
                            // returned and the item shows as selected.
                            if (menuItem.getItemId() == nature.sounds.video.relax.R.id.sparklesFragment) {
                                try
                                {
                                    Intent ai = new Intent(MainActivity.this,NewAIActivity.class);
                                    ai.putExtra("openAIPage",true);
                                    startActivity(ai);

                                }
                                catch (Exception e)
                                {
                                    Log.d("NavigationCheck","Error: " + e.getMessage());
                                    return true;
                                }

                                return false;
                            } else {

                                // onNavDestinationSelected navigates using the standard mapping
                                // from menu item id to destination id. True is returned whether or
                                // not a destination matched.
                                NavigationUI.onNavDestinationSelected(menuItem, navController);
                                return true;
                            }

                        }
                    });

                    // Same override for the drawer view, so tablets also open NewAIActivity for
                    // the sparkles item.
                    navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {
                            Log.d("NavigationCheck", "1.clicked item: " + menuItem.getItemId() + " , sparkle id: 2131362873");
                            if (menuItem.getItemId() == nature.sounds.video.relax.R.id.sparklesFragment) {
                                try
                                {
                                    Intent ai = new Intent(MainActivity.this,NewAIActivity.class);
                                    ai.putExtra("openAIPage",true);
                                    startActivity(ai);
                                }
                                catch (Exception e)
                                {
                                    return true;
                                }
                                return false;
                            } else {
                                NavigationUI.onNavDestinationSelected(menuItem, navController);
                                return true;
                            }


                        }
                    });
            }
            else
            {
                // Other packages get the standard binding again: the bottom bar to the
                // navController field and the drawer to the host's controller.
                Log.d("NavigationCheck", "set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Splash popup loader. The background step only builds the request URL. onPostExecute fetches
     * JSON with Ion, picks a splash, copies remote flags into preferences, and builds a dialog
     * that is shown once its image has loaded. It reads prefs and appManager, so onCreate starts
     * it after both are set.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String splashUrl;
        String splashMessage = "";
        String splashType = "";
        String splashLink = "";
        String splashFragment = "";
        String splashImage = "";
        String splashButton = "";
        /**
         * The position value is fixed at "0" and is not taken from the response.
         */
        String splashPosition = "0";
        Boolean showSplash = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                splashUrl = "https://splash.example/splash.php" + appManager.getUrlParams(getApplicationContext());
                String apppage = "home";
                splashUrl = splashUrl + "&apppage=" + apppage;
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }

            }
            catch (Exception e)
            {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);

                // The request waits up to 60 seconds and sends a custom header whose value comes
                // from a string resource. The parsed JSON, or the error with a null result,
                // arrives in onCompleted.
                Ion.with(getApplicationContext()).load(splashUrl).setTimeout(60000).setHeader("bolton", getString(nature.sounds.video.relax.R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {

                            Log.e("splash_url", "result : " + result);
                            // Picks the first splash not shown yet, or one marked unlimited.
                            JsonObject splash = null;
                            // The first entry of "splashes" is taken when its message is not in
                            // the "messageSplash" history, or when it is marked unlimited. The
                            // match is a substring test: with history "empty | Spring sale", a
                            // message "Spring sale" is skipped unless unlimited. A null message
                            // makes contains throw, which lands in the catch below and falls back
                            // to the single "splash" object.
                            try {
                                JsonArray splashes = result.getAsJsonArray("splashes");
                                for (int i = 0; i < splashes.size(); i++) {
                                    String message = null;
                                    try {
                                        message = (splashes.get(i)).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    String unlimited = null;
                                    try {
                                        unlimited = (splashes.get(i)).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception ex) {
                                    }
                                    if ((!(prefs.getString("messageSplash", "empty")).contains(message)) || (unlimited != null && unlimited.equals("true"))) {
                                        splash = (splashes.get(i)).getAsJsonObject();
                                        break;
                                    }
                                }

                            } catch (Exception e3) {
                                e3.printStackTrace();
                                // Fallback for a response without a usable "splashes" array. If
                                // the result itself is null this throws again, and the outer catch
                                // ends the callback without a dialog.
                                splash = result.getAsJsonObject("splash");
                            }
                            if (splash != null) {
                                try {
                                    // Fields are read in order and the first missing key throws.
                                    // That field and the later ones keep their empty defaults.
                                    // splashType is read last, so it then stays empty and no link
                                    // is parsed.
                                    splashMessage = splash.get("message").getAsString();
                                    splashImage = splash.get("image").getAsString();
                                    splashButton = splash.get("button").getAsString();
                                    splashPosition = "0";
                                    splashType = splash.get("type").getAsString();
                                    try {
                                        // The remote flags are stored only when a splash object
                                        // was found. "showAds" defaults to false when absent and
                                        // is forced to false after a remove-ads purchase;
                                        // openCategoryWithAd reads it.
                                        boolean showAds = false;
                                        JSONObject j = new JSONObject(result.toString());
                                        if (j.has("showAds")) {
                                            showAds = j.getBoolean("showAds");
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                        }
                                        Log.d("remoteCon", "3 showads: " + showAds);
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                    try {
                                        JSONObject j = new JSONObject(result.toString());
                                        // "showAssistant" defaults to false when the response
                                        // lacks the key.
                                        boolean showAssistant;
                                        if (j.has("showAssistant")) {
                                            showAssistant = j.getBoolean("showAssistant");
                                        } else {
                                            showAssistant = false;
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                        Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                    try {
                                        JSONObject j = new JSONObject(result.toString());
                                        // "showNewAndHot" defaults to true here, while onCreate
                                        // reads it with a false default. Until a splash response
                                        // has stored a value, onCreate removes the community tab.
                                        boolean shownewandhot;
                                        if (j.has("showNewAndHot")) {
                                            shownewandhot = j.getBoolean("showNewAndHot");
                                        } else {
                                            shownewandhot = true;
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", shownewandhot).apply();
                                        Log.d("remoteCon", "3 showNewAndHot: " + shownewandhot);
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }

                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                            try {
                                // Rewrites the older host prefix in the type field to the internal
                                // link host.
                                if (splashType.contains("http://recipes.example/")) {
                                    splashType = splashType.replace("http://recipes.example/", "links.example");
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            // The type decides what is read next, compared case-insensitively.
                            // "url" needs a "url" field and "inapp" a "fragment" field. A missing
                            // field throws, and the outer catch ends the callback without building
                            // the dialog.
                            if (!(splashType == null || splashType.equals("null") || splashType.isEmpty())) {
                                if (splashType.toLowerCase().equals("url"))
                                    splashLink = splash.get("url").getAsString();
                                else if (splashType.toLowerCase().equals("inapp"))
                                    splashFragment = splash.get("fragment").getAsString();
                                try {
                                    splashUnlimited = splash.get("unlimited").getAsString();
                                } catch (Exception ex) {
                                    splashUnlimited = "false";
                                }

                            }
                            // Show decision: a message already in the history is shown again only
                            // when unlimited; any other message is shown. An empty splashMessage
                            // is contained in every history string, so when no splash was found
                            // nothing is shown unless unlimited was "true".
                            try {
                                if ((prefs.getString("messageSplash", "empty")).contains(splashMessage)) {
                                    if (splashUnlimited != null && splashUnlimited.equals("true")) {

                                        showSplash = true;
                                    }
                                } else {
                                    showSplash = true;
                                }
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }

                            if (!showSplash) return;
                            try {
                                // requestWindowFeature is called before setContentView, as Android
                                // requires for window features. The transparent background lets
                                // the layout's own card shape show without the default dialog
                                // frame.
                                splashDialog = new Dialog(MainActivity.this);
                                try {
                                    splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                } catch (Exception exs) {
                                    exs.printStackTrace();
                                }

                                splashDialog.setCancelable(true);
                                try {
                                    splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                splashDialog.setContentView(nature.sounds.video.relax.R.layout.flash_dialog_new);
                                ImageView button = splashDialog.findViewById(nature.sounds.video.relax.R.id.flashButton);
                                ImageView imageFlash = splashDialog.findViewById(nature.sounds.video.relax.R.id.imageFlash);
                                TextView textFlash = splashDialog.findViewById(nature.sounds.video.relax.R.id.textFlash);
                                TextView buttonText = splashDialog.findViewById(nature.sounds.video.relax.R.id.buttonText);
                                ImageView dismissButton = splashDialog.findViewById(nature.sounds.video.relax.R.id.flashClose);

                                // The asset font is set first and then replaced by
                                // getRobotoTypeface below; both load the same file.
                                textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                textFlash.setText(splashMessage);
                                buttonText.setText(splashButton);
                                try {
                                    buttonText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                    textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                } catch (Exception es) {
                                    es.printStackTrace();
                                }
                                try {
                                    // Clipping to the outline trims the image to the view's
                                    // outline shape, such as rounded corners from its background.
                                    imageFlash.setClipToOutline(true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                Log.e("splash_url", "resourse start image: " + splashImage);
                                // The dialog is shown from the image callback, so a failed image
                                // load means no splash at all. Which tab must be selected depends
                                // on the package group, and the activity must not be paused.
                                Picasso.get().load(splashImage).into(imageFlash, new Callback() {
                                    @Override
                                    public void onError(Exception e) {

                                        Log.e("splash_url", "resourse failed");
                                    }

                                    @Override
                                    public void onSuccess() {

                                        try {
                                            Log.e("splash_url", "resourse ready");
                                            // The four course-first packages accept the home or
                                            // courses tab, and the baby-led package accepts home
                                            // or its own tab. All other packages, and the four
                                            // again through the final else, need the home tab.
                                            if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))
                                                    && (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || (getNavView(MainActivity.this).getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked() || (getNavView(MainActivity.this).getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment)).isChecked())
                                                    && !isPaused(MainActivity.this)) {
                                                splashDialog.show();
                                            }
                                            if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                if ((bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.babyLed || (getNavView(MainActivity.this).getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked() || (getNavView(MainActivity.this).getMenu().findItem(nature.sounds.video.relax.R.id.babyLed)).isChecked())
                                                        && !isPaused(MainActivity.this)) {
                                                    splashDialog.show();
                                                }

                                            } else if ((bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || (getNavView(MainActivity.this).getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked())
                                                    && !isPaused(MainActivity.this)) {
                                                splashDialog.show();

                                            }
                                        } catch (Exception e12) {
                                            e12.printStackTrace();
                                        }
                                        // Tracked when the image loads, whether or not one of the
                                        // checks above showed the dialog.
                                        try {
                                            ApiClient.trackEvent("Splash dialog shown", splashMessage, "AppVersion: " + appManager.appVersion, false);

                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }


                                    }
                                });
                                Log.e("splash_url", "resourse end after image ");

                                // Closing does not add the message to the history, so the same
                                // splash can be chosen again on a later launch.
                                dismissButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            splashDialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            ApiClient.trackEvent("Splash dialog Cancelled", splashMessage, "AppVersion: " + appManager.appVersion, false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // A click on the button or the image appends " | " and the message
                                // to the history, which retires a splash that is not unlimited. It
                                // then acts on the type: "display" closes, "url" routes and opens,
                                // and "inapp" routes the fragment link.
                                View.OnClickListener clickDialog = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + splashMessage).apply();
                                        } catch (Exception ez) {
                                            ez.printStackTrace();
                                        }
                                        try {
                                            try {
                                                ApiClient.trackEvent("Splash dialog clicked", splashMessage, "AppVersion: " + appManager.appVersion, false);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (splashType == null || splashType.equals("null") || splashType.isEmpty()) {

                                            } else if (splashType.toLowerCase().equals("display")) {
                                                try {
                                                    splashDialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (splashType.toLowerCase().equals("url")) {
                                                // An internal-host link goes through handleDeepLink,
                                                // and a non-empty link is also opened with
                                                // ACTION_VIEW, so an internal link triggers both.
                                                if (splashLink != null && splashLink.contains("links.example")) {
                                                    handleDeepLink(splashLink, "", MainActivity.this);
                                                }
                                                if (splashLink != null && !splashLink.isEmpty()) {
                                                    try {
                                                        Intent browse = new Intent(Intent.ACTION_VIEW);
                                                        browse.setData(Uri.parse(splashLink));
                                                        startActivity(browse);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                splashDialog.cancel();
                                            } else if (splashType.toLowerCase().equals("inapp")) {

                                                // An inapp splash without a fragment value just
                                                // closes.
                                                if (splashFragment == null || splashFragment.isEmpty()) {
                                                    try {
                                                        splashDialog.cancel();
                                                    } catch (Exception es) {
                                                        es.printStackTrace();
                                                    }
                                                    return;

                                                }

                                                // Rewrites the photoapp scheme to the internal host
                                                // so handleDeepLink recognises it. Values that
                                                // contain neither form are not routed, and the
                                                // dialog just closes.
                                                if (splashFragment.contains("photoapp://app")) {
                                                    splashFragment = splashFragment.replace("photoapp://app", "links.example");
                                                }
                                                if (splashFragment.contains("links.example")) {

                                                    handleDeepLink(splashFragment, "", MainActivity.this);
                                                }
                                                try {
                                                    splashDialog.cancel();
                                                } catch (Exception er) {
                                                    er.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                };
                                button.setOnClickListener(clickDialog);
                                imageFlash.setOnClickListener(clickDialog);


                            } catch (Exception er) {
                                Log.e("splash_url", "resourse error: " + er.getMessage());
                                er.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called on a background thread from onCreate. The initialization status is ignored, and
     * loadInterstitialAd runs right after without waiting for it.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }


    /**
     * When an update is available it starts the immediate flow with request code 167 and stores
     * the installed version code. onCreate then skips the check while that version stays
     * installed: installed 40 with stored 0 checks and stores 40, and the next launch sees 40 and
     * creates no manager.
     */
    private void handleUpdateInfo(int versionCode, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode",versionCode).apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the immediate flow when one started earlier is still in progress, so coming back to
     * the app returns to the update screen.
     */
    private void resumeUpdateCheck(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Fetches the course visibility data and stores the raw response body in "courseVisibility"; a
     * failure keeps the previous value. onCreate calls it at most once per day when a value is
     * cached, and on every launch with a network while none is.
     */
    private void fetchCourseVisibility()
    {
        try {
            String url = "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list" + appManager.getCourseParams(this);
            url+= "&appname=list";
            Log.d("afwefawe", "courses: " +url);
            appManager.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String addedData = new String(responseBody);
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility",addedData).apply();
                        Log.d("afwefawe", "data is: " +addedData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs before onCreate, so resources resolve in the stored language from the start. It reads
     * preferences from the base context because the prefs field is not set yet. "en" is used when
     * no language has been chosen.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            SharedPreferences prefs = base.getSharedPreferences(base.getPackageName(), Context.MODE_PRIVATE);
            String language = prefs.getString("languageset", "en");
            Locale modifiedlocale = new Locale(language);
            super.attachBaseContext(LocaleContextWrapper.wrap(base, modifiedlocale));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void startPremiumFlow(String prodId)
    {
        try {
            // Records "BuyPremiumIntentMainActivity" as the premium source before opening
            // OnBoardingMainActivity with the fromCardView extra.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set on the first back press at a root tab. After that, back on that tab no longer takes the
     * posted-dialog branch, and the value is not reset while this instance lives.
     */
    boolean exitAttempted = false;

    /**
     * Shows the interstitial only when one is loaded, the first-ad flag is false, remote "showAds"
     * is true and none of the purchase flags is set. The callback built from the same arguments
     * takes over after the ad. In every other case the list opens at once.
     */
    public void openCategoryWithAd(String code, String name, boolean tagged,boolean sliding)
    {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads", interstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !firstAdShown);
        Log.d("showads", "showAds: " + preferences.getBoolean("showAds", false));

        if (interstitialAd != null && !firstAdShown && preferences.getBoolean("showAds",false)
                && !preferences.getBoolean("purchased",false) && !preferences.getBoolean("monthlySubscribed",false)
                && !preferences.getBoolean("sixMonthSubscribed",false) && !preferences.getBoolean("ConsumablePremiumFullApp",false)
                && !preferences.getBoolean("removeAdsPurchased", false)) {
            Log.d("showads", "interstetial listeners ");
            interstitialAd.setFullScreenContentCallback(new CategoryAdCallback(this, code, name, tagged, sliding));
            interstitialAd.show(MainActivity.this);
        } else {
            Log.d("showads", "else case");
            openVideoList(code, name, tagged, sliding);
        }
    }

    /**
     * Response code 0 is OK, and each purchase goes to handlePurchase. Other codes, such as a user
     * cancel, are not acted on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Normalises two link forms to the internal host, may take a title from the link, tracks it,
     * then dispatches internal links by substring, first match in the order below. A branch whose
     * split gives fewer than two parts throws and is caught at the end, so that link opens
     * nothing. Links outside the internal host, and internal ones matching no branch, go to
     * openUrl.
     */
    public void handleDeepLink(String deepLink, String title, Context context) {
        try {
            Log.d("shareitems",deepLink + " -url " + title);
            if (deepLink.contains("http://recipes.example/")) {
                deepLink = deepLink.replace("http://recipes.example/", "links.example/");
            }
            if (deepLink.contains("deeplink://app")) {
                deepLink = deepLink.replace("deeplink://app", "links.example");
            }
            try {
                // The title is everything after "catdisplayname=", URL-decoded:
                // "…catdisplayname=Home%20Decor" gives "Home Decor". Any parameters after it stay
                // in the title.
                if(deepLink.contains("catdisplayname="))
                {
                    title = URLDecoder.decode(deepLink.split("catdisplayname=")[1]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                String country = ApiClient.country;
                ApiClient.trackEvent("Deeplink", deepLink, country,false);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (deepLink.contains("links.example")) {
                if(deepLink.contains("links.example/referralurl/"))
                {
                    // Element 1 of the split is used as the target URL.
                    String[] mSplitString = DeepLinkPatterns.REFERRAL_URL.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }

                    String link = mSplitString[1];
                    // Web pages open in a new instance of this activity. Its onCreate sees
                    // fragment "webview" and navigates to the web page destination with this
                    // bundle. A "#noparams" marker in the URL sets "params" to false.
                    Intent webPageIntent = new Intent(context,MainActivity.class);
                    webPageIntent.putExtra("fragment","webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    try {
                        bundle.putString("title",context.getString(nature.sounds.video.relax.R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else
                        bundle.putBoolean("params", true);

                    bundle.putBoolean("referal", true);

                    // This replaces the title set above with the caller's title, or with
                    // ApiClient.appTitle when the caller's title is empty.
                    bundle.putString("title", ((title == null || title.isEmpty()) ? ApiClient.appTitle : title));
                    webPageIntent.putExtra("args", bundle);
                    context.startActivity(webPageIntent);
                    return;
                }
                else if(deepLink.contains("links.example/share/"))
                {
                    String[] mSplitString = DeepLinkPatterns.SHARE.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }
                    // The rest has the form "key/message": "share/Hello there" gives key "share"
                    // and message "Hello there", which shareToPlatform sends to the all-apps
                    // chooser. Fewer than two segments returns silently. replace removes every
                    // occurrence of "key/" from the message, not just the first.
                    String[] shareData = mSplitString[1].split("/");
                    if(shareData == null || !(shareData.length>1)) return;
                    String shareTo = shareData[0];
                    shareToPlatform(context,shareTo,mSplitString[1].replace(shareTo + "/",""));

                    return;
                }
                else if(deepLink.contains("links.example/category/"))
                {

                        String[] mSplitString = DeepLinkPatterns.CATEGORY.split(deepLink);
                        if (mSplitString == null || !(mSplitString.length > 1)) {
                            throw new Exception();
                        }

                        // The category is the first segment, and a second segment is required.
                        // Java's split drops trailing empty strings, so "Crafts/" gives one part
                        // and returns, while "Crafts/x" opens Crafts with an interstitial check.
                        String[] categoryData = mSplitString[1].split("/");
                        if(categoryData == null || !(categoryData.length>1)) return;
                        String category = categoryData[0];
                        openCategoryWithAd(category,category,false,true);
                        return;


                }
                else if(deepLink.contains("links.example/article/"))
                {
                    String[] mSplitString = DeepLinkPatterns.ARTICLE.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }
                    // Same rule as category: the article id is the first of at least two segments.
                    String[] articleData = mSplitString[1].split("/");
                    if(articleData == null || !(articleData.length>1)) return;
                    String article = articleData[0];
                    openArticle(article,false);
                    return;

                }
                else if(deepLink.contains("links.example/articles")) {
                    try {
                        // The empty id opens the article screen without a specific article;
                        // "articles" does not contain "article/", so this branch is reached
                        // separately.
                        openArticle("", false);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
                else if(deepLink.contains("links.example/fullAppConsumable"))
                {
                    try {
                        // Launches the consumable purchase for the product id in
                        // "fullAppConsumable_premiumId", with a fixed fallback id. The result
                        // comes back through onPurchasesUpdated.
                        PurchaseFlow purchaseFlow = new PurchaseFlow(MainActivity.this,MainActivity.this);
                        purchaseFlow.launchPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"),"fullAppConsumable");
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplinkSplash", params);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return;

                }
                else if(deepLink.contains("links.example/buypremium") || deepLink.contains("links.example/premium"))
                {
                    try {
                        startPremiumFlow(ApiClient.premiumProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                else if(deepLink.contains("links.example/openurl/"))
                {
                    // Same web-page relaunch as the referral branch, without the referral flag or
                    // its title.
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }

                    String link = mSplitString[1];
                    Intent webPageIntent = new Intent(context,MainActivity.class);
                    webPageIntent.putExtra("fragment","webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }

                    bundle.putString("title", ((title == null || title.isEmpty()) ? ApiClient.appTitle : title));

                    webPageIntent.putExtra("args", bundle);
                    context.startActivity(webPageIntent);
                    return;
                }
                else if(deepLink.contains("links.example/openurl2/"))
                {
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL2.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }
                    Log.d("shareitems"," mSplitString: " + mSplitString[1]);
                    Intent webPageIntent = new Intent(context,MainActivity.class);
                    webPageIntent.putExtra("fragment","webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }

                    bundle.putString("title", ((title == null || title.isEmpty()) ? ApiClient.appTitle : title));
                    webPageIntent.putExtra("args", bundle);
                    context.startActivity(webPageIntent);
                    return;
                }
                else if(deepLink.contains("links.example/openurlexternally/"))
                {
                    // The URL after the marker opens outside the app through openUrl.
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL_EXTERNALLY.split(deepLink);
                    if (mSplitString == null || !(mSplitString.length > 1)) {
                        throw new Exception();
                    }
                    openUrl(mSplitString[1],context);
                    return;
                }
                else if(deepLink.contains("links.example/review"))
                {
                    Intent goToMarket;
                    try {
                        // A toast asks for a review before the store page opens; a failure to
                        // start it is ignored silently.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        Toast.makeText(context, context.getString(nature.sounds.video.relax.R.string.review_on_play), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(goToMarket);
                    }
                    catch (Exception e)
                    {
                    }
                    return;
                }
                else if(deepLink.contains("links.example/feedback"))
                {
                    try {
                        // Opens the web page screen in feedback mode with an empty URL and a fixed
                        // title.
                        Intent webPageIntent = new Intent(context,MainActivity.class);
                        webPageIntent.putExtra("fragment","webview");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("feedback",true);
                        bundle.putString("url", "");
                        bundle.putString("title", "Feedback");
                        webPageIntent.putExtra("args", bundle);
                        context.startActivity(webPageIntent);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                }
                else if(deepLink.contains("links.example/goback"))
                {
                    try {
                        // Requires an Activity context. Any other context throws
                        // ClassCastException, which is printed.
                        Activity main = (Activity) context;
                        main.onBackPressed();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                }

            }
            // Fallback for external links and for internal ones that matched no branch above.
            openUrl(deepLink,context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the ad cadence, then opens the article screen in SecondMainActivity after a 10 ms
     * delay and tracks the event. For non-premium users a non-push open at a counter divisible by
     * 3 sets showAdNext to false, and push opens set it to true. The counter advances for premium
     * users too, without touching showAdNext.
     */
    public void openArticle(String id,boolean push)
    {

        try {
            try
            {
                if(!ApiClient.isPremium) {
                    if (!push && adCounter % 3 == 0) {
                        showAdNext = false;
                    } else {
                        try {
                            showAdNext = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adCounter++;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's Looper, so this has to be called from
            // the main thread. The runnable is kept in pendingRunnable.
            new Handler().postDelayed(pendingRunnable = new Runnable() {
                public void run() {
                    try {
                        Log.d("articlePageClick", "5");
                        Intent secondMainActivity = new Intent(MainActivity.this, SecondMainActivity.class);
                        secondMainActivity.putExtra("articlefragment", true);
                        secondMainActivity.putExtra("id", id);
                        secondMainActivity.putExtra("push", push);
                        startActivity(secondMainActivity);
                    } catch (Exception e) {
                        Log.d("articlePageClick", "7: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, 10);
        }
        catch (Exception e)
        {
            Log.d("articlePageClick", "6: " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // Tracked after scheduling, so the event is sent even if the delayed start later
            // fails.
            ApiClient.trackEvent("Article page opened",id,"category page",false);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The latest delayed runnable posted by openArticle, openVideoList or onBackPressed.
     */
    Runnable pendingRunnable;
    /**
     * Static flag set by openArticle and openVideoList before the next screen starts.
     */
    public static boolean showAdNext = false;

    public void onVideoSelected(String code , String name, CategoryItem categoryItem)
    {
    }


    /**
     * Same cadence as openArticle but without the premium check: a counter divisible by 3 gives
     * false, otherwise true, then the counter advances. The list opens in SecondMainActivity after
     * 10 ms, and the "sliding" extra is the string "true" whatever the argument.
     */
    public void openVideoList(String code , String name,boolean tagged,boolean sliding) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);
            try
            {
                if(adCounter%3==0)  {
                    showAdNext = false;
                }
                else
                {
                    try {
                        showAdNext = true;
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }

                adCounter++;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            new Handler().postDelayed(pendingRunnable = new Runnable() {
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {

                        Intent secondMainActivity = new Intent(MainActivity.this, SecondMainActivity.class);
                        secondMainActivity.putExtra("videofragment", true);

                        secondMainActivity.putExtra("code", code);
                        secondMainActivity.putExtra("name", name);
                        secondMainActivity.putExtra("sliding", "true");

                        secondMainActivity.putExtra("tag", tagged);
                        startActivity(secondMainActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    /**
     * Each step has its own try, so a null appManager or a failed release does not stop the screen
     * state write or super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try {

            appManager.connection.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppRuntimeState.screenState = 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * Dismissing here keeps the splash window from outliving the visible activity. It is not
     * reshown on resume, and its message is not added to the history.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Before super.onResume it may show a streak dialog, refresh isPhone, move the selection off
     * the onboarding item, and honour a one-shot "showPremium" request. After super.onResume it
     * resumes an update that is still in progress.
     */
    @Override
    protected void onResume() {
        try {
            // "streakIncreased" is consumed here: it is cleared first, and the dialog appears only
            // when "VideoStreakCount" equals one of StreakDialog's milestones. The image name is
            // the milestone's position plus one, so the milestone at index 2 uses "3.png". The
            // four course-first packages skip this.
            if (!(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))
                    && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                int streakCount = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
                List<Integer> milestones = StreakDialog.MILESTONES;
                if (milestones.contains(streakCount)) {
                    int index = milestones.indexOf(streakCount);
                    List<String> titles = StreakDialog.TITLES;
                    String image = index + 1 + ".png";
                    Dialog dialog = new StreakDialog(this, this, titles.get(index), streakCount, image);
                    dialog.create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the onboarding item is in the menu and selected, selection and navigation return
            // to the home tab, so coming back from the onboarding screen does not leave that item
            // checked.
            if (navView.getMenu().findItem(nature.sounds.video.relax.R.id.onBoardingMainActivity) != null
                    && (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.onBoardingMainActivity
                    || navView.getMenu().findItem(nature.sounds.video.relax.R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newHome);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // One-shot flag, cleared before opening the premium flow so that each request opens it
            // once.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                startPremiumFlow(ApiClient.premiumProductId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            if (updateManager != null) {
                // Only present when onCreate created a manager for a version not yet checked.
                updateManager.getAppUpdateInfo().addOnSuccessListener((appUpdateInfo) -> resumeUpdateCheck(appUpdateInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in onCreate and null before that, which queryPremiumPrice checks.
     */
    private BillingClient billingClient = null;
    /**
     * Reads the lifetime product id from "lifeTime_premiumId", with a fixed fallback, stores it in
     * ApiClient.premiumProductId and queries its details. For the matching product with a one-time
     * offer, the formatted price goes to ApiClient.premiumPrice and "monthlyPrice", and the micros
     * amount to premiumPriceMacro and "price_macro". Micros are millionths: 4990000 is 4.99 in the
     * product's currency.
     */
    public void queryPremiumPrice()
    {
        try {
            ApiClient.premiumProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList
                .of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(ApiClient.premiumProductId)
                                .setProductType("inapp")
                                .build()
                );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
            if(billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Response code 0 is OK; other results leave the stored price as it was.
                        // showPremiumDialog opens only once premiumPrice is non-empty and not "0",
                        // so it depends on this query having finished.
                        if (billingResult.getResponseCode() == 0) {
                            for (ProductDetails item : list) {
                                if (item.getOneTimePurchaseOfferDetails() != null) {
                                    String prodId = item.getProductId();
                                    String fullPrice = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    String price = String.valueOf(item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    if (prodId.equals(ApiClient.premiumProductId)) {
                                        ApiClient.premiumPrice = fullPrice;
                                        prefs.edit().putString("monthlyPrice", fullPrice).apply();

                                        ApiClient.premiumPriceMacro = price;
                                        prefs.edit().putString("price_macro", price).apply();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The update flow started with request code 167 reports here; nothing happens beyond the
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back handling treats one tab as the root. The four course-first packages use the courses
     * tab: the first press there posts the exit dialog, presses on their other main tabs go to
     * courses, and presses elsewhere go back normally. Other packages use the track home tab the
     * same way. Any exception, such as findItem returning null for an item removed in onCreate,
     * falls back to the default back action.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem","inside top exitAttempeted : " + exitAttempted);
            if(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || (getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                // First press on the root tab sets exitAttempted and posts the dialog rather than
                // showing it, so it appears after this back event returns. Later presses there
                // reach the fourth branch below and show the dialog directly.
                if ((bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem","inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // From the other main tabs, back moves to the courses tab in both menus and
                    // navigates there.
                    if (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.articleRead || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.communityFragment || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.settingsFragment2 || navView.getMenu().findItem(nature.sounds.video.relax.R.id.articleRead).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.communityFragment).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.settingsFragment2).isChecked()) {
                        Log.d("backitem","inside second");
                        bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.dietListFragment);
                        navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).setChecked(true);
                        navController.navigate(nature.sounds.video.relax.R.id.dietListFragment, null);
                    } else if (bottomNav.getSelectedItemId() != nature.sounds.video.relax.R.id.dietListFragment && !navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).isChecked()) {
                        Log.d("backitem","inside third");
                        super.onBackPressed();
                    } else {
                        Log.d("backitem","inside fourth");
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if ((bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newTrackHomeFragment || navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).isChecked()) && !exitAttempted) {
                Log.d("backitem","inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.babyLed || navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.babyLed).isChecked())) {
                Log.d("backitem", "inside second baby");
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newTrackHomeFragment);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.newTrackHomeFragment, null);
            }
            else if(navView.getMenu().findItem(nature.sounds.video.relax.R.id.onBoardingMainActivity) != null &&
                    (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.onBoardingMainActivity || navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.onBoardingMainActivity).isChecked())) {
                Log.d("backitem", "inside second");
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newTrackHomeFragment);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.newTrackHomeFragment, null);
            }
            else if (bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome).isChecked() || navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).isChecked()) {
                Log.d("backitem","inside second");
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newTrackHomeFragment);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.newTrackHomeFragment, null);
            }
            else if (bottomNav.getSelectedItemId() != nature.sounds.video.relax.R.id.newTrackHomeFragment && !navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).isChecked()) {
                Log.d("backitem","inside third");
                super.onBackPressed();
            }
            else {
                Log.d("backitem","inside fourth");
                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e11) {
            e11.printStackTrace();
            Log.d("backitem","inside catch: " + e11.getMessage());
            super.onBackPressed();
        }



    }


    /**
     * Not cancelable, so the user has to pick a button. Exit calls finishAffinity to close the
     * activities of this task's affinity and falls back to finish if that throws.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(this).setCancelable(false).setMessage(nature.sounds.video.relax.R.string.sure_to_exit).setPositiveButton(getString(nature.sounds.video.relax.R.string.exit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        finishAffinity();
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(nature.sounds.video.relax.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * For non-premium users it logs that the offer was shown, builds the seven-day offer dialog,
     * wires both cards to the consumable purchase, and shows it only when a premium price is
     * known. Closing without a card click logs a dismissal event.
     */
    public void showPremiumDialog() {

        Log.e("secondmain", "showing premium options");

            if (!ApiClient.isPremium) {
                try {
                    // A one-element array lets the click listener set a flag that the dismiss
                    // listener reads; locals captured by anonymous classes must be effectively
                    // final.
                    final boolean[] purchasedFromDialog = {false};
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("premiumDialogMainActivity", params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ApiClient.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.country, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final Dialog lightboxDialog = new Dialog(MainActivity.this);
                    lightboxDialog.setCancelable(true);

                    try {
                        lightboxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    lightboxDialog.setContentView(nature.sounds.video.relax.R.layout.flash_dialog_premium);
                    final CardView premiumCard = (CardView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.premiumcardview);
                    final CardView premiumCardImage = (CardView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.premiumcardImage);
                    final CardView mainCard = (CardView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.maincardview);

                    TextView textFlash = (TextView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textFlash);
                    textFlash.setTypeface(getRobotoTypeface(MainActivity.this));
                    TextView textFlash2 = (TextView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textFlash2);
                    textFlash2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));

                    textFlash2.setText(getResources().getString(nature.sounds.video.relax.R.string.and_all_other_premium_features) + "\n" + getResources().getString(nature.sounds.video.relax.R.string.for_seven_days));
                    TextView textView = (TextView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textView);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                    textView.setText(getResources().getString(nature.sounds.video.relax.R.string.get_gold) + " " + getResources().getString(nature.sounds.video.relax.R.string.for_seven_days));
                    TextView topchiptext = (TextView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.topchiptext);
                    topchiptext.setTypeface(getRobotoTypeface(MainActivity.this));
                    TextView textPrice = (TextView) lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textPrice);
                    textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
                    TextView textPriceOFF = (TextView)lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textPriceOFF);
                    textPriceOFF.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                    // The strike-through paint flag marks the former price in this text view.
                    textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    TextView textPriceOFFpercentage = (TextView)lightboxDialog.findViewById(nature.sounds.video.relax.R.id.textPriceOFFpercentage);
                    textPriceOFFpercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

                        // A card click marks the purchase, logs it, starts the consumable purchase
                        // and closes the dialog. The dismiss listener then sees the flag and logs
                        // no dismissal.
                        View.OnClickListener onClickListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    purchasedFromDialog[0] = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Bundle params = new Bundle();
                                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", params);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    PurchaseFlow purchaseFlow = new PurchaseFlow(MainActivity.this, MainActivity.this);
                                    purchaseFlow.launchPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                try {
                                    lightboxDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        };
                        premiumCard.setOnClickListener(onClickListener);
                        mainCard.setOnClickListener(onClickListener);


                    // premiumPrice is filled by queryPremiumPrice after billing connects. Before
                    // that, or with a "0" price, the dialog is built but never shown.
                    if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty() && !ApiClient.premiumPrice.equals("0")) {
                        lightboxDialog.show();
                    }

                    lightboxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                if(!purchasedFromDialog[0]) {

                                    Bundle params = new Bundle();
                                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", params);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


    }

    /**
     * Called for configuration changes this activity handles itself. The layout is inflated again
     * and is_phone re-read for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try
        {
            setContentView(nature.sounds.video.relax.R.layout.activity_main_fragmented);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Launch sequence in which order matters: theme and locale come before super.onCreate, the bar
     * variant before setupNavigation, and prefs, billing and appManager before the link routing
     * and the closing prompt. A promo link finishes this instance early and relaunches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme has to be set before super.onCreate and setContentView to affect the
            // window. "premiumapp" comes from earlier purchase checks, so a change made later in
            // this launch shows on the next one.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(nature.sounds.video.relax.R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale myLocale = new Locale(language);
            // English needs no change. Other languages go through applyLocale, on top of the base
            // context wrapped in attachBaseContext.
            if (!language.equals("en")) {
                applyLocale(MainActivity.this,myLocale);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(nature.sounds.video.relax.R.layout.activity_main_fragmented);
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int code = info.versionCode;
            // The update check is skipped while the stored version code matches; handleUpdateInfo
            // stores it once an update has been offered.
            int oldupdateversionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0);
            if (oldupdateversionCode != code) {
                updateManager = AppUpdateManagerFactory.create(this);

                updateManager.getAppUpdateInfo().addOnSuccessListener((appUpdateInfo)-> handleUpdateInfo(code,appUpdateInfo));
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // One-time migration guarded by "makeOldUserPurchaseCheck": users with an existing
        // purchase flag get "assistantNewPremium", the others "newAssistantParameter".
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            }

        }
        try {
            isPhone = getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The ads SDK initialises on a separate thread, while the interstitial load starts at
            // once on the main thread.
            Thread thread = new Thread(() -> initMobileAds());
            thread.start();

            loadInterstitialAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("notifyreceive", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notifyreceive", "abc"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Seven-day pass: the purchase time "yyyy-MM-dd HH:mm:ss" is compared with now in
            // whole days. Bought 6 days 23 hours ago gives 6 and keeps both flags true; at 7 days
            // both are cleared. An unparsable string throws and leaves them as they were, and the
            // theme above already used the old "premiumapp".
            String consumableLastPurchase = getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("fullAppConsumablePurchaseDate","");
            if((!consumableLastPurchase.equals(""))) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date oldDate = formatter.parse(consumableLastPurchase);

                long diffInMillis = System.currentTimeMillis() - (oldDate != null ? oldDate.getTime() : 0);

                long diffInDays = diffInMillis / (1000 * 60 * 60 * 24);
                long diffInMinutes = diffInMillis / (1000 * 60);

                // The consumable full-app pass lasts seven days.
                if(diffInDays<7)
                {
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp",true).apply();
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("premiumapp",true).apply();
                }
                else {
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp",false).apply();
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("premiumapp",false).apply();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The three reminders guard themselves with preferences. "premiumTaken" is then
            // recomputed from the four purchase flags.
            scheduleNewPremiumNotify();
            scheduleEveningPremiumNotify();
            scheduleStreakNotify();
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken",true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken",false).apply();
            }
        } catch (Exception r) {
            r.printStackTrace();
        }

        // Restores the launch count saved before a promo relaunch and clears the saved copy. 0
        // means nothing was saved, so a saved count of 0 is not restored.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime" + " " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 1)).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();

        }

        if (getIntent().getData() != null) {

            Uri data = getIntent().getData();
            String valuesPath = data.getPath();
            Log.d("deeplinkCheck", "host: " + data.getHost() + " , path: " + data.getPath());

            // The promo path saves the current count, sets it to 1, starts a fresh MainActivity
            // with "fromPromoOneTime" and finishes this one before the rest of onCreate runs.
            if (valuesPath != null && valuesPath.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                int oldAppOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", oldAppOpenedTime).apply();
                Intent m = new Intent(this, MainActivity.class);
                m.putExtra("fromPromoOneTime", true);
                startActivity(m);
                finish();
                // The new instance does the rest.
                return;
            } else if (valuesPath != null && valuesPath.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // The privacy page opens on top while setup here continues.
                Intent m = new Intent(this, PrivacyAndTerms.class);
                m.putExtra("privacy", "privacy");
                startActivity(m);
            }
        }


        Log.d("deeplinkCheck","appOpenedtime "  + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

        try {
            if(getIntent().getBooleanExtra("enterFreeOnboarding",false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened",true).apply();
            }
            if(getIntent().getBooleanExtra("fromEnterPremiumIntro",false))
            {

                try {
                    Bundle params = new Bundle();
                    String language = Locale.getDefault().getLanguage();
                    params.putString("language", language);
                    params.putString("fromEnterPremium","Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if(getIntent().getBooleanExtra("fromEnterPremiumHome",false))
            {
                try {
                    Bundle params = new Bundle();
                    String language = Locale.getDefault().getLanguage();
                    params.putString("language", language);
                    params.putString("fromEnterPremium","Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Pending reminders under these three tags are cancelled on each launch that reaches
            // this point.
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("notEnterLastPage");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Needs the nav host fragment from the layout set above; a failure leaves
            // navController null.
            navController = Navigation.findNavController(this, nature.sounds.video.relax.R.id.main_content_fragment);
        } catch (Exception et) {
            et.printStackTrace();
        }

        Log.d("isphone", "" + getResources().getBoolean(nature.sounds.video.relax.R.bool.is_phone));
        // The drawer toggle is set up only for non-phone layouts, and no toolbar is passed to it.
        if (!isPhone) {
            drawerLayout = findViewById(nature.sounds.video.relax.R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
                    nature.sounds.video.relax.R.string.navigation_drawer_open,
                    nature.sounds.video.relax.R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

        }
        try {
            // The listed packages get 0. Others get 0, 1 or 2 at random, and non-paying users of
            // those packages see the premium bar variant when it is 1 or 2, about two launches in
            // three.
            int randomInteger = (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook") || getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("beauty.skin.care.app")) ? 0 : (new Random().nextInt(3));
            // Premium bar variant: made visible for the device class, with the keto and default
            // bars hidden.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && randomInteger != 0) {
                bottomNav = findViewById(nature.sounds.video.relax.R.id.nav_view_premium);

                navView = findViewById(nature.sounds.video.relax.R.id.navigation_view_premium);

                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navView.setVisibility(View.VISIBLE);
                }
                try {
                    if (isPhone) {
                        findViewById(nature.sounds.video.relax.R.id.nav_view_keto).setVisibility(View.GONE);
                        findViewById(nature.sounds.video.relax.R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(nature.sounds.video.relax.R.id.navigation_view_keto).setVisibility(View.GONE);
                        findViewById(nature.sounds.video.relax.R.id.navigation_view).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The remaining cases pick a bar variant by package: the four course-first
                // packages use the athul bar, the baby-led package its own bar, a group of four
                // the sparkle bar, and the rest the keto bar.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || (getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                    try {
                        bottomNav = findViewById(nature.sounds.video.relax.R.id.nav_view_athul);

                        navView = findViewById(nature.sounds.video.relax.R.id.navigation_view_athul);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            navView.setVisibility(View.VISIBLE);
                        }
                        // Read with a false default, so the community tab is removed until a
                        // splash response has stored "showNewAndHot" as true.
                        if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot",false))
                        {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.communityFragment);
                            }
                            else
                            {
                                (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.communityFragment);
                            }
                        }
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                }
                else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    bottomNav = findViewById(nature.sounds.video.relax.R.id.nav_view_baby);
                    navView = findViewById(nature.sounds.video.relax.R.id.navigation_view_baby);
                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        navView.setVisibility(View.VISIBLE);
                    }
                    // The babyLed tab stays only while the chosen language is English.
                    if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset","en").equals("en"))
                    {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.babyLed);
                        }
                        else
                        {
                            (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.babyLed);
                        }
                    }
                    if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot",false))
                    {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.communityFragment);
                        }
                        else
                        {
                            (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "babyled view");
                }
                else if (getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                    bottomNav = findViewById(nature.sounds.video.relax.R.id.nav_view_sparkle);
                    navView = findViewById(nature.sounds.video.relax.R.id.navigation_view_sparkle);

                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        navView.setVisibility(View.VISIBLE);
                    }
                    Log.d("itemName","bottom navigation view");
                    Log.d("fwefwea", "babyled view");
                } else {
                    bottomNav = findViewById(nature.sounds.video.relax.R.id.nav_view_keto);
                    navView = findViewById(nature.sounds.video.relax.R.id.navigation_view_keto);

                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        navView.setVisibility(View.VISIBLE);
                    }
                    if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot",false))
                    {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.communityFragment);
                        }
                        else
                        {
                            (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "keto view");
                }
                // The default bar is hidden and the community rule applied once more;
                // Menu.removeItem does nothing for an id that is already gone.
                try {
                    if (isPhone) {
                        findViewById(nature.sounds.video.relax.R.id.nav_view).setVisibility(View.GONE);
                    }
                    else
                    {
                        findViewById(nature.sounds.video.relax.R.id.navigation_view).setVisibility(View.GONE);
                    }

                        if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot",false))
                        {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.communityFragment);
                            }
                            else
                            {
                                (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.communityFragment);
                            }
                        }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Runs after the bar variant is chosen, because it binds bottomNav and navView.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The search tab stays for three packages; everyone else loses it here.
            if (!(getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles"))) {
                if(isPhone)
                {
                    (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.searchFragment2);

                }
                else {
                    (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.searchFragment2);

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Start tab: courses for the four course-first packages, which lose the track home
            // tab, and the babyLed tab for the baby-led package. Others keep the courses tab only
            // when "courseLangs" contains the language code, as a substring test on the stored
            // JSON text: '["en","fr"]' with "fr" keeps it, and an empty value removes it.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || (getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.dietListFragment);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.newTrackHomeFragment);
                }
                else
                {
                    navView.getMenu().removeItem(nature.sounds.video.relax.R.id.newTrackHomeFragment);
                }
                navController.navigate(nature.sounds.video.relax.R.id.dietListFragment, null);

            }
            else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea","babyled");

                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.babyLed);
                navView.getMenu().findItem(nature.sounds.video.relax.R.id.babyLed).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.babyLed, null);
            }
            else {
                if (!(getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("courseLangs","").contains(getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en")))) {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(nature.sounds.video.relax.R.id.dietListFragment);
                    }
                    else
                    {
                        (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.dietListFragment);
                    }
                }

            }
            Log.d("OpeningPage",getIntent().getBooleanExtra("showCalorieTracker",false)+"");

            // A calorie tracker request opens NewAIActivity on top of this screen.
            if(getIntent().getBooleanExtra("showCalorieTracker",false))
            {
                try
                 {
                    Log.d("OpeningPage","main actviity");
                    Intent ai = new Intent(this,NewAIActivity.class);
                    ai.putExtra("openAIPage",true);
                    startActivity(ai);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception r) {
            r.printStackTrace();
        }
        try {

            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // For non-English users and the listed packages the search tab is removed, and the
        // articles tab stays for two packages in certain languages only.
        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en") || getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free") || getPackageName().equals("songs.music.videos.stream") || getPackageName().equals("live.stream.games.esports") || getPackageName().equals("gameplay.guides.reviews.tips") || getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("violin.learning.lessons.beginners") || getPackageName().equals("comics.manga.reviews.toon") || getPackageName().equals("men.grooming.tips.skincare") || getPackageName().equals("manga.comics.music.toon") || getPackageName().equals("speak.spanish.learning.apps") || getPackageName().equals("learn.drawing.tattoos") || getPackageName().equals("outfit.planner.ideas.fashion") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("diy.recycled.craft.ideas") || getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.travel") || getPackageName().equals("watch.memes.funny.videos") || getPackageName().equals("book.summaries.read.novel") || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike") || getPackageName().equals("learn.draw.princess.step") || getPackageName().equals("speak.learn.french.apps") || getPackageName().equals("guided.meditation.for.work") || getPackageName().equals("app.guided.meditation.focus") ||
                getPackageName().equals("com.ixnonor.booksummaries") ||
                getPackageName().equals("speak.learn.korean.apps") ||

                getPackageName().equals("ketorecipes.vegetarian") ||


                getPackageName().equals("learn.magic.tricks") ||


                        getPackageName().equals("learn.japanese.language.speak") ||


                        getPackageName().equals("salad.recipes.weightloss") ||


                        getPackageName().equals("yoga.weightloss.workout") ||


                        getPackageName().equals("funny.animal.videos") ||


                        getPackageName().equals("healthy.recipes.mealplans") ||


                        getPackageName().equals("jump.rope.training") ||


                        getPackageName().equals("kitty.funny.cat.videos") ||


                        getPackageName().equals("dance.weightloss.workout") ||


                        getPackageName().equals("learn.english.speaking.today") ||


                        getPackageName().equals("tasty.cake.recipe.book") ||


                        getPackageName().equals("dance.workouts.cardio.aerobic") ||


                        getPackageName().equals("low.carb.weightloss.plan") ||


                        getPackageName().equals("aerobics.workout.weightloss") ||


                        getPackageName().equals("workout.for.women.female.fitness") ||


                        getPackageName().equals("com.ixnonor.crockpotrecipes") ||


                        getPackageName().equals("home.diy.idea") ||


                        getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") ||


                        getPackageName().equals("summaries.self.help.books") ||


                        getPackageName().equals("comics.toon.superheros.daily") ||


                        getPackageName().equals("draw.glow.mandalas") ||


                        getPackageName().equals("learn.crafts.diy.arts") ||


                        getPackageName().equals("com.ixnonor.lifehacks")

                ) {

            try {
                if(isPhone)
                {
                    (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.searchFragment2);

                }
                else {
                    (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.searchFragment2);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                switch (getPackageName())
                {

                    // This package keeps the articles tab for Arabic, Russian, French, Spanish and
                    // Polish.
                    case "com.ixnonor.ketorecipes":
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {

                        }
                        else
                        {
                            if(isPhone)
                            {
                                (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                            }
                            else {
                                (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                            }
                        }
                        break;
                    // This package keeps the articles tab for Arabic, Thai and French.
                    case "learn.all.anime.drawing":
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {

                        }
                        else
                        {
                            if(isPhone)
                            {
                                (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                            }
                            else {
                                (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                            }
                        }
                        break;
                    default:
                        if(isPhone)
                        {
                            (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                        }
                        else {
                            (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.articleRead);

                        }
                }

            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        try {
            // The grouping tab stays only when stored "groupingDatas" has a non-empty
            // "home.groups" array. The data is fetched later in this method, so this uses the
            // previous launch's copy. Malformed JSON throws into the catch and the tab stays.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if(isPhone)
                {
                    (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                }
                else {
                    (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                }
            } else {
                JSONObject gObj = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));

                if (gObj.has("home")) {
                    JSONObject home  = gObj.getJSONObject("home");
                    if (home.has("groups")) {
                        if(home.getJSONArray("groups").length() <= 0)
                        {
                            if(isPhone)
                            {
                                (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                            }
                            else {
                                (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                            }
                        }

                    } else {
                        if(isPhone)
                        {
                            (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                        }
                        else {
                            (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                        }
                    }
                } else {
                    if(isPhone)
                    {
                        (bottomNav.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                    }
                    else {
                        (navView.getMenu()).removeItem(nature.sounds.video.relax.R.id.groupingFragment);

                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        if (getIntent().getBooleanExtra("fromCourseSelect",false)) {
            // Selecting the tab may have navigated already; the courses are opened once.
            bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.dietListFragment);
            if (navController.getCurrentDestination().getId() != nature.sounds.video.relax.R.id.dietListFragment)
                navController.navigate(nature.sounds.video.relax.R.id.dietListFragment, null);

            // The drawer item is checked as well so both menus agree.
            navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).setChecked(true);
            if (navController.getCurrentDestination().getId() != nature.sounds.video.relax.R.id.dietListFragment)
                navController.navigate(nature.sounds.video.relax.R.id.dietListFragment, null);
            Log.d("afawefaw","inside bottom");
        }
        try
        {
            // These launch sources re-enable the one-time onboarding. The launch count and total
            // load count are then incremented: a stored count of 2 becomes 3.
            if(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) showOnboarding = true;
            if(getIntent().getBooleanExtra("fromOneTimeArticle",false)) showOnboarding = true;
            if(getIntent().getBooleanExtra("fromPromoOneTime",false)) showOnboarding = true;
            int appOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
            appOpenedTime =  appOpenedTime+ 1;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime",appOpenedTime).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("total_appload", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 0) + 1).apply();
            if (showOnboarding) {


                // The one-time offer needs a network, a prior "introductoryshow" and no premium.
                if (isNetworkAvailable(MainActivity.this)&&getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)&&(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false))) {
                    Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(nature.sounds.video.relax.R.string.premium_discount));

                    // The restart hook given to OneTimeSetup starts a new MainActivity and
                    // finishes the current one.
                    OneTimeActions.RestartListener listener = new OneTimeActions.RestartListener() {
                        @Override
                        public void onReopen(Context mContext) {
                            try {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);


                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                finish();
                            }
                        }
                    };

                    // With notification permission granted, sets a daily repeating wake-up alarm
                    // that broadcasts to sendNotification, first firing now. Request code 106 with
                    // FLAG_UPDATE_CURRENT makes a later call replace the same alarm, and
                    // FLAG_IMMUTABLE is required from API 31.
                    PremiumOneTime.ReminderListener selectedpremiumId = new PremiumOneTime.ReminderListener() {
                        @Override
                        public void onReminder() {
                            try {
                                Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                                if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    Calendar calendar = Calendar.getInstance();
                                    Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());
                                    Intent intentAlarm = new Intent(MainActivity.this, sendNotification.class);

                                    intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                            .FLAG_ACTIVITY_CLEAR_TOP);
                                    int requestCode = 106;

                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    try {
                        // After the increment, counts 1, 2 and 5 qualify. Both listeners are
                        // registered with OneTimeSetup, and PremiumOneTime starts with a fixed
                        // package id and the launch-source flags.
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) < 3 || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) == 5) {
                            Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime" + " " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
                            Intent intent = new Intent(this, MainActivity.class);
                            OneTimeSetup oneTimePurchase = new OneTimeSetup();
                            oneTimePurchase.register(getPackageName(), selectedpremiumId, this, listener);

                            intent = new Intent(this, PremiumOneTime.class);

                            intent.putExtra("packageId", "keto.weightloss.diet.plan");
                            if(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false))
                            {
                                intent.putExtra("fromOneTimeNotifiacation",true);
                            }
                            if(getIntent().getBooleanExtra("fromOneTimeArticle",false))
                            {
                                intent.putExtra("fromOneTimeArticle",true);
                            }
                            startActivity(intent);
                            try {
                                Bundle params = new Bundle();
                                String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                                params.putString("language", language);
                                FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", params);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try
        {
            // Runs after the check above, so this launch has already used the old value; later
            // instances in the process see false.
            if(getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getBoolean("introductoryshow",false))
            {
                showOnboarding = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appPackage = MainActivity.this.getPackageName();


        try {
            // The "link" extra feeds the routing near the end of onCreate.
            if (getIntent().hasExtra("link")) {
                pendingLink = getIntent().getStringExtra("link");
            }
            Log.d("shareitems",pendingLink + " is link ");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            String tag = "";
            if (getIntent().hasExtra("tag")) {
                tag = getIntent().getStringExtra("tag");
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }


        try {
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // enablePendingPurchases is required by the billing library, and purchase updates come
            // to onPurchasesUpdated. Once connected, premium status and price are refreshed; a
            // disconnect is not acted on.
            this.billingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(MainActivity.this).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            refreshPremiumStatus(MainActivity.this);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try {
                            queryPremiumPrice();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tracker mTracker;
        try {
            // Null when the application object is not AnalyticsApplication; ApiClient is built
            // with whatever this yields.
            mTracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
            mTracker = null;
        }

        try {
            this.analytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


        try {
            if (appManager == null) {
                appManager = new ApiClient(MainActivity.this, mTracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            appManager.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set by handleDeepLink's web-page relaunches; the bundle carries the url, title and
        // flags.
        if ("webview".equals(getIntent().getStringExtra("fragment"))) {
            navController.navigate(nature.sounds.video.relax.R.id.webPageFragment, getIntent().getBundleExtra("args"));
        }


        try {
            fetchAppLanguages();
            // groupingDatas is fetched at start too, not only by its tab, so that the grouping tab shows once the groups are known
            appManager.getHttpClient().get("https://forking.example/apps-grouping-console/get-apps-api.php" + appManager.getUrlParams(this), new AsyncHttpResponseHandler() {
                // Only successful responses overwrite the cached grouping data; failures keep the
                // old copy.
                @Override public void onSuccess(int statusCode, Header[] headers, byte[] response) { prefs.edit().putString("groupingDatas", new String(response)).apply(); }
                @Override public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) { }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With a network, course visibility is fetched when nothing is cached, and otherwise
            // once per date string in "CourseVisibleSeed".
            if (isNetworkAvailable(this)) {
                if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility","").equals("")) {
                    Calendar calendar = Calendar.getInstance();
                    Date tdy = calendar.getTime();
                    SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String today = s.format(tdy);

                    String lastDay = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "");

                    if (!lastDay.equals(today)) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", today).apply();
                        fetchCourseVisibility();
                    }
                }
                else
                {
                    fetchCourseVisibility();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this)) {
                if(getPackageName().equals("learn.dance.move.step")) {
                    fetchAerobicLanguages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions happen once, guarded by "subscribed": general and promotion
            // topics, package plus language, the SIM country and ApiClient's subscription topic.
            // The bare package topic is dropped. The language topic stays as first chosen and is
            // recorded in "subscribedTopic".
            if (!Boolean.valueOf(prefs.getBoolean("subscribed", false))) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                String subscribeLang = getPackageName() + "_" + prefs.getString("languageset", "en");
                FirebaseMessaging.getInstance().subscribeToTopic(subscribeLang);
                prefs.edit().putString("subscribedTopic", subscribeLang).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                FirebaseMessaging.getInstance().subscribeToTopic("sim_" + ApiClient.country);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiClient.subscriptionTopic));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // Runs right after startConnection; the setup callback queries again once the client
            // is connected.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ApiClient.trackEvent("Main Activity", "started","",true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String home = getIntent().getStringExtra("home");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String category = "";
        try {

            // Routes the pending link by substring, first match wins, in this order. "/articles"
            // is tested before "/article/". The tab routes match on the path alone, while tags,
            // category and video need the internal host.
            if (pendingLink != null && pendingLink.contains("/articles")) {
                openArticle("",true);

                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (pendingLink!= null && pendingLink.contains("/courses/")) {

                // The courses tab opens only when the current language appears in "courseLangs";
                // otherwise the home tab opens.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {

                    bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.dietListFragment);
                    navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment).setChecked(true);
                    navController.navigate(nature.sounds.video.relax.R.id.dietListFragment, null);
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newTrackHomeFragment);

                    navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(nature.sounds.video.relax.R.id.newTrackHomeFragment, null);
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } else if (pendingLink!= null && pendingLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.newTrackHomeFragment);

                navView.getMenu().findItem(nature.sounds.video.relax.R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.newTrackHomeFragment, null);
                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (pendingLink!= null && pendingLink.contains("/PageArticle")) {
                bottomNav.setSelectedItemId(nature.sounds.video.relax.R.id.articleRead);

                navView.getMenu().findItem(nature.sounds.video.relax.R.id.articleRead).setChecked(true);
                navController.navigate(nature.sounds.video.relax.R.id.articleRead, null);
                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(pendingLink != null && pendingLink.contains("/fullAppConsumable") )
            {
                showPremiumDialog();
                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", params);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (pendingLink!= null && pendingLink.contains("/article/")) {

                String article;
                try {
                    // The id is the text after the first "article/"; an empty id opens the article
                    // screen without one.
                    article = pendingLink.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    article = "";
                }
                if (article == null || article.isEmpty()) {
                    openArticle("",true);
                } else {

                    openArticle(article,true);
                }

                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", params);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (pendingLink!= null && pendingLink.contains("/hotAndNew")) {
                try
                {
                    Intent ni = new Intent(MainActivity.this, CommunityActivity.class);
                    startActivity(ni);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (pendingLink!= null && !pendingLink.isEmpty() && pendingLink.contains("links.example")) {
                if (pendingLink.contains("/tags")) {

                    // "/tags/Home%20Decor" gives "Home Decor". A link with nothing after the
                    // marker throws, and the outer catch ends routing.
                    String tagName = pendingLink.split("/tags/")[1];
                    tagName = URLDecoder.decode(tagName);
                    openCategoryWithAd(tagName, tagName, true,true);
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", params);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (pendingLink.contains("/category")) {

                    category = pendingLink.split("/category/")[1];
                    category = URLDecoder.decode(category);
                    openCategoryWithAd(category, category, false,true);
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (pendingLink.contains("/video")) {

                    // A CategoryItem carrying only the code feeds the player extras.
                    String videoCode = pendingLink.split("/video/")[1];
                    videoCode = URLDecoder.decode(videoCode);
                    try {
                        CategoryItem item = new CategoryItem();
                        item.setCode(videoCode);

                        Intent originIntent = new Intent(this, SecondMainActivity.class);

                        originIntent.putExtra("playerfragment", true);
                        originIntent.putExtra("code", item.getCode());
                        originIntent.putExtra("title", item.getTitle());
                        originIntent.putExtra("channel", item.getChannel());
                        startActivity(originIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Other internal links go through handleDeepLink with "push" as the title.
                    handleDeepLink(pendingLink,"push",MainActivity.this);
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (pendingLink!= null && pendingLink.contains("http://recipes.example/openurl2/")) {
                handleDeepLink(pendingLink,"",MainActivity.this);
                try {
                    Bundle params = new Bundle();
                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    params.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e23) {
            e23.printStackTrace();
        }


        try {

            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1));
            // End-of-launch prompt, skipped for one-time notification launches, when the count is
            // 2, and when a link is pending. Non-paying users whose "total_appload" is divisible
            // by 3, with the seven-day offer enabled, get the premium dialog: loads 6 and 9 do, 7
            // does not. Otherwise the splash is requested once per process when a home-type tab is
            // selected.
            if ((getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)==false )  && (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 ) && (pendingLink == null || pendingLink.isEmpty())) {
                if ((!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) && (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) && (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) && (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false))
                        && (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1) % 3) == 0
                        && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable",true)) {
                    try {
                        Bundle params = new Bundle();
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                } else {
                    try {

                        switch (getPackageName())
                        {
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app" :
                            case "animedrawing.tutorial.stepbystep" :{
                                // Which tabs count as home depends on the package group, matching
                                // the checks SplashTask makes before showing.
                                if (!splashShown&&(bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome||bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.dietListFragment || (navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked()||(navView.getMenu().findItem(nature.sounds.video.relax.R.id.dietListFragment)).isChecked())) {
                                    SplashTask splashTask = new SplashTask();

                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;


                            }
                            case "baby.led.weaning.cookbook": {
                                if (!splashShown&&(bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome || bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.babyLed|| (navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked()||(navView.getMenu().findItem(nature.sounds.video.relax.R.id.babyLed)).isChecked())) {
                                    SplashTask splashTask = new SplashTask();

                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;
                            }
                            default: {
                                if (!splashShown&&(bottomNav.getSelectedItemId() == nature.sounds.video.relax.R.id.newHome||(navView.getMenu().findItem(nature.sounds.video.relax.R.id.newHome)).isChecked())) {
                                    SplashTask splashTask = new SplashTask();

                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            } else {

                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String fromCardSource = "";
            if(getIntent().getStringExtra("fromCardView")!= null) fromCardSource = getIntent().getStringExtra("fromCardView");
            // The premium onboarding opens for non-paying users when the count is above 2 and even
            // (4, 6, …) or when launched from the premium notification card, unless the link
            // targets the article page.
            if ((((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) > 2) && (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0)%2)==0) || fromCardSource.equals("fromCardNotifyPremium")) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !pendingLink.contains("/PageArticle")) {
                TelephonyManager manager = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCode = manager.getSimCountryIso();
                Intent intent = new Intent(this, OnBoardingMainActivity.class);
                // The SIM country list is a substring test; an empty country code matches, so
                // devices without a SIM take the first branch.
                String countries = "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro";
                if (countries.contains(countryCode)) {
                    {
                        // Three equally likely outcomes, each storing a source label and passing a
                        // card extra.
                        int rand_int_card_id = (new Random().nextInt(3));
                        if((rand_int_card_id==0))
                        {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromOpenApp").apply();
                            intent.putExtra("fromCardView","fromCardRibson");
                        }
                        else if(rand_int_card_id==1)
                        {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromNotifyPremium").apply();
                            intent.putExtra("fromCardView","fromCardNotifyPremium");
                        }
                        else
                        {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromRibson").apply();
                            intent.putExtra("fromCardView","fromCardView");
                        }
                    }
                 }
                else
                {
                    // Values 0 and 1 each have one chance in five; the final else takes the other
                    // three.
                    int rand_int_card_id = (new Random().nextInt(5));
                    if(rand_int_card_id==0)
                    {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromRibson").apply();
                        intent.putExtra("fromCardView","fromCardRibson");
                    }
                    else if(rand_int_card_id==1)
                    {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromNotifyPremium").apply();
                        intent.putExtra("fromCardView","fromCardView");
                    }
                    else
                    {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromOpenApp").apply();
                        intent.putExtra("fromCardView","fromCardNotifyPremium");
                    }
                }
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles one purchase result. A purchased item is acknowledged if needed, then classified by
     * its first product id. Premium (not article or assistant) shows a welcome dialog that
     * restarts this screen, "article" unlocks articles via SplashScreen, and "unlockappfull" shows
     * the welcome and opens OnBoardingMainActivity. Any non-article product then sets premium and
     * tracks; pending purchases get an explanatory dialog.
     */
    void handlePurchase(Purchase purchase) {
        try {
            // 1: purchased, 2: pending
            if (purchase.getPurchaseState() == 1) {
                // Acknowledging confirms the purchase to the billing service; the listener does
                // not inspect the result.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                String prodId = purchase.getProducts().get(0);

                // The first matching branch wins, so an id containing both "premium" and
                // "unlockappfull" takes this branch.
                if ((prodId != null) && prodId.contains("premium") && !prodId.contains("article") && !prodId.contains("assistant")) {

                    try {
                        if (!ApiClient.isPremium) {
                            ApiClient.isPremium = true;
                            new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(nature.sounds.video.relax.R.string.welcome_premium).setMessage(nature.sounds.video.relax.R.string.welcome_premium_message).setPositiveButton(getString(nature.sounds.video.relax.R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        ApiClient.isPremium = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();
                                        Intent returnIntent = new Intent(MainActivity.this, MainActivity.class);

                                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        returnIntent.putExtra("target", "none");
                                        finish();
                                        startActivity(returnIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                        }
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((prodId != null) && prodId.contains("article")) {
                    Dialog purchaseDialog;
                    purchaseDialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(nature.sounds.video.relax.R.string.congrats).setMessage(getString(nature.sounds.video.relax.R.string.all_articles_unlocked)).setPositiveButton(getString(nature.sounds.video.relax.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent returnIntent = new Intent(MainActivity.this, SplashScreen.class);
                                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                returnIntent.putExtra("target", "none");
                                // This link value matches the "/PageArticle" route in onCreate's
                                // link handling.
                                returnIntent.putExtra("link", "links.example/PageArticle");

                                finish();
                                startActivity(returnIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
                    purchaseDialog.show();
                } else if ((prodId != null) && prodId.contains("unlockappfull")) {
                    Dialog purchaseDialog;
                    purchaseDialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(nature.sounds.video.relax.R.string.welcome_premium).setMessage(getString(nature.sounds.video.relax.R.string.welcome_premium_message)).setPositiveButton(getString(nature.sounds.video.relax.R.string.ok_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent returnIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                returnIntent.putExtra("target", "none");
                                finish();
                                startActivity(returnIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
                    purchaseDialog.show();
                }
                // Applies to every non-article product, including ids that matched no dialog
                // branch above.
                if ((prodId != null)&& !prodId.isEmpty() && !prodId.contains("article")) {
                    try {
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ApiClient.trackEvent("Premium purchased",ApiClient.country, "PREMIUM", false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (purchase.getPurchaseState() == 2) {
                // Pending purchases are not granted here; the dialog explains the wait and closes.
                new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(nature.sounds.video.relax.R.string.ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads the font from assets on each call; nothing is cached.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Returns true when the active network is connected, and also true when the lookup throws, so
     * callers go ahead with their requests.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Skips the request while the static loaded flag is true. A failed load clears the ad and the
     * flag so a later call tries again; a successful one stores the ad on this instance.
     */
    public void loadInterstitialAd()
    {
        try {
            if (!interstitialLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, getResources().getString(nature.sounds.video.relax.R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                Log.d("showads", adError.toString());
                                setInterstitialAd(MainActivity.this,null);
                                setInterstitialLoaded(false);
                            }
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAD) {
                                setInterstitialAd(MainActivity.this,interstitialAD);
                                setInterstitialLoaded(true);
                                Log.i("showads", "onAdLoaded");
                            }
                        });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Switches to the chosen locale only while the app is still running in English.
    public void applyLocale(Context context, Locale locale)
    {
        try
        {
            // Acts only when the current language is English and differs from the target: current
            // en-US with target fr applies French, and current de changes nothing. On API 33 and
            // above LocaleManager sets the app locales; below that, the resources configuration is
            // updated in place.
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale current = getLocaleFromConfig(configuration);
            if (current != null && !current.equals(locale)
                    && current.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        localeManager.setApplicationLocales(new LocaleList(locale));
                    }
                } else {
                    Configuration newConfiguration = new Configuration(configuration);
                    newConfiguration.setLocales(new LocaleList(locale));
                    resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale in the configuration's list, or null on failure, which applyLocale
     * treats as no change.
     */
    private Locale getLocaleFromConfig(Configuration configuration) {
        try
        {
            return configuration.getLocales().get(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
