package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Started by MainActivity; its screen is the onboarding and premium screen. */
public class OnBoardingMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
