/*
 * With no Firebase user it shows LoginDialog and waits for signIn to come back through the
 * activity-result launcher; otherwise it loads the videos straight away. loadVideos sends one
 * request for a JSON array and, on success, sets a fresh VideoCards adapter over it. Until then
 * the list has no adapter. Each card binds its fields with optString, so missing keys show as
 * empty text.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import app.popup.LoginDialog;
import cz.msebera.android.httpclient.Header;
import id.ApiClient;
import nature.sounds.video.relax.R;

/**
 * The new and hot videos from the backend as cards (the communityFragment tab). A user who is not
 * signed in gets the login popup first; a card opens the player.
 */
public class CommunityFragment extends Fragment {
    private RecyclerView recyclerView;
    private LoginDialog loginDialog;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment starts. The callback uses loginDialog, so it relies on the
     * launch coming after onCreateView created the dialog.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Both checks are needed: a RESULT_OK without a current Firebase user leaves the
                // dialog open and loads nothing.
                if (result.getResultCode() == Activity.RESULT_OK && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    loginDialog.dismiss();
                    loadVideos();
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so it serves as both the returned view and
        // the list.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_community, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginDialog = new LoginDialog(requireContext(), requireActivity(), getResources().getDisplayMetrics().widthPixels, this);
            loginDialog.show();
        } else {
            loadVideos();
        }
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set only on the signed-out path; dismissing here keeps the dialog from outliving the
        // view.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    /** The login popup's button: the sign-in screen, whose answer shows the videos. */
    public void signIn() {
        loginLauncher.launch(new Intent(getContext(), NewLoginActivity.class)
                .putExtra("dataAction", "signIn").putExtra("fromWhichPage", "fromCommunity"));
    }

    private void loadVideos() {
        ApiClient apiClient = new ApiClient(requireContext(), null, null);
        // Only a JSON-array success is handled; any other answer or a failure sets no adapter, so
        // the list stays blank.
        apiClient.getHttpClient().get("https://videos.example/videos_api/newandhot.php" + apiClient.getUrlParams(requireContext()),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray videos) {
                        recyclerView.setAdapter(new VideoCards(videos));
                    }
                });
    }

    private class VideoCards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final JSONArray videos;

        VideoCards(JSONArray videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; child views
            // are looked up by id on each bind.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.community_card, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject video = videos.optJSONObject(position);
            ((TextView) holder.itemView.findViewById(R.id.videoTitle)).setText(video.optString("title"));
            ((TextView) holder.itemView.findViewById(R.id.videoChannel)).setText(video.optString("channel"));
            // Glide.with(itemView) ties the load to that view, so a recycled card's earlier image
            // request is replaced.
            Glide.with(holder.itemView).load(video.optString("thumbnail")).into((ImageView) holder.itemView.findViewById(R.id.videoThumbnail));
            // Opens SecondMainActivity in player mode with the card's code, title and channel as
            // extras.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), SecondMainActivity.class)
                    .putExtra("playerfragment", true).putExtra("code", video.optString("code"))
                    .putExtra("title", video.optString("title")).putExtra("channel", video.optString("channel"))));
        }

        @Override
        public int getItemCount() {
            return videos.length();
        }
    }
}
