package com.ixnonor.crafts.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;

/** Started by MainActivity; its screen is the article reader, video lists, player and search. */
public class SecondMainActivity extends AppCompatActivity {
    public ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
