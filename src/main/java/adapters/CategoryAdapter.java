/*
 * Turns three parallel inputs into one mixed list: titles picks each row's kind, itemIndexes maps
 * a category row to its entry in categoryItems, and one shared articles list feeds every article
 * row. setData swaps titles, indexes and articles together and then redraws, so the three must
 * keep matching lengths and meanings. Header rows read their text and picture from preferences,
 * and category rows read theirs from a CategoryItem. Article rows nest a vertical RecyclerView run
 * by ArticleAdapter, and a tap on a category row resolves its item at tap time and starts
 * SecondMainActivity on that category's video list.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ImageRequestOptions;

import article.ArticleAdapter;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.crafts.others.CategoryItem;

import id.ApiClient;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * Another app's page (OtherCategoriesActivity): rows named by titles, each with its index in
 * itemIndexes: "topImage" the app's header (the otherCatTop* preferences), "catName" a category
 * (a tap opens its videos), "articles" the found articles as article cards (the article list's
 * lock rule; a tap opens the reader).
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are chosen per position by getItemViewType; ARTICLES is the fallback for any
     * title that is neither "topImage" nor "catName".
     */
    private static final int TOP = 0, CATEGORY = 1, ARTICLES = 2;
    private final Context context;
    private final Activity activity;
    private final ArrayList<CategoryItem> categoryItems;
    private ArrayList<String> titles;
    /**
     * Same length as titles; only entries at category positions are read, as indexes into
     * categoryItems.
     */
    private ArrayList<Integer> itemIndexes;
    /**
     * Starts empty, so an article row bound before setData shows no cards.
     */
    private ArrayList<ArticleItem> articles = new ArrayList<>();
    private final int screenWidth;
    private final boolean isPhone;

    public CategoryAdapter(Context context, Activity activity, ArrayList<CategoryItem> categoryItems, ApiClient api,
                           ArrayList<String> titles, ArrayList<Integer> itemIndexes, int screenWidth, boolean isPhone) {
        this.context = context;
        this.activity = activity;
        this.categoryItems = categoryItems;
        this.titles = titles;
        this.itemIndexes = itemIndexes;
        this.screenWidth = screenWidth;
        this.isPhone = isPhone;
    }

    /**
     * All three lists are replaced by reference, and notifyDataSetChanged rebinds every row, which
     * gives each article row a fresh ArticleAdapter over the new articles.
     */
    public void setData(ArrayList<ArticleItem> articles, ArrayList<String> titles, ArrayList<Integer> itemIndexes) {
        this.articles = articles;
        this.titles = titles;
        this.itemIndexes = itemIndexes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String title = titles.get(position);
        return title.equals("topImage") ? TOP : title.equals("catName") ? CATEGORY : ARTICLES;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TOP) {
            return new Row(inflater.inflate(R.layout.other_cat_top, parent, false));
        }
        if (viewType == CATEGORY) {
            Row row = new Row(inflater.inflate(R.layout.other_cat_row, parent, false));
            // The position is read when the row is tapped, not when it is created, so a recycled
            // row opens the category it is bound to at that moment.
            row.itemView.setOnClickListener(v -> openCategory(categoryItems.get(itemIndexes.get(row.getAdapterPosition()))));
            return row;
        }
        // The layout's root must be a RecyclerView; with nested scrolling off, it moves with the
        // outer list instead of scrolling on its own.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.other_cat_articles, parent, false);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; article rows
        // need no view fields.
        return new RecyclerView.ViewHolder(list) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ARTICLES) {
            // Phones show the cards at the screen's width, tablets at half of it.
            ((RecyclerView) holder.itemView).setAdapter(new ArticleAdapter(context, activity, articles,
                    isPhone ? screenWidth : screenWidth / 2));
            return;
        }
        Row row = (Row) holder;
        String name, image;
        if (type == TOP) {
            // The preferences file is named after the package; a missing key gives an empty name,
            // picture address or description.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            name = prefs.getString("otherCatTopName", "");
            image = prefs.getString("otherCatTopImage", "");
            row.desc.setText(prefs.getString("otherCatTopDesc", ""));
            // The header picture is half as tall as the screen is wide, e.g. 1080 px wide gives
            // 540 px.
            row.image.getLayoutParams().height = screenWidth / 2;
        } else {
            CategoryItem item = categoryItems.get(itemIndexes.get(position));
            name = item.getName();
            image = item.getImageUrl();
            // The category picture's width is a quarter of the screen on phones and an eighth on
            // tablets; at 1080 px that is 270 px on a phone.
            row.image.getLayoutParams().width = isPhone ? screenWidth / 4 : screenWidth / 8;
        }
        row.name.setText(name);
        Glide.with(context).load(image).apply(ImageRequestOptions.getInstance().getRequestOptions()).into(row.image);
    }

    /** The category's videos, as MainActivity opens a category. */
    private void openCategory(CategoryItem item) {
        // The category's name goes in as both code and name; "sliding" is the string "true" while
        // "tag" is a boolean, and SecondMainActivity shows the name as its title.
        Intent videos = new Intent(context, SecondMainActivity.class);
        videos.putExtra("videofragment", true);
        videos.putExtra("code", item.getName());
        videos.putExtra("name", item.getName());
        videos.putExtra("sliding", "true");
        videos.putExtra("tag", false);
        context.startActivity(videos);
    }

    /**
     * Holds the views that both the header and category layouts use; desc is written only for the
     * header row.
     */
    static class Row extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView desc;

        Row(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.otherCatImage);
            name = itemView.findViewById(R.id.otherCatName);
            desc = itemView.findViewById(R.id.otherCatDesc);
        }
    }
}
