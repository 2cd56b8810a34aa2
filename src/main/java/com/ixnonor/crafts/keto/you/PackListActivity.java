/*
 * Shows the details of one exercise pack passed in by the launching intent: the collapsing toolbar
 * gets the pack title and image, and a vertical list shows the pack's exercises through
 * ExerciseAdapter. The start button is hidden at creation but keeps a click handler that saves a
 * preference, vibrates briefly and, for a non-empty pack flagged premium, opens the onboarding
 * flow. The pack and the premium flag both come from intent extras, so callers must supply them.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import exercises.ExerciseAdapter;
import nature.sounds.video.relax.R;
import packs.PackModel;

public class PackListActivity extends AppCompatActivity {

    PackModel pack;
    SharedPreferences preferences;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarBackground;
    RecyclerView exercisesRecyclerView;
    /**
     * Replaced in onCreate by the itemPremium extra; only the exact string "true" lets the start
     * button open onboarding.
     */
    String premiumFlag = "true";
    String subtitle = "";
    /**
     * Written to preferences under dateClicked on each start tap; nothing in this class changes it
     * from 0.
     */
    int dateClicked = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        Intent i = getIntent();

        // The pack_extra extra must hold a serialized PackModel; the list setup at the end of
        // onCreate uses it outside any try block.
        pack = (PackModel) i.getSerializableExtra("pack_extra");
        premiumFlag = getIntent().getStringExtra("itemPremium");

        Button startButton = findViewById(R.id.startButton);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarBackground = findViewById(R.id.collapsing_toolbar_bg);

        // Title and font failures are caught here on their own, so a bad pack title does not stop
        // the image and list setup.
        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A non-null URL is loaded by Glide with the default tile shown until it arrives; a
            // null URL sets the default tile directly.
            if (pack.getImageUrl() != null) {
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(toolbarBackground);
            } else {
                toolbarBackground.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        startButton.setVisibility(View.GONE);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    preferences.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26; older devices use the plain millisecond
                    // overload, and both give a 35 ms pulse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null)
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        if (vibrator != null)
                            vibrator.vibrate(35);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // For example, a pack with three exercises and itemPremium "true" starts
                    // OnBoardingMainActivity; an empty pack or any other flag value does nothing
                    // further.
                    if (pack.getExercises().size() > 0 && premiumFlag.equals("true")) {

                        try {
                            Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView", "fromCardView");

                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        exercisesRecyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen item views before they are recycled.
        exercisesRecyclerView.setItemViewCacheSize(20);
        exercisesRecyclerView.setDrawingCacheEnabled(true);
        exercisesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        exercisesRecyclerView.setLayoutManager(layoutManager);
        ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises());
        exercisesRecyclerView.setAdapter(adapter);
    }

}
