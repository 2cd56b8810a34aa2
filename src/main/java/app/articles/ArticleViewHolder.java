package app.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import nature.sounds.video.relax.R;

/**
 * Looks up the card, image, title and channel views once per inflated row, so binding needs no
 * further lookups.
 */
public class ArticleViewHolder extends RecyclerView.ViewHolder {
    TextView authorView;
    CardView cardView;
    ImageView imageView;
    TextView nameView;

    public ArticleViewHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.favoriteCardView);
        this.imageView = (ImageView) view.findViewById(R.id.favoriteImageView);
        this.nameView = (TextView) view.findViewById(R.id.favoriteName);
        this.authorView = (TextView) view.findViewById(R.id.authorName);
    }
}
