/*
 * Lets the user pick a session color on the session edit screen and stores it in the draft's
 * bonusPoints field. attach must run first to find the chip and title. onEventReady then builds
 * the choice list and adapter, shows the stored color and wires the chip's click and close-icon
 * listeners. The chosen color goes through setColor, which keeps the adapter's selectedColor, the
 * draft and the chip in step.
 */
package app.session.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.marketing.dispatch.ClickHandler;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import app.event.EventActivity;

public final class ColorSection extends SessionEditSection {
    public TextView colorTitle;
    public ColorSpinnerAdapter colorAdapter;
    public Chip colorChip;

    public final void setColor(final int color) {
        // The adapter's copy drives the palette row's swatch and getColorHex.
        colorAdapter.selectedColor = color;
        colorAdapter.notifyDataSetChanged();
        getSession().bonusPoints = color;
        // Only 0 counts as no color; opaque black 0xFF000000 is nonzero and so counts as chosen.
        boolean selected = color != 0;
        if(selected) {
            colorChip.setChipBackgroundColor(ColorStateList.valueOf(color));
            colorChip.setText(R.string.new_client_session_edit_session_color);
        } else {
            colorChip.setChipBackgroundColorResource(R.color.new_client_background);
            colorChip.setText(R.string.new_session_color_default);
        }
        // The close icon is shown only while no color is chosen.
        colorChip.setCloseIconVisible(!selected);
    }

    @Override
    public void onEventReady(final Event result) {
        super.onEventReady(result);

        final String[] eventColors = activity.getResources().getStringArray(R.array.event_colors);
        // The list is the default label, then the color strings, then the palette label; 8 theme
        // colors give 10 entries, with colors at indices 1 to 8.
        final String[] colorsList = new String[eventColors.length + 2];
        colorsList[0] = getString(R.string.new_session_color_default);
        colorsList[colorsList.length - 1] = getString(R.string.new_session_color_from_pallete);
        for (int i = 0; i < eventColors.length; i++) {
            colorsList[i + 1] = eventColors[i];
        }
        colorAdapter = new ColorSpinnerAdapter(activity, colorsList);
        // The adapter must exist before setColor, which writes into it.
        setColor(getSession().bonusPoints);
        ClickHandler clickListener = new ClickHandler(this, colorsList, 2);
        colorChip.setOnClickListener(clickListener);
        colorChip.setOnCloseIconClickListener(clickListener);
    }



    /**
     * Entries between the first and the last are hex strings, shown as swatches with transparent
     * text (0) so that only the color shows.
     */
    public static final class ColorSpinnerAdapter extends ArrayAdapter<String> {
        public int selectedColor = 0;

        public ColorSpinnerAdapter(Context context, String[] strings) {
            super(context, R.layout.list_item_simple_text, strings);
        }

        @Override
        public final View getDropDownView(final int i, View view, ViewGroup viewGroup) {
            TextView textView = (TextView) super.getView(i, view, viewGroup);
            // The default and palette rows in the dropdown always show black text on a transparent
            // background, even when a palette color is set.
            if (i == this.getCount() - 1 || i <= 0) {
                textView.setBackgroundColor(0);
                textView.setTextColor(-16777216);
            } else {
                textView.setBackgroundColor(Color.parseColor(textView.getText().toString()));
                textView.setTextColor(0);
            }

            return textView;
        }

        @Override
        public final View getView(final int i, View view, ViewGroup viewGroup) {
            TextView textView = (TextView) super.getView(i, view, viewGroup);

            int color;
            // The palette row shows the chosen color as its swatch once one is set; with none, it
            // falls through to the plain style.
            if (i == this.getCount() - 1) {
                color = this.selectedColor;
                if (color != 0) {
                    textView.setBackgroundColor(color);
                    textView.setTextColor(0);
                    return textView;
                }
            } else if (i != 0) {
                color = Color.parseColor(textView.getText().toString());
                textView.setBackgroundColor(color);
                textView.setTextColor(0);
                return textView;
            }

            textView.setBackgroundColor(0);
            // -16777216 is opaque black, 0xFF000000.
            textView.setTextColor(-16777216);

            return textView;
        }
    }

    public static String getColorHex(ColorSection st) {
        int bonusPoints = st.colorAdapter.selectedColor;
        // Alpha is masked off and 6 hex digits are kept, so 0xFF3366CC gives "#3366CC"; no color
        // gives "#000000".
        return  bonusPoints != 0 ? String.format("#%06X", 16777215 & bonusPoints) : "#000000";
    }

    @Override
    public final void attach(final EventActivity activity, final View layout) {
        this.rootView = layout;
        this.activity = activity;

        LinearLayout colorLayout = (LinearLayout) findView(R.id.color_layout);
        colorTitle = (TextView) findView(R.id.color_title);
        ChipGroup colorGroup = (ChipGroup) findView(R.id.color_group);
        colorChip = (Chip) findView(R.id.color_chip);
        colorTitle.setTypeface(AppTypefaces.gilroyBold);
        colorChip.setTypeface(AppTypefaces.gilroyMedium);
    }
}
