/*
 * A popup shown after a purchase that records in the app's shared preferences that it has been
 * seen, and reports its display and its continue tap to Firebase Analytics along with the saved
 * language. The continue button closes an optional parent PopupHost, notifies an optional dismiss
 * listener and then closes itself. The adsFinishPopupShown flag is written both on that tap and
 * whenever a dismiss listener is registered.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import nature.sounds.video.relax.R;

public class AdsAfterPurchaseDialog extends Dialog {

    Activity activity;
    /**
     * Width in pixels supplied by the caller; onCreate subtracts 120 from it to get the content's
     * minimum width.
     */
    int dialogWidth;
    PopupHost.DismissListener dismissListener = null;
    PopupHost parentDialog = null;

    public AdsAfterPurchaseDialog(@NonNull Context context, Activity _activity, int _width, PopupHost.DismissListener dismissListener, PopupHost _parentDialog) {
        super(context);
        activity = _activity;
        dialogWidth = _width;

        if(dismissListener != null) {
            this.dismissListener = dismissListener;
        }

        if(_parentDialog != null) {
            parentDialog = _parentDialog;
        }
    }

    @Override
    protected void onCreate(Bundle funnelPopupBundle) {
        super.onCreate(funnelPopupBundle);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Makes the window full width with its height following the content, set before the layout
        // is inflated.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);

        try {
            LinearLayout dialogLinearLayout = findViewById(R.id.mainLayoutDialog);


            int dialogHorizontalPadding = 120;
            // For example, a 1080 px dialogWidth gives a minimum content width of 960 px.
            int dialogMinimumWidth = dialogWidth - dialogHorizontalPadding;
            dialogLinearLayout.setMinimumWidth(dialogMinimumWidth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Bundle event = new Bundle();

            // Falls back to "en" when no language has been stored.
            event.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button continue_button = findViewById(R.id.buttonAction);
        continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // apply updates the in-memory preferences at once, so the parent and listener
                    // called next already read the flag as true.
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();

                    if(parentDialog != null) {
                        parentDialog.dismiss();
                    }

                    if(dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Sits outside the try so this dialog still closes if saving, the parent dismiss
                // or the listener throws.
                AdsAfterPurchaseDialog.this.dismiss();

                try {
                    Bundle event = new Bundle();

                    event.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);

        try {
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
