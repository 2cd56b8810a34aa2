/*
 * Hosts the favorites screen: it sets its layout and puts a new Favorite fragment into
 * fragment_container_favs with a replace transaction.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import nature.sounds.video.relax.R;

public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite favorite = new Favorite();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs,favorite).commit();
    }
}
