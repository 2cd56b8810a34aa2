/*
 * Shows the aerobic layout and puts a new AerobicsFragment into its fragment container each time
 * the activity is created, including when it is created again.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import nature.sounds.video.relax.R;

public class AerobicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);

        AerobicsFragment aerobicsFragment = new AerobicsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, aerobicsFragment).commit();
    }
}
