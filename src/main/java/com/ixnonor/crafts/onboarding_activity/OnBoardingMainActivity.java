/*
 * onCreate reads the three product ids from preferences, falling back to built-in ids, and builds
 * both steps. It then picks one: the goals step when changing goals, coming from the goals
 * reminder, or on an intro entry with no saved plan; straight into MainActivity when already
 * premium; otherwise the offers. The offers step opens its own BillingClient only to fetch prices
 * and acknowledge purchases, while buying goes through PurchaseFlow. onPurchasesUpdated records
 * each bought offer, and after the popups close onDismiss reopens MainActivity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;
import com.ixnonor.crafts.work_manager.NotEnterPremium;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import id.ApiClient;
import nature.sounds.video.relax.R;
import purchase.PurchaseFlow;

/**
 * The onboarding and premium screen. The goals step (a first run, "changePrefs", "fromNotEnter")
 * saves the picked goals as "prefsPlan"; the premium step (the "fromCardView" entries: settings
 * cards, the home assistant, the premium tab, notifications, MainActivity's paywall) sells the
 * monthly, six-month and lifetime offers. A bought offer sets the flag the app reads for it and
 * premiumapp; leaving without buying schedules the reminder that MainActivity cancels on its next
 * start.
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener, PopupHost.DismissListener {

    /** How long after leaving the reminder notification comes, unless the app is opened before. */
    static final long REMINDER_HOURS = 2;

    /**
     * The package-named preferences, where goals, prices and premium flags are kept.
     */
    SharedPreferences prefs;
    PurchaseFlow purchaseFlow;
    /**
     * Null until showPremium runs, so each later use checks it first.
     */
    BillingClient billingClient;
    View goalsStep, premiumStep;
    Button monthlyButton, sixMonthButton, lifetimeButton;
    final List<CheckBox> goalBoxes = new ArrayList<>();
    /**
     * Read from preferences in onCreate, so stored ids replace the built-in defaults; they decide
     * both which prices are shown and which flag a purchase sets.
     */
    String monthlyId, sixMonthId, lifetimeId;
    /**
     * Fixed and only priced: a purchase of it matches no flag in onPurchasesUpdated.
     */
    String introId = "onetime_premium";
    /**
     * changePrefs is true for any changePrefs extra, whatever its value. bought stays false until
     * a purchase is recorded and then suppresses the leave reminder.
     */
    boolean changePrefs, fromIntro, bought;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_main);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        monthlyId = prefs.getString("monthly_premiumId", "rstream_premium_monthly");
        sixMonthId = prefs.getString("sixMonth_premiumId", "rstream_premium_sixmonth");
        lifetimeId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

        String fromCardView = getIntent().getStringExtra("fromCardView");
        changePrefs = getIntent().getStringExtra("changePrefs") != null;
        // The cards of the home flow name themselves; the intro (first run, goals reminder,
        // after the seven-day pass) does not.
        fromIntro = fromCardView == null;

        goalsStep = findViewById(R.id.goalsStep);
        premiumStep = findViewById(R.id.premiumStep);
        findViewById(R.id.onboardingClose).setOnClickListener(v -> leave());
        setUpGoals();
        setUpOffers();

        // For example, a first run with no fromCardView and an empty prefsPlan shows goals, while
        // a settings-card entry by a non-premium user skips them and shows the offers.
        if (changePrefs || getIntent().getBooleanExtra("fromNotEnter", false)
                || (fromIntro && prefs.getString("prefsPlan", "").isEmpty())) {
            goalsStep.setVisibility(View.VISIBLE);
        } else if (isPremium()) {
            openApp();
        } else {
            showPremium();
        }
    }

    private void setUpGoals() {
        LinearLayout list = findViewById(R.id.goalsList);
        Button next = findViewById(R.id.goalsContinue);
        String[] labels = getResources().getStringArray(R.array.goal_labels);
        String[] keys = getResources().getStringArray(R.array.goal_keys);
        // "".split(",") gives a single empty string, so with no saved plan no box starts checked.
        List<String> saved = Arrays.asList(prefs.getString("prefsPlan", "").split(","));
        // labels and keys are parallel arrays; keys needs at least as many entries as labels or
        // keys[i] fails.
        for (int i = 0; i < labels.length; i++) {
            CheckBox box = new CheckBox(this);
            box.setText(labels[i]);
            box.setTag(keys[i]);
            box.setTextSize(18);
            box.setChecked(saved.contains(keys[i]));
            // Each change re-evaluates all the boxes, so Continue is enabled only while at least
            // one goal is checked.
            box.setOnCheckedChangeListener((b, checked) -> next.setEnabled(!selectedGoals().isEmpty()));
            goalBoxes.add(box);
            list.addView(box);
        }
        next.setEnabled(!selectedGoals().isEmpty());
        next.setOnClickListener(v -> {
            // Saved in box order: checking the first and third boxes gives those two keys joined
            // by a comma.
            prefs.edit().putString("prefsPlan", TextUtils.join(",", selectedGoals())).apply();
            // A goals-only edit returns to its caller without reaching the offers.
            if (changePrefs) {
                finish();
            } else if (isPremium()) {
                openApp();
            } else {
                showPremium();
            }
        });
    }

    private List<String> selectedGoals() {
        List<String> goals = new ArrayList<>();
        for (CheckBox box : goalBoxes) {
            if (box.isChecked()) {
                // Each box's tag holds its key, set in setUpGoals.
                goals.add((String) box.getTag());
            }
        }
        return goals;
    }

    private void setUpOffers() {
        monthlyButton = findViewById(R.id.offerMonthly);
        sixMonthButton = findViewById(R.id.offerSixMonth);
        lifetimeButton = findViewById(R.id.offerLifetime);
        purchaseFlow = new PurchaseFlow(this, this);
        monthlyButton.setOnClickListener(v -> buy(monthlyId, "monthly"));
        sixMonthButton.setOnClickListener(v -> buy(sixMonthId, "sixMonth"));
        lifetimeButton.setOnClickListener(v -> buy(lifetimeId, "lifeTime"));
    }

    private void buy(String productId, String kind) {
        try {
            // Launch errors are caught here, so a failed start shows a toast instead of
            // propagating.
            purchaseFlow.launchPurchase(productId, kind);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the offers and asks the store for their prices, and the one-time intro offer's. */
    private void showPremium() {
        goalsStep.setVisibility(View.GONE);
        premiumStep.setVisibility(View.VISIBLE);
        // The listener is empty, so purchase results do not come through this client; it serves
        // only the price query and acknowledgement.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((r, p) -> { }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Prices are requested only after a successful setup; otherwise the buttons keep
                // their layout text, and no reconnect is tried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPrices() {
        ImmutableList.Builder<QueryProductDetailsParams.Product> products = ImmutableList.builder();
        // All four are requested as one-time products in a single query.
        for (String id : new String[]{monthlyId, sixMonthId, lifetimeId, introId}) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products.build()).build(), (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            for (ProductDetails item : details) {
                ProductDetails.OneTimePurchaseOfferDetails offer = item.getOneTimePurchaseOfferDetails();
                // Products without one-time offer details are skipped.
                if (offer == null) {
                    continue;
                }
                // EnterPremiumIntro reads these two as plain numbers for its "NN% off".
                String amount = String.valueOf(offer.getPriceAmountMicros() / 1_000_000d);
                String id = item.getProductId();
                if (id.equals(monthlyId)) {
                    // Only the monthly and intro amounts are stored; the six-month and lifetime
                    // prices only label their buttons.
                    prefs.edit().putString("actualmonthprice", amount).apply();
                    monthlyButton.setText(getString(R.string.offer_price, getString(R.string.offer_monthly), offer.getFormattedPrice()));
                } else if (id.equals(sixMonthId)) {
                    sixMonthButton.setText(getString(R.string.offer_price, getString(R.string.offer_six_month), offer.getFormattedPrice()));
                } else if (id.equals(lifetimeId)) {
                    lifetimeButton.setText(getString(R.string.offer_price, getString(R.string.offer_lifetime), offer.getFormattedPrice()));
                } else if (id.equals(introId)) {
                    // The one-time intro offer is on sale: MainActivity may show it.
                    prefs.edit().putString("actualIntroprice", amount).putBoolean("introductoryshow", true).apply();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed result, or a null list, changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(this, R.string.purchase_pending, Toast.LENGTH_LONG).show();
                // A pending purchase only gets a message and is not recorded here.
                continue;
            }
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.getProducts().isEmpty()) {
                continue;
            }
            // Only the first product of each purchase is matched to a flag.
            String prodId = purchase.getProducts().get(0);
            // Monthly sets monthlySubscribed, six-month sets sixMonthSubscribed and lifetime sets
            // purchased; the intro or any other id gives null and is skipped.
            String flag = prodId.equals(monthlyId) ? "monthlySubscribed"
                    : prodId.equals(sixMonthId) ? "sixMonthSubscribed"
                    : prodId.equals(lifetimeId) ? "purchased" : null;
            if (flag == null) {
                continue;
            }
            // Acknowledged only when not yet acknowledged and a billing client exists, which
            // happens only after showPremium; the result callback is ignored.
            if (!purchase.isAcknowledged() && billingClient != null) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
            }
            // premiumapp and the static ApiClient.isPremium are set alongside the specific flag,
            // so isPremium returns true from here on.
            prefs.edit().putBoolean(flag, true).putBoolean("premiumapp", true).apply();
            ApiClient.isPremium = true;
            ApiClient.trackEvent("Premium purchased", ApiClient.country, "PREMIUM", false);
            // Stops leave from scheduling a reminder.
            bought = true;
            showAfterPurchase();
        }
    }

    private void showAfterPurchase() {
        // The host popup is shown before the dialog that is given it.
        PopupHost host = new PopupHost(this);
        host.show();
        new AdsAfterPurchaseDialog(this, this, getResources().getDisplayMetrics().widthPixels, this, host).show();
    }

    /** The after-purchase popups are done: the app starts again as premium. */
    @Override
    public void onDismiss() {
        openApp();
    }

    private void openApp() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity in the task by closing what is above it,
        // and target none is passed to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("target", "none");
        startActivity(intent);
        finish();
    }

    boolean isPremium() {
        // True when any one of six sources is set: the static flag or one of five stored flags,
        // including ConsumablePremiumFullApp, which nothing here sets.
        return ApiClient.isPremium || prefs.getBoolean("premiumapp", false) || prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)
                || prefs.getBoolean("ConsumablePremiumFullApp", false);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /** Leaving without buying: the reminder that matches the step, cancelled by MainActivity's next start. */
    private void leave() {
        // On the goals step, a reminder is set only when no plan has been saved yet.
        if (goalsStep.getVisibility() == View.VISIBLE) {
            if (prefs.getString("prefsPlan", "").isEmpty()) {
                remind(NotEnterPremium.class, "notEnterLastPage");
            }
        } else if (!bought) {
            // On the offers step the reminder depends on the entry: intro entries get
            // EnterPremiumIntro and card entries get EnterPremiumHome.
            if (fromIntro) {
                remind(EnterPremiumIntro.class, "NotBuyLastPageIntro");
            } else {
                remind(EnterPremiumHome.class, "NotBuyLastPageHome");
            }
        }
        finish();
    }

    private void remind(Class<? extends ListenableWorker> worker, String tag) {
        try {
            // One request delayed by REMINDER_HOURS, tagged with the same string that names the
            // unique work.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInitialDelay(REMINDER_HOURS, TimeUnit.HOURS).addTag(tag).build();
            // REPLACE under the tag name means leaving again restarts the two-hour wait instead of
            // adding a second reminder.
            WorkManager.getInstance(this).enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Present only if the offers step was shown; ending it releases the billing service
        // connection.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
