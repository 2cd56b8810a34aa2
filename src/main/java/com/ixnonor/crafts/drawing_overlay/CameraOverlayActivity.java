/*
 * Shows a live camera preview with a user-chosen image laid over it at adjustable transparency, so
 * the image can be traced by hand. onCreate decodes the image from the "bitmap_uri" intent extra,
 * loads it into the overlay view, and wires the opacity and zoom seekbars, a pinch detector, the
 * lock toggle and the panel arrow. Drags, pinches and the zoom seekbar all write into the shared
 * offset and zoomScale fields that position the overlay. The surface callback opens the camera
 * only once camera permission is granted; otherwise it asks, and a granted result re-enters
 * surfaceCreated with the holder saved earlier, while surface destruction releases the camera.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.InputStream;
import java.util.List;

import kotlin.ranges.RangesKt;

import nature.sounds.video.relax.R;

public final class CameraOverlayActivity extends AppCompatActivity implements SurfaceHolder.Callback {
   private RelativeLayout cameraPreviewLayout;
   private ImageView lockImageView;

   private LinearLayout seekbarLayout;

   private ImageView arrowImageView;
   private SurfaceView surfaceView;
   private SurfaceHolder surfaceHolder;
   private Camera camera;
   private ImageView overlayImageView;
   private SeekBar opacitySeekBar;
   private Bitmap finalBitmap;
   private boolean bitmapLoaded;
   /**
    * Accumulated drag translation of the overlay; it starts at zero, so the overlay first sits at
    * its layout position.
    */
   private float overlayOffsetX, overlayOffsetY;
   /**
    * Pointer position from the previous handled event, so each move adds only the distance since
    * then.
    */
   private float lastTouchX, lastTouchY;

   private Animation popupAnimation;
   private Animation popdownAnimation;
   /**
    * Stays zero until the posted layout callback in onCreate runs.
    */
   private float hiddenTranslationY;

   private ScaleGestureDetector scaleGestureDetector;
   private SeekBar zoomSeekBar;
   /**
    * Shared by the zoom seekbar, which maps progress to 0.5 to 2.5, and by pinches, which clamp to
    * 0.5 to 3.0; pinches do not move the seekbar thumb.
    */
   private float zoomScale = 1.0f;

   private float seekbarOriginY;
   /**
    * While true the panel is at its layout position and the next arrow tap slides it down.
    */
   private boolean seekbarCollapsed = true;

   /**
    * When true, onTouchEvent ignores drags and pinches and zoom seekbar changes are not applied;
    * opacity stays adjustable.
    */
   private boolean locked = false;



   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Checked exceptions, such as an IOException from opening or closing the image stream, are
      // rethrown unchecked through sneakyThrow.
      try {
         super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_camera_overlay);
         this.cameraPreviewLayout = this.findViewById(R.id.cameraPreviewLayout);
         this.lockImageView = this.findViewById(R.id.lockImageView);
         this.arrowImageView = this.findViewById(R.id.arrowImageView);
         this.seekbarLayout = this.findViewById(R.id.seekbarLayout);
         this.popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_animation);
         this.popdownAnimation = AnimationUtils.loadAnimation(this, R.anim.popdown_animation);
         // Part of the seekbar panel that stays visible when it is slid down (56dp)
         float peekHeight = 56 * this.getResources().getDisplayMetrics().density;

         // Posting defers the reads until after layout, when getY and getHeight hold measured
         // values.
         this.seekbarLayout.post(() -> {
            seekbarOriginY = seekbarLayout.getY();
            hiddenTranslationY = seekbarOriginY + seekbarLayout.getHeight() - peekHeight;
         });

         this.arrowImageView.setOnClickListener(v -> toggleSeekbar());

         this.lockImageView.setOnClickListener(v -> {
             if (locked) {
                 // Unlock
                 locked = false;
                 lockImageView.setImageResource(R.drawable.lock_keyhole_open);
                 // zoomSeekBar is assigned further down in onCreate, before any tap can run this
                 // listener.
                 zoomSeekBar.setEnabled(true);
             } else {
                 // Lock
                 locked = true;
                 lockImageView.setImageResource(R.drawable.lock_keyhole);
                 zoomSeekBar.setEnabled(false);
             }
         });


         this.surfaceView = this.findViewById(R.id.camera_preview);
         this.overlayImageView = this.findViewById(R.id.overlay_image);
         this.opacitySeekBar = this.findViewById(R.id.opacity_seekbar);
         this.zoomSeekBar = this.findViewById(R.id.zoom_seekbar);
         // Without the extra, or when decodeStream cannot decode the data, finalBitmap stays null
         // and is still passed to Glide.
         String bitmapUri = this.getIntent().getStringExtra("bitmap_uri");
         if (bitmapUri != null) {
            try (InputStream pictureStream = this.getContentResolver().openInputStream(Uri.parse(bitmapUri))) {
               this.finalBitmap = BitmapFactory.decodeStream(pictureStream);
            }
         }

         this.bitmapLoaded = true;


         RequestBuilder<Drawable> overlayRequest = Glide.with(this).load(this.finalBitmap).fitCenter();
         overlayRequest.into(this.overlayImageView);

         // 76 out of 255 matches the starting opacity progress of 30: 255 * 0.30 = 76.5, truncated
         // to 76.
         this.overlayImageView.setImageAlpha(76);
         this.surfaceView.getHolder().addCallback(this);
         // Set before the listener is attached, so no listener call fires for this initial value.
         this.opacitySeekBar.setProgress(30);

         this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Maps progress 0 to 100 onto alpha 0 to 255; for example, 50 gives 127.
               overlayImageView.setImageAlpha((int)(255*(progress/100.0)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
         });



         // Progress 25 maps to scale 25 / 100 * 2 + 0.5 = 1.0, so the thumb starts in agreement
         // with the initial zoomScale.
         int initialZoomProgress = (int)(100 * 0.25);
         this.zoomSeekBar.setProgress(initialZoomProgress);

         this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               if (!locked) {
                  // For example, progress 0 gives 0.5, 25 gives 1.0 and 100 gives 2.5.
                  zoomScale = (progress / 100f) * 2f + 0.5f;
                  overlayImageView.setScaleX(zoomScale);
                  overlayImageView.setScaleY(zoomScale);
               }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
         });





         this.scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
               // The per-event factor compounds into the current scale before clamping; for
               // example, 2.8 * 1.2 = 3.36 becomes 3.0.
               zoomScale = zoomScale * detector.getScaleFactor();
               zoomScale = RangesKt.coerceIn(zoomScale, 0.5f, 3.0f);
               overlayImageView.setScaleX(zoomScale);
               overlayImageView.setScaleY(zoomScale);
               return true;
            }
         });
         // Registered as enabled, so every back press goes through the confirmation dialog instead
         // of closing directly.
         this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
               @Override
               public void handleOnBackPressed() {
                   showExitConfirmation();
               }

            });
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Slides the seekbar panel down or back up and turns the arrow accordingly
   private void toggleSeekbar() {
      if (seekbarCollapsed) {
         // Slide the panel down with the pop-down animation
         seekbarLayout.startAnimation(popdownAnimation);
         // translationY is measured from the layout position, so subtracting the origin leaves the
         // panel height minus the peek; for example, a 400px panel at density 3 moves 400 - 168 =
         // 232px down.
         ObjectAnimator.ofFloat(seekbarLayout, "translationY", new float[]{hiddenTranslationY - seekbarOriginY}).setDuration(200).start();
         arrowImageView.animate().rotation(270f).setDuration(200).start();
      } else {
         // Bring the panel back up with the pop-up animation
         seekbarLayout.startAnimation(popupAnimation);
         ObjectAnimator.ofFloat(seekbarLayout, "translationY", new float[]{0f}).setDuration(200).start();
         arrowImageView.animate().rotation(90f).setDuration(200).start();
      }
      // Flipped after both animations start, so successive taps alternate between sliding down and
      // back up.
      seekbarCollapsed = !seekbarCollapsed;
   }



   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // 100 is the request code surfaceCreated passes to requestPermissions.
      if (requestCode == 100) {
         // An empty result array means the request was interrupted, and it is treated like a
         // denial.
         boolean noResults = grantResults.length == 0;

         if (!noResults && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reuses the holder that surfaceCreated stored before it asked for permission.
            this.surfaceCreated(this.surfaceHolder);
         } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
             new AlertDialog.Builder(this).setTitle("Camera Permission Denied").setMessage("You have denied camera permission permanently. Please enable it in settings.").setPositiveButton("Open Settings", (di, which) -> {
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                  this.startActivity(intent);
               }).setNegativeButton("Cancel", null).show();
         }
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (event == null) {
         return false;
      } else if (locked) {
          return false; // Ignore dragging if locked
      } else {
         // Every event reaches the pinch detector first, so during a pinch the first pointer's
         // movement also drags the overlay.
         scaleGestureDetector.onTouchEvent(event);
         // The action is not masked, so pointer-down and pointer-up events of extra fingers fall
         // into the default branch.
         int action = event.getAction();
         switch (action) {
            case MotionEvent.ACTION_DOWN:
               // Only the position update below is needed, so the first move is measured from
               // where the finger landed and not from the end of the last gesture.
               break;

            case MotionEvent.ACTION_MOVE:
               float moveX = event.getX() - lastTouchX;
               float moveY = event.getY() - lastTouchY;
               overlayOffsetX += moveX;
               overlayOffsetY += moveY;
               overlayImageView.setTranslationX(overlayOffsetX);
               overlayImageView.setTranslationY(overlayOffsetY);
               break;

            default:
               // Up, cancel and other actions return without updating the last touch position.
               return true;
         }
         lastTouchX = event.getX();
         lastTouchY = event.getY();
         return true;
      }
   }





   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      try {
         // Saved before the permission check so that onRequestPermissionsResult can call back in
         // with it.
         this.surfaceHolder = holder;
         Log.d("cameraPermission", "cam accepted: " + ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
         int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
         // Without permission the camera is not opened; it is requested instead.
         if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
             if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                  new AlertDialog.Builder(this).setTitle("Camera Permission Needed").setMessage("This app requires camera access to function properly.").setPositiveButton("OK", (di, which) -> {
                     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                  }).setNegativeButton("Cancel", null).show();
               } else {
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
               }

         } else {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which the null checks below handle.
            this.camera = Camera.open();
            Camera openedCamera = this.camera;
            if (openedCamera != null) {
               // Rotates the preview by 90 degrees for a portrait display.
               openedCamera.setDisplayOrientation(90);
            }

            Camera.Parameters parameters = null;
            if (openedCamera != null) {
               parameters = openedCamera.getParameters();
            }

            List<String> focusModes;
            boolean focusModeSupported;
             // Continuous-picture focus is preferred, auto focus is the fallback, and otherwise
             // the camera keeps its default mode.
             if (parameters != null && (focusModes = parameters.getSupportedFocusModes()) != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
               focusModeSupported = true;
            } else {
               focusModeSupported = false;
            }

            if (focusModeSupported) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
               if (parameters != null && (focusModes = parameters.getSupportedFocusModes()) != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                  focusModeSupported = true;
               } else {
                  focusModeSupported = false;
               }

               if (focusModeSupported) {
                  parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
               }
            }

            if (openedCamera != null) {
               // parameters is non-null here whenever openedCamera is, since it was read from that
               // camera.
               openedCamera.setParameters(parameters);
            }

            if (openedCamera != null) {
               openedCamera.setPreviewDisplay(holder);
            }

            if (openedCamera != null) {
               openedCamera.startPreview();
            }
         }
      } catch (Throwable thrown) {
         // Exceptions from camera calls, such as an IOException from setPreviewDisplay, surface
         // unchecked.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      Camera openedCamera = this.camera;
      if (openedCamera != null) {
         // The field keeps pointing at the released camera; the next surfaceCreated call opens a
         // new one.
         openedCamera.release();
      }

   }

    private void showExitConfirmation() {
                // Exit finishes the activity and Cancel only dismisses the dialog, leaving the
                // overlay state untouched.
                new AlertDialog.Builder(this)
                .setTitle("Exit Confirmation")
                .setMessage("Are you sure? You will lose your current progress.")
                .setPositiveButton("Exit", (dialogInterface, which) -> finish())
                .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss())
                .show();
   }

   // Rethrows any throwable, checked ones included, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call sites, so callers need no throws clause, and
      // the declared return type lets them write throw so the compiler sees the path end.
      throw (T) thrown;
   }
}
