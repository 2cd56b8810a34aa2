/*
 * Drives a RecyclerView from two parallel lists: itemTypes sets each row's kind, and itemPositions
 * maps each plan row to an index in diets. The lists must stay in step, with index 0 as the course
 * header. Tapping the header opens a single-choice dialog that saves the course, cuts the lists
 * back to the header and asks the fragment to reload. Tapping a plan opens StoriesActivity with
 * the plan's JSON, first showing the held interstitial when there is one and ads are on; that ad
 * is used once, and the fragment is asked for a new one.
 */
package diet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.ImageRequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;

import id.ApiClient;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * The courses list on phones: row 0 ("coursesSelect") picks the course from "courseVisibility",
 * each "newDietData" row is the plan at its itemPositions index and opens that plan's stories.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Two view types: any itemTypes entry other than "coursesSelect" is bound as a plan.
     */
    private static final int COURSES_SELECT = 0, PLAN = 1;

    private final Context context;
    private final Activity activity;
    private final ArrayList<DietItem> diets;
    /**
     * Not final, because it is cleared after one show and replaced through setInterstitialAd.
     */
    private InterstitialAd interstitialAd;
    private final ArrayList<String> courseNames;
    private final ArrayList<String> coursePackageNames;
    private final DietListFragment fragment;
    private final ArrayList<String> itemTypes;
    private final ArrayList<Integer> itemPositions;

    public DietListAdapter(Context context, Activity activity, ArrayList<DietItem> diets, InterstitialAd interstitialAd,
                           ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                           DietListFragment fragment, ArrayList<String> itemTypes, ArrayList<Integer> itemPositions) {
        this.context = context;
        this.activity = activity;
        this.diets = diets;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
        this.itemTypes = itemTypes;
        this.itemPositions = itemPositions;
    }

    /**
     * Lets the fragment hand over a newly loaded ad after the previous one has been used.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /** The layout of a plan row. */
    int planLayout() {
        return R.layout.diet_list_item;
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return "coursesSelect".equals(itemTypes.get(position)) ? COURSES_SELECT : PLAN;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows use their own layout, and plan rows use planLayout(), which the grid
        // subclass overrides.
        View view = LayoutInflater.from(context).inflate(viewType == COURSES_SELECT ? R.layout.diet_courses_header : planLayout(), parent, false);
        // An anonymous holder is enough because views are looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == COURSES_SELECT) {
            // Without a course list there is nothing to choose from.
            boolean hasCourses = courseNames != null && coursePackageNames != null && !courseNames.isEmpty();
            // Hiding the header and setting its height to zero means an empty header takes no
            // space in the list.
            view.setVisibility(hasCourses ? View.VISIBLE : View.GONE);
            view.getLayoutParams().height = hasCourses ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            // An empty stored name shows the choose-course prompt instead.
            String current = prefs().getString("currentCourseName", "");
            ((TextView) view.findViewById(R.id.currentCourse)).setText(current.isEmpty() ? context.getString(R.string.choose_course) : current);
            // The listener is set on each bind, so a recycled header still opens the dialog.
            view.setOnClickListener(v -> chooseCourse());
            return;
        }
        // Two lookups: the row maps through itemPositions to an index in diets, so itemPositions
        // [0, 3] sends row 1 to diets.get(3).
        final DietItem diet = diets.get(itemPositions.get(position));
        ((TextView) view.findViewById(R.id.dietName)).setText(diet.getName());
        ((TextView) view.findViewById(R.id.dietCategory)).setText(diet.getCategory());
        ((TextView) view.findViewById(R.id.dietDescription)).setText(diet.getDescription());
        ImageView image = view.findViewById(R.id.dietImage);
        Glide.with(context).load(diet.getCoverImageUrl()).apply(ImageRequestOptions.getInstance().getRequestOptions()).into(image);
        // A new listener on each bind captures this row's plan.
        view.setOnClickListener(v -> openPlan(diet));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The stored position preselects an entry; the default of -1 selects none.
     */
    private void chooseCourse() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_course)
                .setSingleChoiceItems(courseNames.toArray(new String[0]), prefs().getInt("currentCourseIdPos", -1), (dialog, which) -> {
                    dialog.dismiss();
                    // Id, position and name are saved together so the header and the dialog agree
                    // on the next bind; apply writes them in the background.
                    prefs().edit()
                            .putString("currentCourseId", coursePackageNames.get(which))
                            .putInt("currentCourseIdPos", which)
                            .putString("currentCourseName", courseNames.get(which))
                            .apply();
                    // Only the header stays; the fragment fills the rows again for the new course.
                    diets.clear();
                    // Clearing the subList view removes entries 1 onward from the backing list in
                    // place; when only the header is left it removes nothing.
                    itemTypes.subList(1, itemTypes.size()).clear();
                    itemPositions.subList(1, itemPositions.size()).clear();
                    // Refreshes the whole list, since every row after the header is gone.
                    notifyDataSetChanged();
                    // Called after the clear, so the rows the fragment adds for the new course are
                    // not removed by it.
                    fragment.loadDietData(activity);
                })
                .show();
    }

    private void openPlan(DietItem diet) {
        final Intent stories = new Intent(activity, StoriesActivity.class).putExtra("dietData", diet.getPlanJson());
        // Opens the plan at once when no ad is held or ApiClient reports ads as off.
        if (interstitialAd == null || !ApiClient.isAdsEnabled(activity, true)) {
            activity.startActivity(stories);
            return;
        }
        // The ad shows once; the stories open when it closes, and the fragment loads the next one.
        InterstitialAd ad = interstitialAd;
        // Cleared before showing, so a later tap cannot show the same ad object again.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.startActivity(stories);
            }

            // A failure to show also opens the plan, so a tap always ends on the stories.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                activity.startActivity(stories);
            }
        });
        ad.show(activity);
        // Marks the fragment as holding no ad before it starts loading the next one.
        fragment.adLoaded = false;
        fragment.loadInterstitialAd();
    }
}
