/*
 * Robolectric tests of the screen shown when a workout ends. Each test goes through finish(),
 * which seeds the chosen day in the "com.ixnonor.crafts" preferences and starts
 * ExerciseFinishActivity for a pack name. The tests then check what the activity wrote back, what
 * it shows, which activities it starts and whether its media player is playing. The preferences
 * object is shared between the seeding steps, the activity and the asserts, so the values a test
 * puts in before launch are the ones the screen reads.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import java.time.Duration;

import nature.sounds.video.relax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    /**
     * The tests write dateClicked and the seeded totals here before launch, and read finishedData
     * back from here after launch.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.crafts", 0);

    private ActivityController<ExerciseFinishActivity> finish(String pack, int day) {
        // Every data source gets media info of 500 ms duration and no preparation delay, so the
        // shadow player can prepare and play whatever clip the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // apply() updates the in-memory preferences at once, so the activity built on the next
        // line already sees the day.
        prefs.edit().putInt("dateClicked", day).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", pack);
        // setup() drives the activity through create, start and resume, so its views are filled
        // and its sounds scheduled before the asserts run.
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent from the layout.
     */
    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedDayIsRecordedAndTicked() {
        // another pack whose name holds this one's keeps its entry
        String other = "{\"finishCatName\":\"Abs Pro\",\"finishDay\":2}";
        // The 150 seeded as totalWorkoutTime is the value the screen must render as "2" further
        // down.
        prefs.edit().putLong("totalWorkoutTime", 150).putFloat("metValueSum", 42.6f).putString("finishedData", "[" + other + "]").apply();
        ExerciseFinishActivity activity = finish("Abs", 3).get();
        // Compared as an exact string, so key order, the lack of spaces and the new entry coming
        // after the other pack's all matter.
        assertEquals("[" + other + ",{\"finishCatName\":\"Abs\",\"finishDay\":3}]", prefs.getString("finishedData", ""));
        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
        // Day 3's tick is shown and day 4's is not, so ticks reach no further than the finished
        // day.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayThreeTick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayFourTick).getVisibility());
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        // the end clip follows the applause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertTrue(activity.mediaPlayer.isPlaying());

        // a later day replaces the pack's entry; a full week is still week 1
        activity = finish("Abs", 7).get();
        assertEquals("[" + other + ",{\"finishCatName\":\"Abs\",\"finishDay\":7}]", prefs.getString("finishedData", ""));
        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
    }

    @Test
    public void shareSendsTheScreenAndDoneGoesHome() {
        ExerciseFinishActivity activity = finish("Legs", 1).get();
        activity.findViewById(R.id.shareCardView).performClick();
        // The started activity is a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The screenshot must reach the receiving app as a content Uri under this provider
        // authority.
        assertEquals("com.ixnonor.crafts.my.package.name.provider", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.ixnonor.crafts"));
        // where the storage permission is asked for first, its answer shares
        activity.onRequestPermissionsResult(12, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.doneCardView).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Done must reopen MainActivity with fromNotification set to true.
        assertTrue(home.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void leavingBeforeTheEndClipKeepsItSilent() {
        ActivityController<ExerciseFinishActivity> screen = finish("Arms", 1);
        // as on a device, starting a stopped player throws
        shadowOf(screen.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The activity is paused and stopped before the 6.3 s pass, so the delayed start of the
        // clip falls after stop. With ASSERT behaviour, starting the player at that point would
        // fail the test during idleFor.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertFalse(screen.get().mediaPlayer.isPlaying());
    }
}
