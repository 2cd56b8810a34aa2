/*
 * Robolectric tests for the screen that lays a chosen picture over the camera preview. A helper
 * serves a small PNG through the content resolver under the URI passed as bitmap_uri, so setup has
 * a picture to show. Other helpers build touch events and confirm dialogs. One test checks
 * opacity, pinch and slider zoom, dragging, the lock and the panel arrow. The other runs the
 * camera permission flow, the preview and the confirmed exit.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import nature.sounds.video.relax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayActivityTest {
    private CameraOverlayActivity start() {
        Uri picture = Uri.parse("content://com.example.gallery/picture.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 bitmap is compressed to PNG and registered as the stream behind the URI.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraOverlayActivity.class).putExtra("bitmap_uri", picture.toString());
        return Robolectric.buildActivity(CameraOverlayActivity.class, intent).setup().get();
    }

    /**
     * Goes down at (10,10), then moves to (to,to). The picture's Y translation follows the
     * difference, e.g. 40 - 10 = 30.
     */
    private static void drag(CameraOverlayActivity activity, float to) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, to, 0));
    }

    /** A second finger lands 200 px right of the first, then moves out to each span. */
    private static void pinch(CameraOverlayActivity activity, int... spans) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps id 0 and pointer 1 gets id 1, both on y 10. Each move below sets pointer
        // 1's x to 10 + span.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = at[1].y = 10;
        at[1].x = 210;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index shifted into the action marks pointer 1 as the finger going down.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int span : spans) {
            at[1].x = 10 + span;
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opacityZoomDragLockAndPanel() {
        CameraOverlayActivity activity = start();
        ImageView overlay = activity.findViewById(R.id.overlay_image);
        SeekBar zoom = activity.findViewById(R.id.zoom_seekbar);
        // the picture starts at the opacity its slider shows (30 %)
        assertEquals(76, overlay.getImageAlpha());
        activity.<SeekBar>findViewById(R.id.opacity_seekbar).setProgress(100);
        assertEquals(255, overlay.getImageAlpha());
        // Spans of 300 then 400 are sent, and the expected scale is their ratio, 400/300 = 4/3.
        pinch(activity, 300, 400);
        assertEquals(4 / 3f, overlay.getScaleX(), 0.001f);
        // The zoom slider at full progress then sets the scale to 2.5, replacing the pinched
        // value.
        zoom.setProgress(100);
        assertEquals(2.5f, overlay.getScaleX(), 0.001f);
        drag(activity, 40);
        assertEquals(30f, overlay.getTranslationY(), 0.001f);

        // Locking disables the zoom slider and ignores drags, so the second drag leaves the 30 px
        // translation as it was.
        activity.findViewById(R.id.lockImageView).performClick();
        assertFalse(zoom.isEnabled());
        drag(activity, 100);
        assertEquals(30f, overlay.getTranslationY(), 0.001f);

        activity.findViewById(R.id.arrowImageView).performClick();
        // Half a second lets the arrow's animation end at 270 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(270f, activity.findViewById(R.id.arrowImageView).getRotation(), 0.001f);
    }

    @Test
    public void cameraPermissionPreviewAndExit() {
        CameraOverlayActivity activity = start();
        activity.surfaceCreated(activity.<SurfaceView>findViewById(R.id.camera_preview).getHolder());
        // Creating the surface without the permission requests it with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // refused for good: the dialog leads to the app's settings
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        confirm();
        // The settings intent names the app by a package: URI.
        assertEquals("package:com.ixnonor.crafts", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        // 0 is PERMISSION_GRANTED. With the permission also granted to the application, the result
        // opens the camera, read from its private field, and starts the preview.
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // Back first asks for confirmation, and the screen finishes only after the positive button
        // is pressed.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
    }
}
