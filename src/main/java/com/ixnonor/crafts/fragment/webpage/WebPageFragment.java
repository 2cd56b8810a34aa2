package com.ixnonor.crafts.fragment.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;

import nature.sounds.video.relax.R;

import web.WebClient;

/**
 * The in-app web page that MainActivity shows when it is started with fragment "webview": its
 * arguments (the "args" extra) give the url, the title, and whether the app's common parameters go on the url.
 */
public class WebPageFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        String url = args.getString("url", "");
        if (args.getBoolean("params")) {
            MainActivity main = (MainActivity) requireActivity();
            url = url + (url.contains("?") ? main.appManager.getQueryParams(main) : main.appManager.getUrlParams(main));
        }
        String title = args.getString("title", "");
        requireActivity().setTitle(title);

        webView = view.findViewById(R.id.webPage_webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebClient(requireActivity(), requireContext(), null));
        webView.loadUrl(url);
    }
}
