/*
 * Shows app groups from a remote JSON endpoint in a vertical RecyclerView, using a copy cached in
 * SharedPreferences first. onViewCreated resolves the ApiClient, opens preferences named after the
 * package, creates the shared title and position lists and the GroupingAdapter that holds them. It
 * then parses any cached JSON and starts a network fetch. parseGroupings turns the JSON into
 * GroupingItem and GroupAppItem objects and passes them to the adapter. A successful fetch always
 * rewrites the cache but is parsed only when no cache existed, so fresh data otherwise appears on
 * the next view creation.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

import org.json.JSONArray;
import org.json.JSONObject;

import groups.GroupAppItem;
import groups.GroupingAdapter;
import groups.GroupingItem;

public class GroupingFragment extends Fragment {
    ApiClient appDataManager;
    RecyclerView recyclerView;
    GroupingAdapter groupingAdapter;

    /**
     * Opened in onViewCreated; onViewCreated and the fetch callback read and write the
     * groupingDatas key through it.
     */
    SharedPreferences prefs = null;
    /**
     * These same list objects go to the adapter's constructor and to setGroupings, and
     * parseGroupings appends to them.
     */
    ArrayList<String> groupTitles;
    ArrayList<Integer> groupPositions;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_grouping, viewGroup, false);
    }

    /**
     * Expects an object whose home.groups array holds groups with id, name, shortDescription,
     * imageUrl and an apps array. Each app carries id, name, packageName, frontImageUrl,
     * backImageUrl and color, and any absent key becomes an empty string. onViewCreated must have
     * created the lists and adapter first. Malformed input throws into the empty catch and leaves
     * the adapter unchanged.
     */
    public void parseGroupings(String groupingresult) {
        try {
            // An empty string means no data, matching the default used when reading the cache.
            if (!groupingresult.equals("")) {
                JSONObject home = new JSONObject(groupingresult);
                if (home.has("home")) {
                    JSONObject homejsonObject = home.getJSONObject("home");
                    if (homejsonObject.has("groups")) {
                        JSONArray groups = homejsonObject.getJSONArray("groups");
                        ArrayList<GroupingItem> groupingItems = new ArrayList<GroupingItem>();
                        ArrayList<GroupAppItem> groupAppItems = null;
                        for (int groupIndex = 0; groupIndex < groups.length(); groupIndex++) {

                            // Each group adds one "groupings" title and its own index, so three
                            // groups add three "groupings" titles and the positions 0, 1 and 2.
                            groupTitles.add("groupings");
                            groupPositions.add(groupIndex);

                            String groupID = groups.getJSONObject(groupIndex).has("id") ?
                                    groups.getJSONObject(groupIndex).getString("id") : "";
                            String groupName = groups.getJSONObject(groupIndex).has("name") ?
                                    groups.getJSONObject(groupIndex).getString("name") : "";
                            String groupDesc = groups.getJSONObject(groupIndex).has("shortDescription") ?
                                    groups.getJSONObject(groupIndex).getString("shortDescription") : "";
                            String groupImage = groups.getJSONObject(groupIndex).has("imageUrl") ?
                                    groups.getJSONObject(groupIndex).getString("imageUrl") : "";

                            // A group without an apps key still gets an empty list rather than
                            // null.
                            groupAppItems = new ArrayList<GroupAppItem>();
                            if (groups.getJSONObject(groupIndex).has("apps")) {
                                JSONArray appsArray = groups.getJSONObject(groupIndex).getJSONArray("apps");
                                for (int appIndex = 0; appIndex < appsArray.length(); appIndex++) {

                                    String appsID = appsArray.getJSONObject(appIndex).has("id")?appsArray.getJSONObject(appIndex).getString("id") : "";
                                    String appsName = appsArray.getJSONObject(appIndex).has("name")?appsArray.getJSONObject(appIndex).getString("name") : "";
                                    String appsPackage = appsArray.getJSONObject(appIndex).has("packageName")?appsArray.getJSONObject(appIndex).getString("packageName") : "";
                                    String appsImage1 = appsArray.getJSONObject(appIndex).has("frontImageUrl")?appsArray.getJSONObject(appIndex).getString("frontImageUrl") : "";
                                    String appsImage2 = appsArray.getJSONObject(appIndex).has("backImageUrl")?appsArray.getJSONObject(appIndex).getString("backImageUrl") : "";
                                    String appsColor = appsArray.getJSONObject(appIndex).has("color")?appsArray.getJSONObject(appIndex).getString("color") : "";

                                    // Inserting at index appIndex equals appending, because the
                                    // index counts up from 0 on a fresh list.
                                    groupAppItems.add(appIndex,new GroupAppItem(appsID,appsName,appsPackage,appsImage1,appsImage2,appsColor));
                                }
                            }

                            // groupIndex counts up from 0 on a fresh list, so this indexed insert
                            // appends.
                            groupingItems.add(groupIndex, new GroupingItem(groupID, groupName, groupDesc, groupImage, groupAppItems));
                        }

                        // Only reached when both home and groups exist; input lacking either key
                        // never updates the adapter.
                        groupingAdapter.setGroupings(groupingItems, groupTitles, groupPositions);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The request URL is the fixed endpoint plus the query parameters that ApiClient.getUrlParams
     * builds for the current activity. The call is asynchronous, so the cached parse in
     * onViewCreated has already run when a response arrives. Failures are ignored, leaving
     * whatever the cache showed.
     */
    public void fetchGroupings() {
        try {
            String url = "https://forking.example/apps-grouping-console/get-apps-api.php";
            url += appDataManager.getUrlParams(getActivity());
            appDataManager.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decodes the body with the platform's default charset.
                        String groupappsresult = new String(response);

                        // Only parse here when nothing was cached yet; otherwise just refresh the cache
                        if(prefs.getString("groupingDatas","").equals("")) parseGroupings(groupappsresult);

                        // Every successful body replaces the cache, whether or not it was parsed
                        // just now.
                        prefs.edit().putString("groupingDatas", groupappsresult).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            appDataManager = ((MainActivity) getActivity()).appManager;
            if (appDataManager == null) appDataManager = new ApiClient(getActivity(), null, null);
        } catch (Exception e) {
            appDataManager = new ApiClient(getActivity(), null, null);
        }

        // The preference file is named after the package, the same file OtherAppsActivity opens.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The screen's pixel width and height are read here only to pass to the adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        groupTitles = new ArrayList<>();
        groupPositions = new ArrayList<>();

        try {
            recyclerView = view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);

            groupingAdapter = new GroupingAdapter(getActivity(), getActivity(), appDataManager,groupTitles, groupPositions,screenWidth,screenHeight);
            recyclerView.setAdapter(groupingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cached JSON is parsed before the fetch so the list can fill without waiting for the
            // network.
            String groupingdatas = prefs.getString("groupingDatas", "");

            if (!groupingdatas.equals("")) {
                parseGroupings(groupingdatas);
            }
            fetchGroupings();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
