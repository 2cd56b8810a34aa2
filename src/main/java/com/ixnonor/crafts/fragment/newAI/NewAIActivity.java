package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Started by MainActivity; its screen is the assistant page. */
public class NewAIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
