/*
 * Hosts a StreakFragment: onCreate inflates the activity_streak layout, then replaces whatever is
 * in fragment_container_streak with a new fragment instance, so that container must exist in the
 * layout.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import nature.sounds.video.relax.R;
import streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streak);
        StreakFragment f = new StreakFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_streak, f)
                .commit();

    }
}
