/*
 * Builds the dialog content in code: a preview strip, HSV sliders seeded from the current colour,
 * an optional alpha slider and an optional six-column grid of PALETTE swatches, all inside an
 * AlertDialog. The field color is the one shared state: sliders recompute it through readSliders,
 * swatches set it directly and resync the sliders, and the positive button reports whatever it
 * holds at that moment. initialColor is copied in the constructor; the other Builder fields are
 * read each time show runs.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Custom colour of a session: a palette of ready colours and hue / saturation / brightness
 * sliders (plus alpha when asked) with a preview. Moving a slider or tapping a swatch reports the
 * colour through onColorPicked; the positive button reports the final choice through
 * onColorSelected.
 */
public final class ColorPickerDialog {

    /** Ready colours of the palette row. */
    public static final int[] PALETTE = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFDCE775, 0xFFFFD54F, 0xFFFF8A65
    };

    /**
     * onColorPicked fires while picking. touchFinished is false during a slider drag and true when
     * the drag ends or a swatch is tapped.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorPicked(int color, boolean touchFinished);
    }

    public static final class Builder {
        public final Context context;
        public int initialColor = Color.RED;
        public boolean showAlpha;
        public String positiveText;
        public String negativeText;
        public String title;
        public boolean showPalette = true;
        public boolean showCustomButton = true;
        public boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public final Builder builder;
    /**
     * Holds an ARGB colour. show seeds from this field rather than from initialColor, so showing
     * the same instance again starts from the last picked colour.
     */
    public int color;

    public ColorPickerDialog(Builder builder) {
        this.builder = builder;
        this.color = builder.initialColor;
    }

    /**
     * Shows the picker over the screen that holds anchor.
     */
    public void show(View anchor, final OnColorSelectedListener listener) {
        // Falls back to the anchor's context when the builder was given none.
        Context context = builder.context != null ? builder.context : anchor.getContext();
        int padding = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        final View preview = new View(context);
        preview.setBackgroundColor(color);
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        // Hue is in degrees from 0 to 360, while saturation and value run from 0 to 1 and are
        // scaled to 0–100 for the integer sliders. Color.RED, for example, gives hue 0, saturation
        // 1 and value 1, which becomes the slider positions 0, 100 and 100.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        final SeekBar hue = addSlider(context, content, 360, Math.round(hsv[0]));
        final SeekBar saturation = addSlider(context, content, 100, Math.round(hsv[1] * 100));
        final SeekBar value = addSlider(context, content, 100, Math.round(hsv[2] * 100));
        // Without showAlpha there is no alpha slider, and readSliders then builds a fully opaque
        // colour.
        final SeekBar alpha = builder.showAlpha ? addSlider(context, content, 255, Color.alpha(color)) : null;

        SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from a swatch tap also reach this method, with fromUser false.
                // The guard keeps the swatch's exact colour from being replaced by one rebuilt
                // from the rounded slider values.
                if (fromUser) {
                    readSliders(hue, saturation, value, alpha);
                    preview.setBackgroundColor(color);
                    listener.onColorPicked(color, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, the same colour is reported once more with touchFinished true.
                listener.onColorPicked(color, true);
            }
        };
        hue.setOnSeekBarChangeListener(sliderListener);
        saturation.setOnSeekBarChangeListener(sliderListener);
        value.setOnSeekBarChangeListener(sliderListener);
        if (alpha != null) {
            alpha.setOnSeekBarChangeListener(sliderListener);
        }

        if (builder.showPalette) {
            GridLayout palette = new GridLayout(context);
            // The twelve PALETTE entries in six columns give two rows of swatches.
            palette.setColumnCount(6);
            int size = dp(context, 40);
            for (final int paletteColor : PALETTE) {
                View swatch = new View(context);
                swatch.setBackgroundColor(paletteColor);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(dp(context, 2), dp(context, 2), dp(context, 2), dp(context, 2));
                swatch.setOnClickListener(v -> {
                    // Without an alpha slider, the swatch is forced opaque by setting all alpha
                    // bits.
                    color = builder.showAlpha ? paletteColor : (paletteColor | 0xFF000000);
                    float[] swatchHsv = new float[3];
                    Color.colorToHSV(color, swatchHsv);
                    // The sliders are moved to the swatch's colour so that a later drag starts
                    // from it. These values are rounded, so dragging can shift the colour slightly
                    // from the swatch.
                    hue.setProgress(Math.round(swatchHsv[0]));
                    saturation.setProgress(Math.round(swatchHsv[1] * 100));
                    value.setProgress(Math.round(swatchHsv[2] * 100));
                    if (alpha != null) {
                        alpha.setProgress(Color.alpha(color));
                    }
                    preview.setBackgroundColor(color);
                    listener.onColorPicked(color, true);
                });
                palette.addView(swatch, params);
            }
            content.addView(palette);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(content)
                .setCancelable(builder.cancelable)
                .setPositiveButton(TextUtils.isEmpty(builder.positiveText) ? context.getString(android.R.string.ok) : builder.positiveText,
                        (d, which) -> listener.onColorSelected(color));
        if (!TextUtils.isEmpty(builder.title)) {
            dialog.setTitle(builder.title);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            // A null listener means the negative button just closes the dialog without reporting
            // anything.
            dialog.setNegativeButton(builder.negativeText, null);
        }
        dialog.show();
    }

    private void readSliders(SeekBar hue, SeekBar saturation, SeekBar value, SeekBar alpha) {
        // Turns slider positions back into HSV. For example, positions 120, 50 and 100 become hue
        // 120, saturation 0.5 and value 1.0, and the alpha defaults to 0xFF when there is no alpha
        // slider.
        float[] hsv = {hue.getProgress(), saturation.getProgress() / 100f, value.getProgress() / 100f};
        color = Color.HSVToColor(alpha != null ? alpha.getProgress() : 0xFF, hsv);
    }

    private static SeekBar addSlider(Context context, LinearLayout content, int max, int progress) {
        SeekBar slider = new SeekBar(context);
        slider.setMax(max);
        slider.setProgress(progress);
        content.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return slider;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels. For example, 16 dp at density 2.0 gives 32 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
