/*
 * One Robolectric test of the streak screen. It seeds VideoStreakCount as 5 in the app's
 * default-named preferences, launches StreakActivity, and checks the header text and the list of
 * 15 milestone rows. Reached milestones are drawn at full opacity and the ones still ahead at
 * 0.35.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import nature.sounds.video.relax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {
    @Test
    public void showsTheStreakAndItsMilestones() {
        Context context = ApplicationProvider.getApplicationContext();
        // apply() updates the in-memory preferences at once, so the activity built on the next
        // line reads 5.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 5).apply();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();

        assertEquals("5 day streak", ((TextView) activity.findViewById(R.id.streakCurrent)).getText().toString());
        ViewGroup milestones = activity.findViewById(R.id.streakMilestones);
        assertEquals(15, milestones.getChildCount());
        // 1, 2, 3 and 5 days are reached; 7 days is ahead
        assertEquals("Ascending Bliss", ((TextView) milestones.getChildAt(3).findViewById(R.id.streakMilestoneTitle)).getText().toString());
        assertEquals(1f, milestones.getChildAt(3).getAlpha(), 0.001f);
        // Row 4, the 7-day milestone, is not yet reached at 5 days, so it is dimmed.
        assertEquals(0.35f, milestones.getChildAt(4).getAlpha(), 0.001f);
    }
}
