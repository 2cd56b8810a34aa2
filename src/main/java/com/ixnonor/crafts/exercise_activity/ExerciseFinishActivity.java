/*
 * Shows the screen after a workout pack's day is done. It saves that day in shared preferences
 * under finishedData, a JSON array of pack name and day, then reads the array back to tick off the
 * finished days of the current week. It also shows the stored total time and calories, bursts
 * confetti, plays applause at once and, 6.3 seconds later, one of three end-of-day clips picked at
 * random. The share button captures the finish layout to a JPEG in the external cache and offers
 * it with a text message through a chooser. onStop cancels the pending clip and stops the current
 * player, and onDestroy releases both players and shuts down text-to-speech.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nature.sounds.video.relax.R;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {

    KonfettiView konfettiView;

    SharedPreferences prefs;
    RelativeLayout finishLayout;
    CardView doneCardView;
    CardView shareCardView;
    TextToSpeech tts;

    /**
     * Parallel to locales: the text-to-speech language is looked up by the index of the default
     * language here, so both arrays must keep the same length and order. Here "es", "pt", "id",
     * "tr" and "th" map to Locale.US and "ru" to Locale.UK.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] locales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};

    /**
     * Holds the applause player first, then is reassigned in onCreate to the randomly chosen
     * end-of-day clip, which the delayed runnable and onStop act on.
     */
    MediaPlayer mediaPlayer;
    /**
     * Keeps the applause player once mediaPlayer is reassigned, so onDestroy can still release it.
     */
    MediaPlayer applausePlayer;
    String packName;
    /**
     * Created with the activity, so it posts to the thread the activity is built on. It carries
     * the delayed clip, and onStop clears it.
     */
    Handler handler = new Handler();

    public ExerciseFinishActivity() {
        this.mediaPlayer = null;
        this.packName = "";
    }

    /**
     * Paints a view into a new ARGB_8888 bitmap at the view's current size. It must run after
     * layout, because Bitmap.createBitmap throws on a zero width or height.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        // Lays an opaque base first, the view's background or plain white where it has none, then
        // draws the view itself on top.
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Captures finishLayout without the two buttons, writes it to the external cache and opens a
     * share chooser. Each stage has its own catch, so the buttons are shown again whatever fails
     * in between.
     */
    public void shareImage() {
        try {
            // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift
            // before the synchronous capture below.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bitmap bitmap = captureView(finishLayout);
            File file = new File(getExternalCacheDir(), "my_images/");
            file.mkdirs();
            // The name is fixed, so each share overwrites the image from the previous one.
            File imgFile = new File(file, "Image_123.jpg");
            // Try-with-resources closes the stream. A write failure is only logged, and the share
            // below still runs with whatever the file holds.
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.flush();
                imgFile.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }


            try {
                String shareMsg = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                //Share Some Message
                shareMsg = shareMsg + " " + getResources().getString(R.string.link_start);
                // The package name goes straight after link_start with no space between them.
                shareMsg = shareMsg + getPackageName();
                // The authority must match the FileProvider declared for the app. getUriForFile
                // throws IllegalArgumentException on a mismatch or on a file outside its
                // configured paths, and the outer catch takes that.
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imgFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareMsg);
                // Lets the app chosen in the chooser read the content URI of the image.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after every attempt above, because each failure there is caught.
        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status bar styling. Any failure here is only printed, so the layout below still
            // loads.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);

        // One preference file named after the package holds finishedData, dateClicked,
        // totalWorkoutTime and metValueSum, all read below.
        prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
        // May be null when the extra is missing. The title then keeps its layout text.
        // JSONObject.put with a null value removes the key, so the saved entry carries only
        // finishDay.
        packName = getIntent().getStringExtra("pack_name");

        TextView textViewPack = findViewById(R.id.textViewPack);
        if(Objects.nonNull(packName)) {
            textViewPack.setText( packName );
        }

//        finishedData format =>
//        "[
//        {
//        'finishCatName': 'Tummy-Workout',
//        'finishDay': '20' (number)
//        },
//        ....
//        ]"

        try {
            // Example: stored [{"finishCatName":"A","finishDay":3}] with dateClicked 4 makes 3 < 4
            // true, so the old entry is removed and {"A",4} appended. With dateClicked 3 the old
            // entry stays and a second {"A",3} is appended.
            String finishedDataSTR = prefs.getString("finishedData", "");
            JSONObject finishObj = new JSONObject();
            JSONArray finishedData;
            if(!finishedDataSTR.equals("")) {
                finishedData = new JSONArray(finishedDataSTR);
            } else {
                finishedData = new JSONArray();
            }
            for (int i = 0; i < finishedData.length(); i++) {
                if(finishedData.getJSONObject(i).has("finishCatName")) {
                    String dataPackName = finishedData.getJSONObject(i).getString("finishCatName");
                    // Only the first entry named exactly packName is looked at, as in the reader
                    // below.
                    if(dataPackName.equals(packName)) {
                        int myDBDay = finishedData.getJSONObject(i).getInt("finishDay");
                        // The default here is 555, but the saved finishDay below defaults to 0.
                        // With no dateClicked stored, any matching entry below 555 is removed and
                        // the new entry saves day 0.
                        int myCurDay = prefs.getInt("dateClicked" , 555);
                        if(myDBDay < myCurDay) { // this check is to save next day data instead of initial day data.
                            // The loop breaks straight after the removal, so the shifted indices
                            // are never read.
                            finishedData.remove(i);
                        }
                        break;
                    }
                }
            }
            finishObj.put("finishCatName", packName);
            finishObj.put("finishDay", prefs.getInt("dateClicked", 0));
            // Putting at index length() appends the entry to the end of the array.
            finishedData.put(finishedData.length(), finishObj);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the reader further down already sees this entry.
            prefs.edit().putString("finishedData", finishedData.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);

        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);


        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // Only an English default locale keeps the calorie and time rows visible. Any other
        // language hides both, though their text is still filled in below.
        String language = Locale.getDefault().getLanguage();
        if(!language.equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backHome = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                backHome.putExtra("fromNotification",true);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and finishes
                // the activities above it, this one included.
                backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(backHome);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up to Android 9, the permission is asked for first when it is not granted yet,
                // with request code 12, and the answer shares. Later versions need no permission
                // for the external cache.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareImage();
                }
            }
        });


        try {
            // Stored in seconds. Under 60 it shows the raw seconds, otherwise whole minutes by
            // integer division: 150 s shows 2 Min and 59 s shows 59 Sec.
            long totalWorkoutTimeInSeconds = prefs.getLong("totalWorkoutTime", 0);

            if(totalWorkoutTimeInSeconds < 60) {
                totalWorkoutTime.setText(totalWorkoutTimeInSeconds + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long minutes = totalWorkoutTimeInSeconds / 60;

                totalWorkoutTime.setText(minutes + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // Math.round turns the float sum into an int: 12.5 becomes 13 and 12.4 becomes 12.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        konfettiView = findViewById(R.id.viewKonfetti);

        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set before the status check, so it is set whether or not init
                // succeeded. An unlisted default language falls back to Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    // The listener is registered only on success and all its callbacks are empty.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }

                    });
                }
            }
        });

        try {
            TextView dayOneText = findViewById(R.id.dayOneText);
            TextView dayTwoText = findViewById(R.id.dayTwoText);
            TextView dayThreeText = findViewById(R.id.dayThreeText);
            TextView dayFourText = findViewById(R.id.dayFourText);
            TextView dayFiveText = findViewById(R.id.dayFiveText);
            TextView daySixText = findViewById(R.id.daySixText);
            TextView daySevenText = findViewById(R.id.daySevenText);

            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);

            // Reads back the array written above and finds the latest finished day of this pack to
            // drive the weekly ticks.
            String finishedDataSTR = prefs.getString("finishedData", "");
            if(!finishedDataSTR.equals("")) {
                JSONArray finishedData = new JSONArray(prefs.getString("finishedData", ""));
                // Starts at 1. Each matching entry with finishDay + 1 > day, that is finishDay >=
                // day, replaces it, so day ends as the largest finishDay, or 1 if none exceeds it.
                // Days 3 and 9 give 9.
                int day = 1;
                for (int i = 0; i < finishedData.length(); i++) {
                    String myPackName = finishedData.getJSONObject(i).optString("finishCatName");
                    if(myPackName.equals(packName)) {
                        if(finishedData.getJSONObject(i).getInt("finishDay") + 1 > day)
                            day = finishedData.getJSONObject(i).getInt("finishDay");
                    }
                }

                // The cases are cumulative: day % 7 ticks that many days from day one, and a
                // remainder of 0 ticks all seven. Day 9 gives 2 and ticks days one and two, and
                // day 7 gives 0 and ticks the whole week.
                switch (day % 7) {
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                }

                if(Objects.nonNull(packName)) {
                    // Integer division starts weeks at 1. Day 9 gives 8 / 7 + 1 = 2, and day 7
                    // gives 1.
                    int weekNumber = ((day - 1) / 7) + 1;
                    textViewPack.setText( packName + " week " + weekNumber );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this , R.color.pop_up_color_one),
                ContextCompat.getColor(this , R.color.pop_up_color_two),
                ContextCompat.getColor(this , R.color.pop_up_color_three)
        );

        // Create a stream attached to the ViewKonfetti view, with all combined configurations
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).max(50);

        // Particles come from along the whole top edge, x from 0 to 1 of the width at y 0. They
        // spread 90 degrees around 270, move at speed 1 to 5 and live two seconds each.
        Party party = new PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(
                        Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                )
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0d, 0.0d, 1.0d, 0.0d)
                .build();

        konfettiView.start(party);


        mediaPlayer = MediaPlayer.create(this, R.raw.applause);
        mediaPlayer.start();
        // Keeps the applause player before mediaPlayer is pointed at the second clip, so both can
        // be released later.
        applausePlayer = mediaPlayer;

        Random ranNum = new Random();
        // nextInt(3) returns 0, 1 or 2, and 0 falls to the default day_end1, so each clip has the
        // same chance.
        int selection = ranNum.nextInt(3);
        switch (selection) {
            case 1:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);
        }

        // Starts whichever player mediaPlayer holds when the delay ends. onStop removes this
        // callback, so leaving the screen within 6.3 seconds means the clip never plays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        } , 6300);

    }

    @Override
    protected void onDestroy() {
        try {
            if (Objects.nonNull(applausePlayer)) {
                // The applause player is released without a stop call first.
                applausePlayer.release();
            }
            if (Objects.nonNull(mediaPlayer)) {
                // Audio is stopped and both players are released when the screen is left. A null
                // player or an illegal-state error is caught, so shutdown continues.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Frees the text-to-speech engine bound in onCreate.
            tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The share asked for in the click above goes ahead: the image goes to the app's own
        // cache, which needs no permission.
        if (requestCode == 12) {
            shareImage();
        }
    }

    @Override
    protected void onStop() {
        // A null token removes every pending callback and message on this handler, the delayed
        // clip included. Nothing posts it again on return, so the clip stays unplayed.
        handler.removeCallbacksAndMessages(null);
        try {
            if (Objects.nonNull(mediaPlayer)) {
                // Only stops the player. Release waits for onDestroy, and a stopped player would
                // need preparing again before it could restart.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
