/*
 * Chooses one fragment from the launching intent's boolean extras and hosts it full-screen. The
 * extras are checked in a fixed order, so the first true one wins and search is the fallback. It
 * owns the ApiClient that hosted fragments such as PlayerFragment reach through the public field,
 * and it releases that client's connection when destroyed.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.PlayerFragment;
import com.ixnonor.crafts.fragment.SearchFragment;
import com.ixnonor.crafts.fragment.VideoListFragment;

import id.ApiClient;
import nature.sounds.video.relax.R;

/**
 * The screen its extras name: the article reader (articlefragment), a category's or tag's videos
 * (videofragment), the player (playerfragment, playerShortsFavfragment) or the search
 * (searchFragment). The extras go on to the screen as its arguments.
 */
public class SecondMainActivity extends AppCompatActivity {
    public ApiClient apiClient;
    private boolean articleScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new ApiClient(this, null, null);
        Intent intent = getIntent();
        Fragment screen;
        if (intent.getBooleanExtra("articlefragment", false)) {
            // Remembered so that onCreateOptionsMenu adds the reader's menu only on this screen.
            articleScreen = true;
            screen = new ArticleSlidingFragment();
            setTitle(R.string.title_articles);
        } else if (intent.getBooleanExtra("videofragment", false)) {
            screen = new VideoListFragment();
            setTitle(intent.getStringExtra("name"));
        } else if (intent.getBooleanExtra("playerfragment", false) || intent.getBooleanExtra("playerShortsFavfragment", false)) {
            // The player screen leaves the activity's title unchanged.
            screen = new PlayerFragment();
        } else {
            screen = new SearchFragment();
            setTitle(R.string.title_search);
        }
        // On recreation the fragment manager restores the earlier fragment with its arguments, so
        // the fragment built above is only used on first launch.
        if (savedInstanceState == null) {
            screen.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reader's menu (R.id.twitter), which ArticleSlidingFragment answers.
        if (articleScreen) {
            getMenuInflater().inflate(R.menu.article_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass tears down the activity.
        apiClient.connection.release();
        super.onDestroy();
    }
}
