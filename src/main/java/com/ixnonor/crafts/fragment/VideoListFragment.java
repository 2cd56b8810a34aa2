/*
 * Builds a one- or two-column card grid over the videos list, then fetches that list once per view
 * from the videos service through the host's ApiClient. The host must be a SecondMainActivity and
 * the arguments must be set. The progress view shows until either callback runs, and both
 * callbacks hide it. The empty view shows whenever the request fails or yields no videos.
 */
package com.ixnonor.crafts.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.CategoryItem;
import com.loopj.android.http.AsyncHttpResponseHandler;

import app.articles.ArticleAdapter;
import cz.msebera.android.httpclient.Header;
import id.ApiClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * The videos of a home category (argument "code"), or of a tag when "tag" is true, as cards; a
 * card opens the player.
 */
public class VideoListFragment extends Fragment {
    /**
     * Filled only by the response callback, and read by the empty check that follows it.
     */
    private final ArrayList<CategoryItem> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        final View progress = rootView.findViewById(R.id.videoProgress);
        final View empty = rootView.findViewById(R.id.videoEmpty);
        RecyclerView list = rootView.findViewById(R.id.videoList);
        // One column where the is_phone resource is true, two elsewhere.
        list.setLayoutManager(new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.is_phone) ? 1 : 2));
        final ArticleAdapter adapter = new ArticleAdapter(getContext(), videos);
        list.setAdapter(adapter);

        ApiClient apiClient = ((SecondMainActivity) getActivity()).apiClient;
        Bundle args = getArguments();
        // The code is trimmed and percent-encoded, so " rain forest " with tag false becomes
        // category=rain%20forest, followed by the client's own query parameters.
        String url = "https://videos.example/videos_api/videos.php?" + (args.getBoolean("tag") ? "tag=" : "category=")
                + Uri.encode(args.getString("code", "").trim()) + apiClient.getQueryParams(getContext());
        apiClient.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    ArrayList<CategoryItem> found = new Gson().fromJson(new String(response, StandardCharsets.UTF_8),
                            new TypeToken<ArrayList<CategoryItem>>() {
                            }.getType());
                    // A body that fails to parse lands in the catch, so the list keeps what it had
                    // and the grid still refreshes below.
                    videos.addAll(found);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                progress.setVisibility(View.GONE);
                // Shown only when nothing arrived.
                empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // A failure always shows the empty view, whatever the list holds.
                progress.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }
}
