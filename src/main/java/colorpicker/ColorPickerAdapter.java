/*
 * Shows a fixed palette as tappable swatches and passes the tapped swatch's colour int to one
 * listener set from outside.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import nature.sounds.video.relax.R;

/** A horizontal row of colour swatches; a tap reports the swatch's colour. */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Palette order is display order; two opaque ARGB literals sit among the Color constants, nine
     * entries in all.
     */
    private final int[] colors = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFF9C27B0, Color.GRAY};
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnColorPickerClickListener listener;

    public ColorPickerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.color_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            // The listener and the position are read at tap time, so a listener set after the
            // views exist still gets the taps.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorPickerClick(colors[getAdapterPosition()]);
                }
            });
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClick(int colorCode);
    }
}
