/*
 * One Robolectric test of the pack screen. It starts PackListActivity with a two-exercise
 * PackModel and a premium flag, then checks the collapsing toolbar title, the header image and the
 * exercise rows. Finally it presses Start, which on a premium pack must open
 * OnBoardingMainActivity as a paywall instead of the workout and store dateClicked as 0.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.Arrays;

import exercises.Exercise;
import nature.sounds.video.relax.R;
import packs.PackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {
    @Test
    public void showsThePackAndItsPremiumStartOpensThePaywall() {
        Context context = ApplicationProvider.getApplicationContext();
        // Each exercise is given a name and a duration string, which the rows must show unchanged,
        // either as a time ("00:30") or as a count ("x12").
        PackModel pack = new PackModel("Abs", null, Arrays.asList(new Exercise("Plank", "00:30"), new Exercise("Crunches", "x12")));
        // The premium flag goes in as the String "true", not a boolean, so the activity has to
        // read it as a string extra. putExtra with a PackModel compiles only because the model is
        // Parcelable or Serializable.
        Intent intent = new Intent(context, PackListActivity.class).putExtra("pack_extra", pack).putExtra("itemPremium", "true");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        assertEquals("Abs", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // An image must be set even though the pack was built with null as its second argument.
        assertNotNull(((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Reading rows by child index works because setup() lays the list out with both items
        // attached and nothing scrolled, so children 0 and 1 are adapter positions 0 and 1.
        assertEquals("Plank", ((TextView) list.getChildAt(0).findViewById(R.id.exerciseName)).getText().toString());
        assertEquals("x12", ((TextView) list.getChildAt(1).findViewById(R.id.exerciseDuration)).getText().toString());

        activity.findViewById(R.id.startButton).performClick();
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("fromCardView", paywall.getStringExtra("fromCardView"));
        // The -1 default tells "never written" apart from the expected 0.
        assertEquals(0, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("dateClicked", -1));
    }
}
