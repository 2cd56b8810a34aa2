/*
 * Robolectric tests of two editor sheets shown in a plain AppCompatActivity. PropertiesDialog must
 * pass opacity, size and colour choices to its listener and close once a colour is picked.
 * ShapesDialog must report the default shape when shown, report size changes and be restored when
 * the activity is recreated. Listener calls are recorded as strings in calls and compared in
 * order.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nature.sounds.video.relax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shape.ShapeType;

@RunWith(RobolectricTestRunner.class)
public class EditorDialogsTest {
    /**
     * Filled in call order by the listeners; JUnit makes a new instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private ActivityController<AppCompatActivity> host;

    /**
     * Built and taken to resumed on first use, then reused, so recreate() and the later fragment
     * lookups act on the same activity.
     */
    private AppCompatActivity host() {
        if (host == null) {
            host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        }
        return host.get();
    }

    /**
     * Runs the main looper's queued work, such as the fragment transaction from show() or a
     * dismissal, before the test checks anything.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder swatch(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void propertiesReportsColourOpacityAndSize() {
        PropertiesDialog dialog = new PropertiesDialog();
        dialog.setListener(new PropertiesDialog.PropertiesListener() {
            public void onColorSelected(int i) { calls.add("colour " + Integer.toHexString(i)); }
            public void onOpacityChanged(int i) { calls.add("opacity " + i); }
            public void onSizeChanged(int i) { calls.add("size " + i); }
        });
        dialog.show(host().getSupportFragmentManager(), "properties");
        idle();
        ((SeekBar) dialog.requireView().findViewById(R.id.sbOpacity)).setProgress(40);
        ((SeekBar) dialog.requireView().findViewById(R.id.sbSize)).setProgress(7);
        RecyclerView colours = dialog.requireView().findViewById(R.id.rvColors);
        swatch(colours, 2).itemView.performClick();
        idle();
        // The order matters: both bars were moved before the swatch was clicked.
        assertEquals(List.of("opacity 40", "size 7", "colour ffff0000"), calls);
        // Picking a colour is expected to close the sheet.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void shapesReportsTheDefaultShapeWhenShown() {
        ShapesDialog dialog = new ShapesDialog();
        dialog.setListener(new ShapesDialog.ShapesListener() {
            public void onColorSelected(int i) { calls.add("colour"); }
            public void onOpacityChanged(int i) { calls.add("opacity " + i); }
            public void onShapeSelected(ShapeType shapeType) { calls.add("shape " + shapeType.getClass().getSimpleName()); }
            public void onSizeChanged(int i) { calls.add("size " + i); }
        });
        dialog.show(host().getSupportFragmentManager(), "shapes");
        idle();
        // Exactly one call, so showing the sheet reports the shape and nothing else.
        assertEquals(List.of("shape Default"), calls);
        ((SeekBar) dialog.requireView().findViewById(R.id.shapeSize)).setProgress(9);
        assertTrue(calls.contains("size 9"));

        // the system brings the sheet back without its listener after a configuration change
        host.recreate();
        idle();
        // Found again under its tag and added, so the restore completes even though no listener
        // was set again.
        assertTrue(host().getSupportFragmentManager().findFragmentByTag("shapes").isAdded());
    }
}
