/*
 * Filters the shared MainActivity.shownItems list by a case-insensitive substring and shows the
 * matches in a plain ListView whose adapter wraps the results list. When shownItems is still
 * empty, it first fills it from the cached home answer, or from a request to the home address if
 * that fails, and then refilters with whatever has been typed by then. Tapping a match opens
 * SecondMainActivity on that name's video list.
 */
package com.ixnonor.crafts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.util.ArrayList;
import java.util.Locale;

import nature.sounds.video.relax.R;

import org.json.JSONArray;

/**
 * A search box over the categories and keywords the home keeps in MainActivity.shownItems (filled here from the home's
 * answer when the grid has not been shown); a result opens that category's videos.
 */
public class SearchFragment extends Fragment {
    /**
     * Backs the ArrayAdapter directly, so show only clears and refills it and then notifies.
     */
    private final ArrayList<String> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        EditText searchBox = rootView.findViewById(R.id.searchBox);
        ListView list = rootView.findViewById(R.id.searchResults);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, results);
        list.setAdapter(adapter);
        // An empty query matches every item, so the full list shows before any typing.
        show("");
        // The list is static and shared with MainActivity, so words filled here stay for later
        // searches.
        if (MainActivity.shownItems.isEmpty()) {
            fillFromTheHomesAnswer(searchBox);
        }
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit.
                show(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The same screen MainActivity.openVideoList opens for a home category.
            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
            intent.putExtra("videofragment", true);
            // The trimmed result serves as both the code and the title.
            intent.putExtra("code", results.get(position));
            intent.putExtra("name", results.get(position));
            intent.putExtra("sliding", "true");
            intent.putExtra("tag", false);
            startActivity(intent);
        });
        searchBox.requestFocus();
        return rootView;
    }

    /** Before the grid has been shown: the words from the home's cached answer, else from the home's address. */
    private void fillFromTheHomesAnswer(EditText searchBox) {
        ApiClient client = new ApiClient(getActivity(), null, null);
        try {
            // Any exception, such as no cached answer or invalid JSON, falls through to the
            // network request.
            MainActivity.shownItems = HomeBannerFragment.searchWords(new JSONArray(client.storage.getJson()), searchBox.getContext());
            show(searchBox.getText().toString());
            // A cache hit skips the request.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + client.getQueryParams(getActivity());
        client.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The reply is decoded with the platform's default charset and goes through
                    // the same searchWords as the cached answer.
                    MainActivity.shownItems = HomeBannerFragment.searchWords(new JSONArray(new String(response)), searchBox.getContext());
                    // Uses the text typed while the request ran, so the list matches the box.
                    show(searchBox.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    private void show(String query) {
        // Both sides are trimmed and lower-cased with Locale.ROOT: the query " Cat " becomes "cat"
        // and matches "Black Cats ", which is listed as "Black Cats".
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        results.clear();
        for (String item : MainActivity.shownItems) {
            if (item.trim().toLowerCase(Locale.ROOT).contains(wanted)) {
                results.add(item.trim());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
