/*
 * Shows a list of groups, each row holding a picture, a name, a description and a strip of app
 * tiles that is rebuilt on every bind. setGroupings replaces the whole list and redraws every row;
 * until it is called the list is empty. Each app tile is a third of the screen wide and opens
 * OtherAppsActivity with the app's package name under the "appName" key.
 */
package groups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import id.ApiClient;
import nature.sounds.video.relax.R;

/** One row per group (picture, name, description) with its apps side by side; an app opens its page. */
public class GroupingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final int screenWidth;
    /**
     * Starts empty, so getItemCount returns 0 before setGroupings runs.
     */
    private ArrayList<GroupingItem> groupings = new ArrayList<>();

    public GroupingAdapter(Activity activity, Activity host, ApiClient apiClient, ArrayList<String> titles,
                           ArrayList<Integer> positions, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    /**
     * Swaps in the given list by reference and redraws every row.
     */
    public void setGroupings(ArrayList<GroupingItem> groupings, ArrayList<String> titles, ArrayList<Integer> positions) {
        this.groupings = groupings;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.grouping_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupingItem group = groupings.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.groupName)).setText(group.name);
        ((TextView) row.findViewById(R.id.groupDescription)).setText(group.shortDescription);
        Glide.with(activity).load(group.imageUrl).into((ImageView) row.findViewById(R.id.groupImage));
        LinearLayout apps = row.findViewById(R.id.groupApps);
        // A recycled row still holds the previous group's tiles, so they are cleared first;
        // without this they would pile up.
        apps.removeAllViews();
        for (GroupAppItem app : group.apps) {
            View tile = activity.getLayoutInflater().inflate(R.layout.grouping_app, apps, false);
            // A third of the screen width per tile, e.g. 1080 px gives 360 px, so three tiles span
            // the screen.
            tile.getLayoutParams().width = screenWidth / 3;
            // A malformed colour string only prints its trace and leaves the tile's layout
            // background.
            try {
                tile.setBackgroundColor(Color.parseColor(app.color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            ((TextView) tile.findViewById(R.id.appName)).setText(app.name);
            Glide.with(activity).load(app.frontImageUrl).into((ImageView) tile.findViewById(R.id.appImage));
            // The lambda captures this tile's app, so each tile opens its own app's page.
            tile.setOnClickListener(v -> activity.startActivity(
                    new Intent(activity, OtherAppsActivity.class).putExtra("appName", app.packageName)));
            apps.addView(tile);
        }
    }

    @Override
    public int getItemCount() {
        return groupings.size();
    }
}
