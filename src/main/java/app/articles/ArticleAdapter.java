/*
 * Shows a list of CategoryItem entries as cards and opens SecondMainActivity when a card is
 * tapped. onCreateViewHolder inflates each card, and ArticleViewHolder finds its views.
 * onBindViewHolder then fills in the title, channel and thumbnail and attaches a click handler
 * that builds the Intent extras from the item's code. The list given to the constructor is the one
 * that getItemCount and every bind read.
 */
package app.articles;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.CategoryItem;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    ArrayList<CategoryItem> articles;
    Context context;
    String filter = "";
    int lastPosition = 0;
    int mode = 0;
    String searchQuery = "";

    public ArticleAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.articles = items;
        // items must not be null, because size() is read here and again by getItemCount; later
        // changes to the list show only after the adapter is notified.
        Log.d("thearticleadapter", "from constructor " + items.size());
    }

    @Override
    public int getItemCount() {
        return this.articles.size();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder articleViewHolder, int position) {
        // Text errors are only printed, so binding goes on and the thumbnail and click handler are
        // still attached.
        try {
            articleViewHolder.nameView.setText(this.articles.get(position).getTitle());
            articleViewHolder.authorView.setText(this.articles.get(position).getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                // Prefer the larger "hq720" thumbnail, with the original one requested alongside it
                if (this.articles.get(position).getThumbnail().contains("hqdefault")) {
                    // Example: a URL ending in hqdefault.jpg is requested as hq720.jpg, and the
                    // unchanged URL is loaded as a Glide thumbnail request that shows until the
                    // larger image arrives; tile_default_diet shows before either one.
                    Glide.with(this.context).load(this.articles.get(position).getThumbnail().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null)).thumbnail(Glide.with(this.context).load(this.articles.get(position).getThumbnail())).into(articleViewHolder.imageView);
                } else {
                    Glide.with(this.context).load(this.articles.get(position).getThumbnail()).placeholder(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null)).into(articleViewHolder.imageView);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // A new listener replaces the one left from the holder's previous item on each bind,
            // and it keeps the position as it was at bind time.
            articleViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any failure while building or starting the Intent is printed, and the tap
                    // then does nothing more.
                    try {
                        Intent intent = new Intent(ArticleAdapter.this.context, SecondMainActivity.class);
                        // Codes of shorts videos carry their category after "_shortsVideo_"
                        if (ArticleAdapter.this.articles.get(position).getCode().contains("_shortsVideo")) {
                            // Example: "abc_shortsVideo_nature" splits into ["abc", "nature"], so
                            // code "abc" opens the shorts favourites player with category
                            // "nature".
                            String[] split = ArticleAdapter.this.articles.get(position).getCode().split("_shortsVideo_");
                            String category = "";
                            String code = split.length > 0 ? split[0] : category;
                            if (split.length > 1) {
                                category = split[1];
                            }
                            // "abc_shortsVideo_" splits to just ["abc"] because trailing empty
                            // strings are dropped, so it falls back to the plain player with code
                            // "abc".
                            if (category.isEmpty()) {
                                intent.putExtra("playerfragment", true);
                            } else {
                                intent.putExtra("playerShortsFavfragment", true);
                                intent.putExtra("category", category);
                            }
                            intent.putExtra("code", code);
                        } else {
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", ArticleAdapter.this.articles.get(position).getCode());
                        }
                        // Title and channel are sent on every branch.
                        intent.putExtra("title", ArticleAdapter.this.articles.get(position).getTitle());
                        intent.putExtra("channel", ArticleAdapter.this.articles.get(position).getChannel());
                        ArticleAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // it itself; the view type i is ignored, so every row uses favorite_content_new.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.favorite_content_new, viewGroup, false);
        Log.d("thearticleadapter", "from viewholder");
        return new ArticleViewHolder(inflate);
    }
}
