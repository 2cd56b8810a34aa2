/*
 * Binds each ArticleItem from a shared list into a card and routes taps through open, which
 * decides between the premium offer and the reader. Card height follows the width given at
 * construction. Each tap on an unlocked card bumps a counter in the package-named preferences
 * before navigating.
 */
package article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ImageRequestOptions;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.ArticleItem;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * The article cards: the picture at the screen's width, title, author and first paragraph. A tap
 * opens an unlocked article in the reader and counts the open in articleClickNumber (the free
 * opens the lists allow); a locked one opens the premium offer.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.CardHolder> {
    private final Context context;
    private final Activity activity;
    private final ArrayList<ArticleItem> items;
    /**
     * The width the card picture is scaled to; 0 or less leaves the layout's own height.
     */
    private final int screenWidth;

    public ArticleAdapter(Context context, Activity activity, ArrayList<ArticleItem> items, int screenWidth) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.screenWidth = screenWidth;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        ArticleItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        // An absent or empty author hides the line so it takes no space.
        holder.author.setVisibility(item.getAuthor() == null || item.getAuthor().isEmpty() ? View.GONE : View.VISIBLE);
        // Only the first paragraph of the description list is shown; null or empty gives blank
        // text.
        holder.text.setText(item.getDescription() == null || item.getDescription().isEmpty() ? "" : item.getDescription().get(0));
        if (screenWidth > 0) {
            // A 16:9 picture: 1080 * 9 / 16 = 607 px, since integer division drops the .5;
            // multiplying first keeps the precision.
            holder.image.getLayoutParams().height = screenWidth * 9 / 16;
        }
        Glide.with(context).load(item.getImage()).apply(ImageRequestOptions.getInstance().getRequestOptions()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void open(ArticleItem item) {
        // Locked articles go to the offer screen and are not counted.
        if (!item.isUnlocked()) {
            Intent offer = new Intent(context, OnBoardingMainActivity.class);
            offer.putExtra("fromCardView", "fromCardView");
            context.startActivity(offer);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Reads, increments and writes articleClickNumber, starting from 0 when absent; it runs
        // before navigation, so the count includes this open.
        prefs.edit().putInt("articleClickNumber", prefs.getInt("articleClickNumber", 0) + 1).apply();
        // Inside MainActivity the article opens in place; any other host starts
        // SecondMainActivity, whose articlefragment extra picks the reader.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openArticle(item.getId(), false);
        } else {
            // The reader as MainActivity.openArticle opens it.
            Intent reader = new Intent(context, SecondMainActivity.class);
            reader.putExtra("articlefragment", true);
            reader.putExtra("id", item.getId());
            reader.putExtra("push", false);
            context.startActivity(reader);
        }
    }

    class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView author;
        final TextView text;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.articleCardImage);
            title = itemView.findViewById(R.id.articleCardTitle);
            author = itemView.findViewById(R.id.articleCardAuthor);
            text = itemView.findViewById(R.id.articleCardText);
            // Set once per holder; the position is looked up at tap time, so after recycling it
            // points at the card currently bound.
            itemView.setOnClickListener(v -> open(items.get(getAdapterPosition())));
        }
    }
}
