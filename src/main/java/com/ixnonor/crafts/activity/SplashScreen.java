/*
 * Shows a full-screen splash, then opens MainActivity after about one second and closes itself
 * about two seconds later. Before the layout is set, a stored premium flag picks the theme and a
 * stored language code can switch the app locale. Saved course keys are cleared on each launch.
 * The splash preferences file is named after the package. A "link" extra on the incoming intent is
 * forwarded to MainActivity. A permission result for request code 224 either calls
 * splashThread.start or, after enough attempts, shows the permission prompt again. Most steps are
 * wrapped in try/catch blocks that print the error and carry on, so one failing step does not stop
 * the launch.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import nature.sounds.video.relax.R;

public class SplashScreen extends Activity {
    /**
     * Created and started in onCreate; onRequestPermissionsResult also calls start on it.
     */
    Thread splashThread;
    /**
     * Raised by one on each showPermissionDialog call and compared against 2 when a permission
     * result arrives.
     */
    int permissionAttempts=0;
    /**
     * Stays empty unless the starting intent has a "link" extra; it is forwarded only when
     * non-empty.
     */
    String link="";
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};




    /**
     * Returns the first entry of the configuration's locale list, or null if reading it throws.
     * Configuration.getLocales needs API level 24.
     */
    private Locale getPrimaryLocale(Configuration config) {
        Locale locale = null;
        try{
            // The Configuration stores it's Locale information in a LocaleList
            locale = config.getLocales().get(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return locale;
    }

    /**
     * Returns true if the Android Device is already Granted all the permissions passed in parameters
     * <p>
     * Example:hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
     *
     * @param context     the Context used to check for permission statuses
     * @param permissions the list of permission names checked for the Granted status
     * @return true if the Android Device is already Granted all the permissions, false if it's not
     * @see android.content.pm.PackageManager#PERMISSION_GRANTED
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or array skips the check and returns true. An exception inside the loop
        // also falls through to true.
        if (context != null && permissions != null) {
            try{
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Switches only when the current primary locale is English and differs from the requested one.
     * For example, a current "en" with newLocale "fr" is applied, while a current "de" is left
     * unchanged. When applied, both the JVM default locale and the resources configuration are
     * updated.
     */
    public void setAppLocale(Context context, Locale newLocale) {
        try{
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            Locale locale = getPrimaryLocale(configuration);
            if (locale != null && !locale.equals(newLocale)
                    && locale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(newLocale);
                Configuration config = new Configuration(configuration);
                config.setLocale(newLocale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Typeface getRobotoTypeface(Context context) {
        // Loads a new Typeface from the asset on every call; onCreate calls it twice.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    void showPermissionDialog() {
        try {

            permissionAttempts++;
            // The 800 ms countdown only delays the dialog; onTick does nothing.
            CountDownTimer timer = new CountDownTimer(800, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {

                        // The dialog cannot be cancelled, so the user must tap OK, which requests
                        // the permission again under code 224.
                        new AlertDialog.Builder(SplashScreen.this).setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try{
                                            ActivityCompat.requestPermissions(SplashScreen.this, permissions, 224);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // The theme has to be set before super.onCreate and setContentView to apply to the
            // inflated views.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // The key is "dietListJson_" plus the stored currentCourseId. For example, id "12"
            // gives "dietListJson_12", and with no id stored the key is just "dietListJson_".
            Log.d("afawefaw","id: "+"dietListJson_"+ getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId",""));
            Log.d("afawefaw","dietListJson_ : "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dietListJson_"+ getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId",""),""));
            // The key is built from currentCourseId, so this removal runs before currentCourseId
            // is deleted two lines below.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("dietListJson_"+ getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentCourseId","")).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("currentCourseName").apply();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Defaults to "en". setAppLocale runs only for other codes, before the layout is
            // inflated, so the views pick up the new resources.
            String currentLng = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(currentLng);
            if (!currentLng.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        try{
            // Premium mode changes the background colour and the label text.
            if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp",false)){
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(R.id.textView3)).setText("PREMIUM");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getIntent().hasExtra("link")){
                link  =getIntent().getStringExtra("link");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            TextView otherText = findViewById(R.id.textView3);
            TextView appNameText = findViewById(R.id.textView);
            ImageView splashImage4 = findViewById(R.id.imageView4);
            ImageView splashImage1 = findViewById(R.id.imageView);
            otherText.setTypeface(getRobotoTypeface(getApplicationContext()));
            appNameText.setTypeface(getRobotoTypeface(getApplicationContext()));
            otherText.setVisibility(View.VISIBLE);
            splashImage4.setImageResource(R.drawable.ic_launcher1);
            splashImage1.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built in onCreate on the main thread, so its callbacks run there even though
        // splashThread is what starts it. Two seconds after MainActivity is launched, onFinish
        // closes the splash.
        final CountDownTimer finishTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Waits off the main thread so the splash stays drawn during the one-second delay.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Wait a second before opening the main screen
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }finally {
                    Intent launchIntent = new Intent(SplashScreen.this,MainActivity.class);
                    try{
                        if(!link.isEmpty()) {
                            launchIntent.putExtra("link", link);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    SplashScreen.this.startActivity(launchIntent);
                    try{
                        finishTimer.start();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            }
        };

        splashThread.start();
        try{
            // Marked true on every launch, regardless of earlier value.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("changeLogShown",true).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 224, the one requested from the dialog, is handled; other codes are ignored.
        switch (requestCode) {
            case 224:
                try {

                    // Both branches act the same way. If the permission is now held, the launch
                    // starts. Otherwise, with fewer than two attempts, it starts anyway, and at
                    // two or more the dialog is shown again. For example, after the first dialog
                    // permissionAttempts is 1, so a denial still launches MainActivity.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (hasPermissions(SplashScreen.this, this.permissions)) {
                            splashThread.start();
                        } else {
                            if (permissionAttempts >= 2) {
                                showPermissionDialog();
                            } else {
                                splashThread.start();
                            }
                        }

                    } else {
                        if (hasPermissions(SplashScreen.this, this.permissions)) {
                            splashThread.start();
                        } else {
                            if (permissionAttempts >= 2) {
                                showPermissionDialog();
                            } else {
                                splashThread.start();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


}
