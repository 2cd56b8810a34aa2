/*
 * Shows a dialog for one reached streak milestone. The caller passes the title, the day count and
 * the asset name of the image, and onCreate fills the dialog_streak layout from them when the
 * dialog is first shown. MILESTONES and TITLES are parallel lists of fifteen entries each, read by
 * index here and by StreakFragment.
 */
package streak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import nature.sounds.video.relax.R;

/** Celebrates a streak milestone: its title, the day count and the milestone's image (assets). */
public class StreakDialog extends Dialog {
    /** The streak lengths (days) that are celebrated, each with its title; image "<position + 1>.png". */
    public static final List<Integer> MILESTONES = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
    /**
     * Keep the same length and order as MILESTONES: TITLES.get(i) names MILESTONES.get(i), so
     * index 4, "Lucky Streak Symphony", is the 7-day milestone.
     */
    public static final List<String> TITLES = Arrays.asList("Radiant Beginnings", "Joyful Success Duet",
            "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria",
            "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy",
            "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs",
            "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage");

    private final Activity activity;
    private final String title;
    private final int streakCount;
    private final String imageName;

    /**
     * The activity, not the dialog's own context, supplies the strings and assets; imageName is an
     * asset path such as "5.png".
     */
    public StreakDialog(Context context, Activity activity, String title, int streakCount, String imageName) {
        super(context);
        this.activity = activity;
        this.title = title;
        this.streakCount = streakCount;
        this.imageName = imageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_streak);
        ((TextView) findViewById(R.id.streakTitle)).setText(title);
        ((TextView) findViewById(R.id.streakCount)).setText(activity.getString(R.string.streak_days, streakCount));
        // A missing or unreadable asset leaves the image empty, and the dialog still shows.
        try (InputStream image = activity.getAssets().open(imageName)) {
            ((ImageView) findViewById(R.id.streakImage)).setImageBitmap(BitmapFactory.decodeStream(image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close button only dismisses the dialog; nothing is saved.
        findViewById(R.id.streakClose).setOnClickListener(v -> dismiss());
    }
}
