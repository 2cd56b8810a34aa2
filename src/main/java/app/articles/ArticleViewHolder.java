/*
 * Holds the card, image and two text views of one favorite_content_new row, looked up once in the
 * constructor so that ArticleAdapter can fill them on each bind.
 */
package app.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import nature.sounds.video.relax.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    TextView authorView;
    CardView cardView;
    ImageView imageView;
    TextView nameView;

    public ArticleViewHolder(View view) {
        super(view);
        this.cardView = view.findViewById(R.id.favoriteCardView);
        this.imageView = view.findViewById(R.id.favoriteImageView);
        this.nameView = view.findViewById(R.id.favoriteName);
        this.authorView = view.findViewById(R.id.authorName);
    }
}
