/*
 * Binds category items to grid tiles that onBindViewHolder sizes, colours and fills, and routes
 * each tap through the hosting MainActivity. The activity passed in must be a MainActivity, since
 * open casts it to that type. Each holder sets its click listener once when it is created and
 * looks the item up by its current adapter position on every tap, so rebinding needs no new
 * listener.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * The home grid's category tiles: title and image over the item's gradient; every third tile
 * (starting at the first) spans the row. A tap opens the category, or its deep link when it has
 * one.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.TileHolder> {
    /**
     * Held by reference, not copied; it is read at bind and tap time, so the caller must notify
     * the adapter after changing it.
     */
    private final ArrayList<CategoryItem> items;
    private final int thumbWidth;
    private final int screenWidth;
    private final int gridSpacing;
    private final Typeface titleTypeface;
    private final Activity activity;
    private final View progressView;

    public CategoryAdapter(ArrayList<CategoryItem> items, int thumbWidth, int screenWidth, int gridSpacing,
                           int gridPadding, ArrayList<Integer> adPositions, Typeface regular, Typeface black,
                           boolean adsEnabled, int memoryClass, Resources resources, String packageName,
                           Activity activity, Fragment host, View progressView, boolean home,
                           RecyclerView recyclerView) {
        this.items = items;
        this.thumbWidth = thumbWidth;
        this.screenWidth = screenWidth;
        this.gridSpacing = gridSpacing;
        // Titles use the black typeface; when it is null the tile keeps the font from its layout.
        this.titleTypeface = black;
        this.activity = activity;
        this.progressView = progressView;
        // Half the grid padding on every side of the list itself; for example, gridPadding 16
        // gives 8 px on each side.
        recyclerView.setPadding(gridPadding / 2, gridPadding / 2, gridPadding / 2, gridPadding / 2);
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        CategoryItem item = items.get(position);
        // Positions 0, 3, 6 and so on get the large height; position 4 gives 4 % 3 = 1 and a
        // normal tile.
        boolean fullWidth = position % 3 == 0;
        // RecyclerView's own LayoutParams extend MarginLayoutParams, so this cast holds for tiles
        // inside the grid.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Large tiles are half the screen width tall; others are the thumb width less the spacing,
        // e.g. thumbWidth 300 and gridSpacing 20 give 280 px.
        params.height = fullWidth ? screenWidth / 2 : thumbWidth - gridSpacing;
        // A quarter of the spacing on every side, so two neighbours leave half the spacing between
        // them: 20 px spacing gives 5 px margins and a 10 px gap.
        params.setMargins(gridSpacing / 4, gridSpacing / 4, gridSpacing / 4, gridSpacing / 4);
        // A new diagonal gradient from top-left to bottom-right on each bind; a colour that fails
        // to parse becomes dark gray instead of failing the bind.
        holder.itemView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{parseColor(item.getStartColor()), parseColor(item.getEndColor())}));
        holder.title.setText(item.getTitle());
        if (titleTypeface != null) {
            holder.title.setTypeface(titleTypeface);
        }
        // Loading into the view lets Glide cancel the holder's earlier request, so a recycled tile
        // does not end up with the previous item's picture.
        Glide.with(holder.image).load(item.getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Catching every exception covers a null string as well as a malformed one; both fall back to
     * dark gray.
     */
    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.DKGRAY;
        }
    }

    /**
     * A non-empty deep link takes precedence over the category, and an empty string counts as no
     * link; the progress view is hidden only on the category path.
     */
    void open(CategoryItem item) {
        MainActivity main = (MainActivity) activity;
        if (item.getDeepLink() != null && !item.getDeepLink().isEmpty()) {
            main.handleDeepLink(item.getDeepLink(), item.getTitle(), activity);
        } else {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            main.openCategoryWithAd(item.getCategory(), item.getTitle(), false, false);
        }
    }

    class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        TileHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryImage);
            title = itemView.findViewById(R.id.categoryTitle);
            // The position is read at tap time, not bind time, so this single listener still finds
            // the right item after rows move.
            itemView.setOnClickListener(v -> open(items.get(getAdapterPosition())));
        }
    }
}
