/*
 * Shows a video's title and channel from its arguments at once, then replaces them with the
 * backend's record fetched by code, which also supplies the picture and enables the favourite
 * button. Favourites are stored in apiClient.storage under the video's upper-cased name, so the
 * button toggles between storing and removing that key. Play first records the day's viewing in
 * the streak preferences, then hands the watch address to whatever app handles it.
 */
package com.ixnonor.crafts.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.CategoryItem;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import id.ApiClient;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import nature.sounds.video.relax.R;

/**
 * One video (arguments code, title, channel; a short also has its category): its picture, title
 * and channel from the backend. Play hands the video to the device's viewer; the favourite button
 * keeps it in the favourites list. A short is kept as "code_shortsVideo_category", the form
 * ArticleAdapter splits when a favourite card is tapped.
 */
public class PlayerFragment extends Fragment {
    /**
     * Set only by a successful fetch; the favourite handler reads it.
     */
    private CategoryItem video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        final TextView title = rootView.findViewById(R.id.playerTitle);
        final TextView channel = rootView.findViewById(R.id.playerChannel);
        final ImageView thumbnail = rootView.findViewById(R.id.playerThumbnail);
        final Button favourite = rootView.findViewById(R.id.playerFavourite);
        final Bundle args = getArguments();
        // An absent code becomes empty, which is still encoded into both the fetch address and the
        // watch address.
        final String code = args.getString("code", "");
        title.setText(args.getString("title"));
        channel.setText(args.getString("channel"));

        // The host must be SecondMainActivity; its ApiClient supplies the HTTP client, the query
        // parameters and the favourite storage.
        final ApiClient apiClient = ((SecondMainActivity) getActivity()).apiClient;
        String url = "https://videos.example/videos_api/videos.php?code=" + Uri.encode(code) + apiClient.getQueryParams(getContext());
        apiClient.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The reply is a JSON array of CategoryItem and only its first element is
                    // used. An empty array throws at get(0); the catch then keeps the argument
                    // texts, and the favourite button stays as the layout left it.
                    ArrayList<CategoryItem> found = new Gson().fromJson(new String(response, StandardCharsets.UTF_8),
                            new TypeToken<ArrayList<CategoryItem>>() {
                            }.getType());
                    video = found.get(0);
                    String category = args.getString("category", "");
                    if (!category.isEmpty()) {
                        // A short's code gains its category, e.g. code "abc" in category "cats"
                        // becomes "abc_shortsVideo_cats".
                        video.setCode(video.getCode() + "_shortsVideo_" + category);
                    }
                    title.setText(video.getTitle());
                    channel.setText(video.getChannel());
                    Glide.with(thumbnail).load(video.getThumbnail()).placeholder(R.drawable.tile_default_diet).into(thumbnail);
                    // The label reflects whether the upper-cased name is already stored.
                    showFavourite(favourite, apiClient.storage.hasItem(video.getName().toUpperCase()));
                    favourite.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the argument texts on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }
        });

        favourite.setOnClickListener(v -> {
            String key = video.getName().toUpperCase();
            if (apiClient.storage.hasItem(key)) {
                apiClient.storage.removeItem(key);
            } else {
                apiClient.storage.putItem(key, video);
            }
            // Re-read from storage so the label matches what was actually stored.
            showFavourite(favourite, apiClient.storage.hasItem(key));
        });

        rootView.findViewById(R.id.playerPlay).setOnClickListener(v -> {
            // Counted before the viewer starts, so even a failed launch counts the day.
            countWatchedDay(getContext());
            try {
                // The watch address is the resource string followed by the encoded code; an error,
                // such as no app to handle it, is caught and printed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.video_watch_url) + Uri.encode(code))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return rootView;
    }

    private static void showFavourite(Button favourite, boolean kept) {
        favourite.setText(kept ? R.string.remove_favourite : R.string.add_favourite);
    }

    /**
     * The streak: the first video watched on a day adds that day to VideoStreakCount, which starts
     * again at 1 after a day without one, and sets streakIncreased for MainActivity to celebrate.
     */
    static void countWatchedDay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Locale.ROOT keeps the stored day in a fixed format for the equality tests below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        String last = prefs.getString("VideoStreakDay", "");
        // A second video on the same day changes nothing and does not set streakIncreased again.
        if (today.equals(last)) {
            return;
        }
        // Calendar.add rolls across month and year boundaries, so yesterday is correct on the
        // first day of a month or year.
        day.add(Calendar.DAY_OF_YEAR, -1);
        // If VideoStreakDay holds yesterday and the count is 4, the count becomes 5; any older or
        // empty day resets it to 1.
        int streak = format.format(day.getTime()).equals(last) ? prefs.getInt("VideoStreakCount", 0) + 1 : 1;
        prefs.edit().putString("VideoStreakDay", today).putInt("VideoStreakCount", streak)
                .putBoolean("streakIncreased", true).apply();
    }
}
