package streak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import nature.sounds.video.relax.R;

/** Celebrates a streak milestone: its title, the day count and the milestone's image (assets). */
public class StreakDialog extends Dialog {
    private final Activity activity;
    private final String title;
    private final int streakCount;
    private final String imageName;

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
        try (InputStream image = activity.getAssets().open(imageName)) {
            ((ImageView) findViewById(R.id.streakImage)).setImageBitmap(BitmapFactory.decodeStream(image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.streakClose).setOnClickListener(v -> dismiss());
    }
}
