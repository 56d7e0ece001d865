/*
 * Handles selection in the session color spinner. The last entry opens a color picker dialog. The
 * first entry clears the color. Any other entry is parsed as a color string. Every path ends by
 * pushing the resulting color into the host's color adapter.
 */
package app.screens;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

import app.analytics.Analytics;
import colorpicker.ColorPickerDialog;
import ru.dalvetix.R;

public final class ColorSpinnerListener implements AdapterView.OnItemSelectedListener {

	public final SessionEditFragment host;

	public ColorSpinnerListener(SessionEditFragment host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The final entry works as a trigger for a custom color rather than as a fixed color.
		int lastPosition = parent.getCount() - 1;

		if (position == lastPosition) {
		    Objects.requireNonNull(Analytics.instance);
			ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(host.getActivity());
			// The picker starts at the host's current color unless that color has no RGB bits set.
			// For example, "#000000" gives 0xFF000000 & 0x00FFFFFF = 0, so it starts at red, while
			// "#00FF00" is kept.
			builder.initialColor = (Color.parseColor(host.colorHex()) & 0x00FFFFFF) != 0 ? Color.parseColor(host.colorHex()) : Color.RED;
			builder.showAlpha = false;
			builder.positiveText = host.getString(R.string.alert_dialog_ok);
			builder.title = "";
			builder.showPalette = true;
			builder.cancelable = false;
			ColorPickerDialog dialog = new ColorPickerDialog(builder);
			dialog.show(host.colorSpinner, new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int selectedColor) {
					// pure black is replaced by a near-black color
					int color = (selectedColor & 0x00FFFFFF) == 0 ? 0xFF010101 : selectedColor;
					host.colorAdapter.setSelectedColor(color);
				}

				@Override
				public void onColorPicked(int selectedColor, boolean touchFinished) {
					// pure black is replaced by a near-black color
					int color = (selectedColor & 0x00FFFFFF) == 0 ? 0xFF010101 : selectedColor;
					host.colorAdapter.setSelectedColor(color);
				}
			});
		} else {
			if (position > 0) {
				// The selected item is cast to String and parsed, so every entry between the first
				// and the last must be a color string that Color.parseColor accepts.
				host.colorAdapter.setSelectedColor(Color.parseColor((String) host.colorSpinner.getSelectedItem()));
			} else {
				// Position 0 stores 0, meaning no color.
				host.colorAdapter.setSelectedColor(0);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
