/*
 * Builds the streak screen from the saved "VideoStreakCount". The screen shows a headline with the
 * day count, a hint that depends on whether a streak has started, and one row for each entry of
 * StreakDialog.MILESTONES. Each row is filled from the parallel TITLES list and from the assets
 * numbered from "1.png". Rows are inflated and added to streakMilestones in milestone order.
 */
package streak;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

import nature.sounds.video.relax.R;

/**
 * The streak screen: the current streak ("VideoStreakCount") and every milestone that StreakDialog
 * celebrates, the ones reached in full colour and the ones ahead faded.
 */
public class StreakFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streak, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        // 0 when no streak has been saved yet, which selects the streak_start hint.
        int streakCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
        ((TextView) view.findViewById(R.id.streakCurrent)).setText(getString(R.string.streak_days, streakCount));
        ((TextView) view.findViewById(R.id.streakHint)).setText(streakCount > 0 ? getString(R.string.streak_keep, streakCount) : getString(R.string.streak_start));

        LinearLayout milestonesLayout = view.findViewById(R.id.streakMilestones);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < StreakDialog.MILESTONES.size(); i++) {
            // For example, with a streak of 7 the rows for 1 to 7 days get full opacity and those
            // from 10 days on are faded, because a milestone counts as reached when streakCount >=
            // days.
            int days = StreakDialog.MILESTONES.get(i);
            // Not attached on inflate; the addView call below attaches it, while the container
            // still supplies the row's layout params.
            View row = inflater.inflate(R.layout.item_streak_milestone, milestonesLayout, false);
            ((TextView) row.findViewById(R.id.streakMilestoneTitle)).setText(StreakDialog.TITLES.get(i));
            ((TextView) row.findViewById(R.id.streakMilestoneDays)).setText(getString(R.string.streak_days, days));
            // Assets are numbered from 1, so milestone index 0 (1 day) uses "1.png" and the
            // 365-day milestone uses "15.png".
            try (InputStream image = context.getAssets().open((i + 1) + ".png")) {
                ((ImageView) row.findViewById(R.id.streakMilestoneImage)).setImageBitmap(BitmapFactory.decodeStream(image));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Milestones still ahead are faded.
            row.setAlpha(streakCount >= days ? 1f : 0.35f);
            milestonesLayout.addView(row);
        }
    }
}
