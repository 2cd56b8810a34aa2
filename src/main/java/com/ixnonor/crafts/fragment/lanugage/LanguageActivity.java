/*
 * Reads the stored language JSON into two parallel lists, codes and names, that share indexes. It
 * shows the names as a single-choice list with the saved code (en when unset) checked, and on a
 * tap saves the code at the tapped index.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.SplashScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import nature.sounds.video.relax.R;

/**
 * Lists the languages MainActivity stored in appLanguages; a choice is written to languageset and
 * the app restarts through SplashScreen so that every screen takes it.
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setTitle(R.string.choose_language);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            // Expects {"languages":[{"code","name"},...]}. An unset value is the empty string,
            // which fails to parse, so the list comes up empty.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                codes.add(languages.getJSONObject(i).getString("code"));
                names.add(languages.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf finds the saved code's position in codes, which is the same position its name
        // has in the list.
        list.setItemChecked(codes.indexOf(prefs.getString("languageset", "en")), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            prefs.edit().putString("languageset", codes.get(position)).apply();
            // NEW_TASK with CLEAR_TASK removes every existing screen, so none keeps the previous
            // language; finish closes this one too.
            startActivity(new Intent(this, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
