/*
 * Collects a sign-up form, checks the email and user name, and posts them as form fields with Ion,
 * closing the screen once the request completes without error. onCreate binds the views and routes
 * the button to submitSignup. submitSignup calls validateForm first and disables the button while
 * the request is pending. onLoginFailed reports a failure and turns the button back on, whether
 * the form was invalid or the request failed. Only the email, user name, newsletter checkbox state
 * and package name are sent.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nature.sounds.video.relax.R;

public class SignupActivity extends AppCompatActivity {
    /**
     * Set to the trimmed user name on each submit, the same value sent as the categoryRequest
     * parameter.
     */
    String categoryRequest;
    /**
     * First and second names joined by one space, e.g. "Ann" and "Lee" give "Ann Lee"; an empty
     * second name leaves a trailing space.
     */
    String fullName;
    EditText userName;
    EditText firstName;
    EditText secondName;
    EditText address;
    EditText email;
    EditText mobile;
    EditText password;
    EditText reEnterPassword;
    Button signupButton;
    TextView loginLink;

    /**
     * Shown when validation or the request fails. The button is re-enabled so the user can fix
     * the fields and submit again.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }

    public void submitSignup() {

        // An invalid form never reaches the request, and the field errors set by validateForm stay
        // visible.
        if (!validateForm()) {
            onLoginFailed();
            return;
        }
        // Prevents repeat taps from sending duplicate requests; the callback turns it back on in
        // both outcomes.
        signupButton.setEnabled(false);

        String firstNameString = firstName.getText().toString().trim();
        String secondNameString = secondName.getText().toString().trim();
        String userNameString = userName.getText().toString().trim();
        String emailString = email.getText().toString().trim();
        categoryRequest = userNameString;
        fullName = firstNameString + " " + secondNameString;

        // Each value is a one-element list because setBodyParameters takes multi-valued form
        // fields.
        Map<String, List<String>> queryParam = new HashMap<>();
        queryParam.put("action", Arrays.asList("signup"));
        queryParam.put("email", Arrays.asList(emailString));
        queryParam.put("categoryRequest", Arrays.asList(userNameString));
        // The checkbox is sent as "1" when checked and "0" otherwise.
        queryParam.put("newsletter", ((CheckBox) findViewById(R.id.checkbox_verify)).isChecked() ? Arrays.asList("1") : Arrays.asList("0"));
        queryParam.put("appname", Arrays.asList(getPackageName()));

         // The call is asynchronous, so submitSignup returns at once and the result arrives later
         // in onCompleted.
         Ion.with(getApplicationContext())
                .load("POST",  "https://api.example/otherapps/videoFeeds/makeup_json.php")
                .setHeader("bolton", getString(R.string.colour))
                .setBodyParameters(queryParam)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request keeps the screen open so the user can send it again;
                        // otherwise the button is re-enabled and the screen closes.
                        if (e != null) {
                            onLoginFailed();
                            return;
                        }
                        // Each step has its own try so a failure re-enabling the button still lets
                        // the screen close.
                        try{

                            signupButton.setEnabled(true);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        try{

                            SignupActivity.this.finish();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Every field is checked instead of stopping at the first error, so all invalid fields show
     * their messages together. setError(null) clears an older message once a field is fixed.
     */
    public boolean validateForm() {
        boolean valid = true;
        String userNameString = userName.getText().toString().trim();
        String emailString = email.getText().toString();

        // The empty check short-circuits before the matcher runs.
        if (emailString.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            email.setError("enter a valid email address");
            valid = false;
        } else {
            email.setError(null);
        }

        if (userNameString.isEmpty()) {
            userName.setError("Cannot be empty");
            valid = false;
        } else {
            userName.setError(null);
        }

        return valid;
    }

    /**
     * Portrait is requested before super.onCreate and the layout inflation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set screen to portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userName = findViewById(R.id.user_name);
        firstName = findViewById(R.id.input_name);
        secondName = findViewById(R.id.input_second_name);
        address = findViewById(R.id.input_address);
        email = findViewById(R.id.input_email);
        mobile = findViewById(R.id.input_mobile);
        password = findViewById(R.id.input_password);
        reEnterPassword = findViewById(R.id.input_reEnterPassword);
        signupButton = findViewById(R.id.btn_signup);
        loginLink = findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });
    }
}
