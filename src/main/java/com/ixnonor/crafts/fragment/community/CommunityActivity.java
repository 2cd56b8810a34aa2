package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Started by MainActivity; its screen is the new and hot videos. */
public class CommunityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
