package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nature.sounds.video.relax.R;

/**
 * The popup a finished purchase opens, saying premium is on. The popups shown over it
 * (AdsAfterPurchaseDialog) close it and tell their DismissListener when the user goes on.
 */
public class PopupHost extends Dialog {

    /** Told when the user has gone through the popups. */
    public interface DismissListener {
        void onDismiss();
    }

    public PopupHost(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.welcome_premium);
        int padding = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        TextView message = new TextView(getContext());
        message.setText(R.string.premium_unlocked);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
    }
}
