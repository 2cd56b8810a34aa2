/*
 * Shows the user's saved favorites in a list or grid, or a no-data layout when there are none. On
 * view creation it takes the ApiClient from a MainActivity host or builds its own. It then reads
 * favorites from that client's database, switches which of the two views is visible, and passes a
 * non-empty result to setupRecyclerView. That method picks the layout manager and builds an
 * ArticleAdapter, which loadAdapter attaches only when the device reports a connection. Otherwise
 * a retry dialog repeats the check until a connection appears or the user cancels, and cancelling
 * finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.ArticleAdapter;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.CategoryItem;

import id.ApiClient;

import nature.sounds.video.relax.R;

import java.util.ArrayList;

public class Favorite extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ConstraintLayout noDataLayout;
    /**
     * Set in onViewCreated; its database supplies the favorites shown here.
     */
    ApiClient appDataManager;

    /**
     * Builds a dialog that can't be dismissed by back or outside taps. Its retry button re-runs
     * the connectivity check: when connected it attaches the adapter passed in, and otherwise it
     * builds and shows a fresh dialog. The loop lasts until a connection appears or Cancel is
     * pressed. Returns null if building throws.
     */
    private AlertDialog buildRetryDialog(final Context context, final RecyclerView recyclerView, ArticleAdapter articleAdapter) {
        AlertDialog dialog;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (Favorite.this.isNetworkAvailable(context)) {
                            recyclerView.setAdapter(articleAdapter);
                        } else {
                            buildRetryDialog(context, recyclerView, articleAdapter).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_favorite, viewGroup, false);

        return rootView;
    }

    /**
     * Reads the active network from ConnectivityManager; no active network, or one that is not
     * connected, gives false. Any exception gives true, so callers go ahead and load rather than
     * block on the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                connected = false;
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Attaches the adapter right away when connected; otherwise attaching is left to the retry
     * dialog's retry button.
     */
    public void loadAdapter(final Context context, final RecyclerView recyclerView, ArticleAdapter articleAdapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(articleAdapter);
            } else {
                buildRetryDialog(context, recyclerView, articleAdapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        recyclerView = view.findViewById(R.id.favoriteRecyclerView);

        try {
            // FavoriteActivity extends AppCompatActivity, not MainActivity, so under that host
            // this cast throws and the catch builds a separate ApiClient. A MainActivity host
            // whose appManager is null gets the same fallback.
            appDataManager = ((MainActivity) getActivity()).appManager;
            if (appDataManager == null) appDataManager = new ApiClient(getActivity(), null, null);
        } catch (Exception e) {
            appDataManager = new ApiClient(getActivity(), null, null);
        }

        try {
            // If this lookup throws, the visibility changes below are skipped and both views keep
            // their layout defaults.
            ArrayList<CategoryItem> favoriteitems = appDataManager.database.getFavorites();

            if (favoriteitems != null && favoriteitems.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                setupRecyclerView(favoriteitems);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }
    }

        /**
         * Needs recyclerView to be set, so it only works after onViewCreated has found that view.
         */
        public void setupRecyclerView(ArrayList<CategoryItem> articlesDataItems) {
        //Article Recyclerview
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Zero or one item gets a single-column list; two or more get a two-column grid, so three
        // favorites show as a row of two and a row of one. onViewCreated only calls this with at
        // least one item.
        if (articlesDataItems.size() <=1){
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // getContext() here is the host activity, which the retry dialog's cancel path casts to
        // Activity.
        ArticleAdapter articleAdapter = new ArticleAdapter(getContext(), articlesDataItems);
        loadAdapter(getContext(), recyclerView, articleAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
