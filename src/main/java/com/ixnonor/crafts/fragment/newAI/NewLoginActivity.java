/*
 * onCreate branches on dataAction. signOut signs out, clears the saved email and returns at once
 * without showing a layout; any other value shows the form. Both paths end in finishWith, which
 * writes the address and sets the result before finishing.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import nature.sounds.video.relax.R;

/**
 * Signs in (an email and a password) or out through Firebase Auth for a caller that starts it for a
 * result with dataAction signIn or signOut; keeps the email in userEmailId and answers RESULT_OK with
 * status signInSuccess or signOutSuccess.
 */
public class NewLoginActivity extends AppCompatActivity {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            finishWith("", "signOutSuccess");
            return;
        }
        setContentView(R.layout.activity_new_login);
        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPassword);
        findViewById(R.id.loginButton).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        String address = email.getText().toString().trim();
        // Only the email format is checked here; the password goes to Firebase as typed,
        // untrimmed.
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.setError(getString(R.string.login_invalid_email));
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(address, password.getText().toString())
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        finishWith(address, "signInSuccess");
                    } else {
                        // On failure the screen stays open with the error message so the user can
                        // retry, and no result is set.
                        Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void finishWith(String address, String status) {
        // Sign-out passes an empty address, which overwrites the stored email.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("userEmailId", address).apply();
        setResult(RESULT_OK, new Intent().putExtra("status", status));
        finish();
    }
}
