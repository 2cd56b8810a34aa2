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

import java.util.ArrayList;
import java.util.Locale;

import nature.sounds.video.relax.R;

/**
 * A search box over the categories and keywords the home keeps in MainActivity.shownItems; a
 * result opens that category's videos.
 */
public class SearchFragment extends Fragment {
    private final ArrayList<String> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        EditText searchBox = rootView.findViewById(R.id.searchBox);
        ListView list = rootView.findViewById(R.id.searchResults);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, results);
        list.setAdapter(adapter);
        show("");
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The same screen MainActivity.openVideoList opens for a home category.
            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
            intent.putExtra("videofragment", true);
            intent.putExtra("code", results.get(position));
            intent.putExtra("name", results.get(position));
            intent.putExtra("sliding", "true");
            intent.putExtra("tag", false);
            startActivity(intent);
        });
        searchBox.requestFocus();
        return rootView;
    }

    private void show(String query) {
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
