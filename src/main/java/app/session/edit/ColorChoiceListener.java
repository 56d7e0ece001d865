/*
 * Handles a choice from the color list of ColorSection. The last entry opens a full color picker
 * that starts from the current color. Index 0 clears the color, and any other index applies the
 * hex color that the adapter holds at that position.
 */
package app.session.edit;

import android.content.DialogInterface;
import android.graphics.Color;

import colorpicker.ColorPickerDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public final class ColorChoiceListener implements DialogInterface.OnClickListener {
    public final ColorSection colorSection;

    public ColorChoiceListener(final ColorSection colorSection) {
        this.colorSection = colorSection;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // The adapter's last entry is the palette label, not a color string.
        if (i == colorSection.colorAdapter.getCount() - 1) {
            // The builder needs the hosting NewClientSessionEditActivity, so this cast assumes
            // that host.
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder((NewClientSessionEditActivity) colorSection.activity);
            // a color without RGB components starts the picker on red
            builder.initialColor = (Color.parseColor(ColorSection.getColorHex(colorSection)) & 0xffffff) != 0
                    ? Color.parseColor(ColorSection.getColorHex(colorSection))
                    : Color.RED;
            builder.showAlpha = false;
            builder.positiveText = colorSection.getString(R.string.alert_dialog_ok);
            // An empty negative text leaves the picker with no cancel label.
            builder.negativeText = "";
            builder.showPalette = true;
            builder.showCustomButton = false;
            // The picker is anchored to the section's color chip.
            new ColorPickerDialog(builder).show(colorSection.colorChip, new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(final int i) {
                    // colors without RGB components are replaced by a near-black
                    colorSection.setColor((0xffffff & i) == 0 ? 0xFF010101 : i);
                }

                @Override
                public void onColorPicked(int i, boolean z) {
                    // This uses the same mapping as onColorSelected, so a color chosen either way
                    // ends up stored the same way.
                    colorSection.setColor((0xffffff & i) == 0 ? 0xFF010101 : i);
                }
            });
        } else {
            // Index 0 is the default label and maps to 0, which setColor treats as no color.
            colorSection.setColor(i > 0 ? Color.parseColor(colorSection.colorAdapter.getItem(i)) : 0);
        }
    }
}
