/*
 * A subclass of DietListAdapter that changes only the layout of plan rows. Data, taps, course
 * choice and ad handling all run in the parent, and the header row keeps the parent's layout.
 */
package diet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.ApiClient;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/** The courses list on tablets: the same rows as DietListAdapter, as cards of a two-column grid. */
public class DietGridAdapter extends DietListAdapter {

    public DietGridAdapter(Context context, Activity activity, ArrayList<DietItem> diets, InterstitialAd interstitialAd,
                           ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                           DietListFragment fragment, ArrayList<String> itemTypes, ArrayList<Integer> itemPositions) {
        // Every argument goes straight to the parent, which holds all state.
        super(context, activity, diets, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, itemTypes, itemPositions);
    }

    /**
     * The parent's onCreateViewHolder calls this for plan rows only.
     */
    @Override
    int planLayout() {
        return R.layout.diet_grid_item;
    }
}
