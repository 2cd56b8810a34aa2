/*
 * Bottom sheet that reports a picked color, opacity and size to a PropertiesListener given through
 * setListener. onViewCreated wires two seek bars to this dialog and fills a horizontal color row
 * from ColorPickerAdapter. Seek bar moves reach onProgressChanged, which routes them by view id,
 * and a color tap closes the sheet before reporting. While no listener is set, every event is
 * dropped.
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

public final class PropertiesDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
    implements SeekBar.OnSeekBarChangeListener {
  /**
   * Set by the caller and not saved with the fragment, so it may be null; each report checks it
   * first.
   */
  private PropertiesListener listener;

  public final void setListener(PropertiesListener propertiesListener) {
    this.listener = propertiesListener;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.fragment_bottom_properties_dialog, viewGroup, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    ColorPickerAdapter colorAdapter;
    super.onViewCreated(view, bundle);
    RecyclerView recyclerView = view.findViewById(R.id.rvColors);
    SeekBar seekBar = view.findViewById(R.id.sbOpacity);
    SeekBar seekBar2 = view.findViewById(R.id.sbSize);
    seekBar.setOnSeekBarChangeListener(this);
    seekBar2.setOnSeekBarChangeListener(this);
    // The colors scroll sideways in a single row.
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setHasFixedSize(true);
    FragmentActivity activity = getActivity();
    // getActivity() is null while the fragment is detached; no adapter is built then, and the list
    // is given null, which leaves it empty.
    if (activity != null) {
      colorAdapter = new ColorPickerAdapter(activity);
    } else {
      colorAdapter = null;
    }
    if (colorAdapter != null) {
      colorAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
        @Override
        public void onColorPickerClick(int colorCode) {
          // dismiss() runs only when a listener is set, and always before the color is reported.
          if (PropertiesDialog.this.listener != null) {
            dismiss();
            PropertiesListener propertiesListener = PropertiesDialog.this.listener;
            if (propertiesListener != null) {
              propertiesListener.onColorSelected(colorCode);
            }
          }
        }
      });
    }
    recyclerView.setAdapter(colorAdapter);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Both bars share this callback, so the bar's id picks the report. progress is passed on
    // within the bar's own range, for drags and programmatic changes alike, since fromUser is not
    // checked.
    switch (seekBar.getId()) {
      case R.id.sbOpacity:
        PropertiesListener propertiesListener = this.listener;
        if (propertiesListener != null) {
          propertiesListener.onOpacityChanged(progress);
          return;
        }
        return;
      case R.id.sbSize:
        PropertiesListener propertiesListener2 = this.listener;
        if (propertiesListener2 != null) {
          propertiesListener2.onSizeChanged(progress);
          return;
        }
        return;
      default:
        return;
    }
  }

  /**
   * Only progress changes are reported, so touch start and stop need no handling.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Implemented by the caller to receive the sheet's choices; colorCode is whatever value
   * ColorPickerAdapter reports.
   */
  public interface PropertiesListener {
    void onColorSelected(int colorCode);

    void onOpacityChanged(int opacity);

    void onSizeChanged(int size);
  }
}
