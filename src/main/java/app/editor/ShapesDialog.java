/*
 * Bottom sheet for drawing shapes. On view creation it reports ShapeType.Default to the
 * ShapesListener, then wires the opacity and size seek bars and a horizontal color row. Seek bar
 * moves reach onProgressChanged, which routes them by view id, and a color tap closes the sheet
 * before reporting the color. setListener must be called before the view is created for the
 * default shape to be reported, and without a listener every event is dropped.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ColorPickerAdapter;
import nature.sounds.video.relax.R;
import shape.ShapeType;

public final class ShapesDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
    implements SeekBar.OnSeekBarChangeListener {
  private ShapesListener listener;

  public final void setListener(ShapesListener shapesListener) {
    this.listener = shapesListener;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.fragment_bottom_shapes_dialog, viewGroup, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    RecyclerView recyclerView = view.findViewById(R.id.shapeColors);
    SeekBar seekBar = view.findViewById(R.id.shapeOpacity);
    SeekBar seekBar2 = view.findViewById(R.id.shapeSize);
    // The default shape is reported before any control is wired. A sheet that the system
    // recreates has no listener until its caller sets one again.
    ShapesListener shapesListener = this.listener;
    if (shapesListener != null) {
      shapesListener.onShapeSelected(ShapeType.Default.INSTANCE);
    }
    seekBar.setOnSeekBarChangeListener(this);
    seekBar2.setOnSeekBarChangeListener(this);
    // requireActivity() throws when no activity is attached, so past this line the color adapter
    // is always built.
    FragmentActivity activity = requireActivity();
    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setHasFixedSize(true);
    ColorPickerAdapter colorAdapter = new ColorPickerAdapter(activity);
    colorAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
      @Override
      public void onColorPickerClick(int colorCode) {
        // dismiss() runs only when a listener is set, before the color is reported.
        if (ShapesDialog.this.listener != null) {
          dismiss();
          ShapesDialog.this.listener.onColorSelected(colorCode);
        }
      }
    });
    recyclerView.setAdapter(colorAdapter);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // progress is passed on within each bar's range, for user and programmatic changes alike.
    switch (seekBar.getId()) {
      case R.id.shapeOpacity:
        if (this.listener != null) {
          this.listener.onOpacityChanged(progress);
          return;
        }
        return;
      case R.id.shapeSize:
        if (this.listener != null) {
          this.listener.onSizeChanged(progress);
          return;
        }
        return;
      default:
        return;
    }
  }

  /**
   * Touch start and end carry no value to report.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Has the same callbacks as PropertiesListener plus onShapeSelected, which this sheet calls only
   * with the default shape.
   */
  public interface ShapesListener {
    void onColorSelected(int colorCode);

    void onOpacityChanged(int opacity);

    void onShapeSelected(ShapeType shapeType);

    void onSizeChanged(int size);
  }
}
