/*
 * Draws a day's time scale as rows of quarter hours, with hour and sub-hour labels in a left
 * strip, optional grid lines and column separators, and per-row slot markers. The constructor
 * reads the row range, sizes and colours from layout attributes. onMeasure turns the row count
 * into a height when the parent leaves the height open, and onDraw and onTouchEvent both map
 * positions to rows through yToHour. Slot visibility, availability and free-slot lists come
 * through the delegate, cast to the fragment's implementation. Taps on the strip hand a slot to
 * SlotOpenRunnable for the first master, and long presses start a new session through the
 * fragment.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;


import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.AvailableSlots;
import ru.dalvetix.model.Master;

import app.screens.CalendarDayFragment;
import app.screens.ConfirmOpenSlotCallback;
import app.screens.SlotOpenRunnable;

public class CalendarGridView extends View {
    /**
     * Base row height in pixels before scaling; hourHeight is this times scale. Each row is a
     * quarter hour, so 40 px rows make an hour 160 px tall.
     */
    public float defaultHourHeight = 40.0f;
    public float hourHeight = 40.0f;
    public float timeTextSize = 12.0f;
    public float halfHourTextSize = 11.0f;
    public float quarterHourTextSize = 9.0f;
    /**
     * Strip width while markers are hidden; expandedTimelineWidth replaces it while slot state is
     * visible, leaving room for markers left of the labels.
     */
    public float timelineWidth = 50.0f;
    public float expandedTimelineWidth = 70.0f;
    public float labelMargin = 8.0f;
    /**
     * Row bounds count quarter hours: 8 * 4 = 32 is 08:00, and the exclusive end 20 * 4 = 80 is
     * 20:00, giving 48 rows.
     */
    public int startHour = 8 * 4;
    public int endHour = 20 * 4;
    /**
     * Holds a colour resource id only until the constructor resolves it into a colour value;
     * textColor, secondaryTextColor and backgroundColor work the same way.
     */
    public int gridColor = R.color.delimeter_color;
    public Paint gridPaint;
    public Paint dashedPaint;
    public Path dashPath;
    public Paint hourTextPaint;
    public Paint quarterTextPaint;
    public Paint halfHourTextPaint;
    public Paint backgroundPaint;
    public int textColor = R.color.dark_accent;
    public int secondaryTextColor = R.color.dark_accent_transparent;
    public int backgroundColor = R.color.calendar_day_background;
    public boolean showGrid;
    public boolean compactLabels = false;
    public int columnCount = 1;
    public float scale = 1.0f;
    public Drawable enabledSlotDrawable;
    public Drawable disabledSlotDrawable;
    public float markerSize;
    /**
     * Row of the current press on the strip, or -1 when no press is in progress.
     */
    public int pressedHour = -1;
    /**
     * Every use casts this to CalendarDayFragment.SlotsStateDelegateImpl, so any other
     * implementation fails with ClassCastException at draw or touch time.
     */
    public SlotsStateDelegate slotsStateDelegate;
    public LongPressRunnable longPressRunnable = new LongPressRunnable();
    /**
     * Posted on ACTION_DOWN with the system long-press timeout and removed on up or cancel. When
     * it runs, it starts a new session at the pressed row for the fragment's selected date.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if(slotsStateDelegate != null) {
                // Read before pressedHour is reset at the end, so the session gets the row from
                // the original touch.
                int slot = pressedHour;
                CalendarDayFragment.SlotsStateDelegateImpl delegate = (CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate;
                List<Master> masters = delegate.fragment.masters;
                // a long press opens a new session only when a single master is shown
                if (masters != null && masters.size() == 1) {
                    CalendarDayFragment fragment = delegate.fragment;
                    CalendarDayFragment.openNewSession(fragment, fragment.masters.get(0), delegate.fragment.getSelectedDate(), slot);
                }
            }
            // After this reset, for touches inside the view, the following ACTION_UP fails its row
            // comparison, so a finished long press is not also handled as a tap.
            pressedHour = -1;
        }
    }

    /**
     * Has no methods; callers must pass CalendarDayFragment.SlotsStateDelegateImpl, the type this
     * view casts to.
     */
    public interface SlotsStateDelegate {
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute positions below index into R.styleable.CalendarGridView; each falls
        // back to the field's initial value.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarGridView, 0, 0);
        // Falls back to hourHeight's initial 40, and hourHeight is then recomputed with scale,
        // which is still 1 here, so both start equal. getDimension returns pixels, so all
        // dimension fallbacks act as raw pixels.
        this.defaultHourHeight = a.getDimension(9, hourHeight);
        this.hourHeight = defaultHourHeight * scale;
        this.timeTextSize = a.getDimension(5, timeTextSize);
        this.halfHourTextSize = a.getDimension(3, halfHourTextSize);
        this.quarterHourTextSize = a.getDimension(7, quarterHourTextSize);
        this.timelineWidth = a.getDimension(13, timelineWidth);
        this.expandedTimelineWidth = a.getDimension(14, expandedTimelineWidth);
        this.labelMargin = a.getDimension(12, labelMargin);
        this.startHour = a.getInteger(10, startHour);
        this.endHour = a.getInteger(2, endHour);
        // Each colour fallback first resolves the field's resource id; the field is then
        // overwritten with the resulting colour.
        this.gridColor = a.getColor(1, getResources().getColor(gridColor));
        this.backgroundColor = a.getColor(11, getResources().getColor(backgroundColor));
        this.textColor = a.getColor(4, getResources().getColor(textColor));
        this.secondaryTextColor = a.getColor(6, getResources().getColor(secondaryTextColor));
        this.compactLabels = a.getBoolean(8, compactLabels);
        this.columnCount = a.getInteger(0, columnCount);
        a.recycle();
        this.gridPaint = new Paint();
        this.gridPaint.setColor(gridColor);
        // Stroke width 0 draws hairlines one pixel wide at any canvas scale.
        this.gridPaint.setStrokeWidth(0.0f);
        this.gridPaint.setStyle(Paint.Style.FILL);

        // Copies gridPaint's colour before the style change, so dashed lines match solid ones; the
        // dash pattern is 4 px on, 4 px off.
        this.dashedPaint = new Paint(gridPaint);
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{4.0f, 4}, 0));
        this.dashPath = new Path();

        Typeface currentTypeface = Typeface.createFromAsset(getResources().getAssets(), "ProximaNova-Reg.ttf");
        this.hourTextPaint = new Paint();
        this.hourTextPaint.setTextSize(timeTextSize);
        this.hourTextPaint.setAntiAlias(true);
        this.hourTextPaint.setColor(textColor);
        // Right alignment passes to the quarter and half-hour paints through the copy
        // constructors, so every label ends labelMargin left of the strip edge.
        this.hourTextPaint.setTextAlign(Paint.Align.RIGHT);
        this.hourTextPaint.setTypeface(currentTypeface);
        this.quarterTextPaint = new Paint(hourTextPaint);
        this.quarterTextPaint.setTextSize(quarterHourTextSize);
        this.quarterTextPaint.setColor(secondaryTextColor);
        this.halfHourTextPaint = new Paint(quarterTextPaint);
        this.halfHourTextPaint.setTextSize(halfHourTextSize);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        // setAlpha must come after setColor, because setColor replaces the alpha; the strip tint
        // ends at 10 of 255 opacity.
        this.backgroundPaint.setAlpha(10);

        this.enabledSlotDrawable = getContext().getResources().getDrawable(R.drawable.ic_slot_enabled);
        this.disabledSlotDrawable = getContext().getResources().getDrawable(R.drawable.ic_slot_disabled);
        this.markerSize = getContext().getResources().getDimension(R.dimen.calendar_day_timeline_marker_size);
    }

    /**
     * Drawing and touch hit-testing both use this width, so the tappable strip grows while markers
     * are shown.
     */
    private float getTimelineWidth() {
        return slotsStateDelegate != null && ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotsStateVisible() ? expandedTimelineWidth : timelineWidth;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingTop = getPaddingTop();
        int paddingRight = getWidth() - getPaddingRight();
        // Half of each paint's ascent. Label baselines sit half of this again, plus 2 px, below
        // the row line, so text straddles the line: with a 12 px ascent the hour baseline is 6 / 2
        // + 2 = 5 px below it.
        float hourLabelHeight = Math.abs(hourTextPaint.getFontMetrics().ascent) / 2f;
        float halfHourLabelHeight = Math.abs(halfHourTextPaint.getFontMetrics().ascent) / 2f;
        float quarterLabelHeight = Math.abs(quarterTextPaint.getFontMetrics().ascent) / 2f;
        int height = getHeight();
        float paddingLeft = getTimelineWidth();

        // gridPaint is borrowed to fill the strip white, and its grid colour is restored right
        // after so later lines are not drawn white.
        gridPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, paddingLeft, getHeight(), gridPaint);
        gridPaint.setColor(gridColor);

        if (showGrid) {
            canvas.drawLine(paddingLeft, 0, paddingLeft, height, gridPaint);
            canvas.drawRect(0, 0, paddingLeft, height, backgroundPaint);

            for (int i = 1; i < columnCount; i++) {
                // Columns share the width right of the strip equally. With width 1000, no right
                // padding, a 50 px strip and 3 columns, separators fall at 950 * 1 / 3 + 50 ≈
                // 366.7 and 683.3.
                float x = (paddingRight - paddingLeft) * i / columnCount + paddingLeft;
                canvas.drawLine(x, 0, x, height, gridPaint);
            }

            if (columnCount > 1) {
                // The right border sits one pixel inside the view so it stays within its bounds.
                canvas.drawLine(paddingRight - 1, 0, paddingRight - 1, height, gridPaint);
            }
        }

        // A one-row range gets a single whole-hour label centred in its row, with no lines or
        // markers; startHour 36 prints 09:00, or 09 in compact mode.
        if (endHour - startHour == 1) {
            int tick = startHour / 4;
            float yDownFromTick = (hourHeight / 2) + paddingTop;
            String label = compactLabels ? String.format("%02d", tick) : String.format("%02d:00", tick);
            canvas.drawText(label, paddingLeft - labelMargin, yDownFromTick + hourLabelHeight / 2f + 2f, hourTextPaint);
        } else {
            for (int hour = startHour; hour < endHour; hour++) {
                // Top edge of the row; with 40 px rows and startHour 32, row 33 starts 40 px below
                // the top padding.
                float y = ((hour - startHour) * hourHeight) + paddingTop;

                if (showGrid) {
                    // Even rows begin on the hour or half hour and get solid lines; odd rows, at
                    // quarter past and quarter to, get dashed ones.
                    if (hour % 2 == 0) {
                        canvas.drawLine(paddingLeft, y, paddingRight, y, gridPaint);
                    } else {
                        // The shared path is reset per row so earlier segments are not drawn
                        // again.
                        dashPath.reset();
                        dashPath.moveTo(paddingLeft, y);
                        dashPath.lineTo(paddingRight, y);
                        canvas.drawPath(dashPath, dashedPaint);
                    }
                }

                // At y 0 the label would be clipped above the view, so the first row's label is
                // pushed down by its half ascent.
                float yOffset = y > 0 ? y : hourLabelHeight;
                String hourStr;

                // each row is a quarter of an hour
                int tick = hour / 4;
                // hour % 4 picks the quarter: row 57 gives tick 14 and remainder 1, drawn as 14:15
                // in full mode and skipped in compact mode, which keeps only whole hours and :30.
                switch (hour % 4) {
                    case 0:
                        hourStr = compactLabels ? String.format("%02d", tick) : String.format("%02d:00", tick);
                        canvas.drawText(hourStr, paddingLeft - labelMargin, yOffset + hourLabelHeight / 2f + 2f, hourTextPaint);
                        break;
                    case 1:
                        if (!compactLabels) {
                            hourStr = String.format("%02d:15", tick);
                            canvas.drawText(hourStr, paddingLeft - labelMargin, yOffset + quarterLabelHeight / 2f + 2f, quarterTextPaint);
                        }
                        break;
                    case 2:
                        hourStr = compactLabels ? ":30" : String.format("%02d:30", tick);
                        canvas.drawText(hourStr, paddingLeft - labelMargin, yOffset + halfHourLabelHeight / 2f + 2f, halfHourTextPaint);
                        break;
                    case 3:
                        if (!compactLabels) {
                            hourStr = String.format("%02d:45", tick);
                            canvas.drawText(hourStr, paddingLeft - labelMargin, yOffset + quarterLabelHeight / 2f + 2f, quarterTextPaint);
                        }
                        break;
                }
                // The row is mapped back from yOffset through yToHour, and the delegate decides
                // from that row whether any marker is shown.
                if (slotsStateDelegate != null && ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotsStateVisible()
                        && ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotAvailable(yToHour(yOffset))) {
                    CalendarDayFragment.SlotsStateDelegateImpl delegate = (CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate;
                    List<Integer> availableSlots = new ArrayList<>();
                    // Only the first master in the fragment's list is consulted; with an empty
                    // free-slot map every shown marker uses the disabled drawable.
                    if (!delegate.fragment.freeSlotsByMaster.isEmpty()) {
                        Master master = delegate.fragment.masters.get(0);
                        availableSlots.addAll(delegate.fragment.freeSlotsByMaster.get(master));
                    }
                    final Drawable d = availableSlots.contains(yToHour(yOffset)) ? enabledSlotDrawable :
                            disabledSlotDrawable;
                    int x = (int) labelMargin;
                    // A square of markerSize, starting labelMargin from the left edge and centred
                    // vertically on the row line.
                    d.setBounds(x, (int) (yOffset - markerSize / 2), (int) (labelMargin + markerSize), (int) (yOffset + markerSize / 2));
                    d.draw(canvas);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only an unconstrained height, such as a vertical ScrollView gives its child, is
        // replaced; exact or at-most heights from the parent are kept.
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The cast truncates hourHeight before multiplying, so 40.6 px rows count as 40; 48
            // rows of 40 px give 1920 plus padding.
            int gridHeight = (int) hourHeight * (endHour - startHour);
            height = gridHeight + getPaddingTop();
            height += getPaddingBottom();
            setMeasuredDimension(width, height);
        }
    }

    public void setSlotsStateDelegate(SlotsStateDelegate slotsStateDelegate) {
        this.slotsStateDelegate = slotsStateDelegate;
        // Redraws because the delegate decides the strip width and the markers.
        invalidate();
    }

    public void setScale(float scale) {
        if(this.scale != scale) {
            this.scale = scale;
            // Rounded to whole pixels. Only fields change here and no layout or redraw is
            // requested, so the new height applies at the next measure and draw.
            this.hourHeight = Math.round(defaultHourHeight * scale);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only presses inside the strip are tracked; returning true there claims the gesture
            // so ACTION_UP is delivered here.
            if(event.getX() >= 0 && event.getX() <= getTimelineWidth()) {
                pressedHour = yToHour(event.getY());
                System.currentTimeMillis();

                if(event.getX() >= 0 && event.getX() <= getTimelineWidth()) {
                    // schedule a long press, cancelled when the touch ends first
                    if(slotsStateDelegate != null && ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotsStateVisible() &&
                            ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotAvailable(yToHour(event.getY()))) {
                        // Finger movement does not remove this; only ACTION_UP and ACTION_CANCEL
                        // do.
                        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return true;
            } else {
                pressedHour = -1;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts only if the finger lifts inside the strip on the same row it pressed.
            if (event.getX() >= 0 && event.getX() <= getTimelineWidth() && yToHour(event.getY()) == pressedHour) {
                if(slotsStateDelegate != null && ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotsStateVisible() &&
                        ((CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate).isSlotAvailable(yToHour(event.getY()))) {
                    int slot = pressedHour;
                    CalendarDayFragment.SlotsStateDelegateImpl delegate = (CalendarDayFragment.SlotsStateDelegateImpl) slotsStateDelegate;
                    if (!delegate.fragment.isOnlineMode()) {
                        Toast.makeText(delegate.fragment.getActivity(), R.string.only_online_mode, Toast.LENGTH_SHORT).show();
                    } else {
                        Master master = delegate.fragment.masters.get(0);
                        // Uses the first master's free list; when the map has no entry for that
                        // master, the tap does nothing.
                        ArrayList<Integer> slots = delegate.fragment.freeSlotsByMaster.get(master);
                        if (slots != null) {
                            SlotOpenRunnable openSlot = new SlotOpenRunnable(delegate, slots, slot, master);
                            // A slot already in the master's list is closed at once; otherwise its
                            // availability is requested first and the callback confirms opening.
                            if (slots.contains(slot)) {
                                openSlot.run();
                            } else {
                                ArrayList<Integer> requestedSlots = new ArrayList<>();
                                requestedSlots.add(slot);
                                AvailableSlots.checkSlotsAvailable(delegate.fragment.date, requestedSlots, new ConfirmOpenSlotCallback(delegate, openSlot));
                            }
                        }
                    }
                    removeCallbacks(longPressRunnable);
                }
            }
            // Removed on every up, even outside the strip, so a pending long press cannot fire
            // after the finger lifts.
            removeCallbacks(longPressRunnable);
            pressedHour = -1;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
            pressedHour = -1;
        }
        // Every event except a DOWN inside the strip also reaches View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Maps y to a row by its share of the full view height and rounds to the nearest row: height
     * 1920 and y 960 give 32 + 0.5 * 48 = 56, the 14:00 row. Padding is not subtracted.
     */
    public final int yToHour(float y) {
        float h = y / getHeight();
        return Math.round(startHour + h * (endHour - startHour));
    }
}
