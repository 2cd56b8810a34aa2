package com.ixnonor.crafts.animegenerator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Started by NewHome's assistant for the anime application id; its screen is the assistant page. */
public class AnimeGeneratorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
