// Stand-in for square's android-times-square (the app calls members of a customised copy that no served version has): only the members this app calls.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A day cell: the day number, below it the cell's label (the day's hours or "day off") and the
 * number of sessions of the day when there are any.
 */
public class CalendarCellView extends LinearLayout {
    public static final int SELECTED_COLOR = 0xFF2E9E5B;
    public static final int HIGHLIGHT_COLOR = 0xFFE3F2E8;

    private final TextView dayOfMonthTextView;
    private final TextView labelTextView;
    private final TextView countTextView;
    MonthCellDescriptor cell;

    public CalendarCellView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        dayOfMonthTextView = text(context, 16);
        labelTextView = text(context, 9);
        countTextView = text(context, 9);
        addView(dayOfMonthTextView);
        addView(labelTextView);
        addView(countTextView);
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setSingleLine(false);
        return view;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public TextView getLabelTextView() {
        return labelTextView;
    }

    public MonthCellDescriptor getCell() {
        return cell;
    }

    /** Shows the cell's state: picked cells filled, highlighted ones tinted, others plain. */
    void bind(MonthCellDescriptor cell) {
        this.cell = cell;
        dayOfMonthTextView.setText(Integer.toString(cell.value));
        dayOfMonthTextView.setTypeface(null, cell.today ? Typeface.BOLD : Typeface.NORMAL);
        labelTextView.setText(cell.label == null ? "" : cell.label);
        labelTextView.setVisibility(cell.label == null ? GONE : VISIBLE);
        countTextView.setText(cell.eventCount > 0 ? Integer.toString(cell.eventCount) : "");
        countTextView.setVisibility(cell.eventCount > 0 ? VISIBLE : GONE);
        int textColor;
        if (!cell.currentMonth) {
            textColor = Color.TRANSPARENT;
        } else if (cell.selected) {
            textColor = Color.WHITE;
        } else if (!cell.selectable || !cell.available) {
            textColor = Color.GRAY;
        } else {
            textColor = Color.BLACK;
        }
        dayOfMonthTextView.setTextColor(textColor);
        labelTextView.setTextColor(textColor);
        countTextView.setTextColor(textColor);
        setBackgroundColor(cell.currentMonth && cell.selected ? SELECTED_COLOR
                : cell.currentMonth && cell.highlighted ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
        setAlpha(1f);
        setEnabled(cell.currentMonth);
    }
}
