/*
 * Draws one week as seven day columns of quarter-hour slots, with non-working time, client and
 * busy events and grid lines, and turns taps and long presses into listener callbacks. setData is
 * the entry point. It snaps the date to Monday, builds a NonWorkingBlock list per day from the
 * weekly work slots, days off and per-day schedules, builds an EventBlock for each shown event
 * through EventFactory, and splits overlapping events into narrower sub-columns. The block lists,
 * slot range and slotHeight are shared state read by onMeasure, onDraw and onTouchEvent. Presses
 * are ignored until setData has set date, and onSizeChanged reruns setData when the width changes.
 * Block positions are slot counts from startSlot, turned into pixels with slotHeight.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.screens.CalendarActionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import helpers.ViewInflater;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

/**
 * Extends View directly and does its own measuring, drawing and hit-testing. The inner block
 * classes are non-static, so they read this view's paints, insets, slotHeight and current width.
 */
public class WeekCalendarView extends View {
    public Rect textBounds = new Rect();
    /**
     * Multiplies the resource slot height. setScale changes it and recomputes slotHeight.
     */
    public float scale = 1f;
    /**
     * Visible range as slot indices from midnight, set from slotBounds in setData. The view shows
     * endSlot - startSlot slots, and every block's startSlot is relative to startSlot.
     */
    public int endSlot;
    public int startSlot;
    public Paint nonWorkingPaint = new Paint();
    public Paint delimiterPaint;
    public Paint darkDelimiterPaint;
    public Paint nonWorkingEventPaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint secondaryTextPaint = new Paint();
    public Paint blockPaint = new Paint();
    public Paint dashedPaint;
    public Path dashPath;
    public int primaryTextColor;
    public int secondaryTextColor;
    public String nonWorkingTitle;
    public int textGap;
    /**
     * Monday 00:00 of the shown week, or null before the first setData. Column i is this day plus
     * i days.
     */
    public Date date;
    /**
     * The exact day passed to setData, kept so onSizeChanged can rebuild the layout with the same
     * arguments.
     */
    private Date requestedDate;
    /**
     * Starts at 96 (1440 minutes / 15) for a whole day, then becomes endSlot - startSlot in
     * setData. onMeasure uses it for the height.
     */
    public int slotCount;
    public SlotListener listener;
    public WorkSlots workSlots;
    public Set<Date> holidays;
    public int inset;
    /**
     * Non-working blocks come first, then events. Touch handling scans this list from the end, so
     * an event is found before the non-working time under it.
     */
    public ArrayList<CalendarBlock> blocks = new ArrayList<CalendarBlock>();
    public ArrayList<EventBlock> eventBlocks = new ArrayList<>();
    public ArrayList<CalendarBlock> nonWorkingBlocks = new ArrayList<>();
    /**
     * Press state captured on ACTION_DOWN and read later by longPressAction and by the ACTION_UP
     * timing check.
     */
    public Event pressedEvent;
    public long pressTimeMillis;
    public Date pressDate;
    public EventFactory eventFactory = new EventFactory();
    public List<Event> events;
    public DayCalendarView.OnEventLongClickListener eventLongClickListener;
    public TextWrapper textWrapper = new TextWrapper(4);
    /**
     * Absolute slot index (startSlot added) under the finger at ACTION_DOWN.
     */
    public int pressedSlot;
    /**
     * Pixel height of one quarter-hour slot, and the factor between slot counts and y coordinates
     * everywhere in the view.
     */
    public int slotHeight;
    /**
     * Per-day schedules keyed by the day at local midnight. It may be null, and
     * setupNonWorkingTime checks for that before every lookup.
     */
    public HashMap<Date, ScheduleSlots> scheduleByDate;

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Half a dp, rounded, but never below 1 px. Event and label rectangles are shrunk by this
        // on each side so neighbouring blocks stay visually apart.
        inset = Math.max(1, Math.round(AppUtils.dpToPx(1, getContext()) / 2));
        // COMPLEX_UNIT_PX returns the resource pixel value unchanged, so only scale alters the
        // result.
        slotHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.calendar_day_timeline_time_item_height_week),
                        getContext().getResources().getDisplayMetrics()) * scale);
        // 5 px gap between text and block edges and between lines.
        textGap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        5,
                        getContext().getResources().getDisplayMetrics()));
        slotCount = Math.round(1440f / 15
        );
        int nonWorkingColor = getResources().getColor(R.color.calendar_non_working_time_background);
        nonWorkingPaint.setColor(nonWorkingColor);
        nonWorkingEventPaint.setColor(getResources().getColor(R.color.event_bg_nonworking));
        primaryTextColor = getResources().getColor(R.color.calendar_session_primary_text_color);
        secondaryTextColor =getResources().getColor(R.color.calendar_session_secondary_text_color);
        // Title text is 14sp and secondary text 10sp, multiplied by scaledDensity so they follow
        // the user's font size setting.
        textPaint.setTextSize(14f * getContext().getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(primaryTextColor);
        textPaint.setTypeface(FontedTextView.getTypeface(getContext()));
        textPaint.setAntiAlias(true);
        secondaryTextPaint.setTextSize(10f * getContext().getResources().getDisplayMetrics().scaledDensity);
        secondaryTextPaint.setColor(secondaryTextColor);
        secondaryTextPaint.setTypeface(FontedTextView.getTypeface(getContext()));
        secondaryTextPaint.setAntiAlias(true);
        nonWorkingTitle = getContext().getString(R.string.non_working_time_title_week);

        darkDelimiterPaint = new Paint();
        darkDelimiterPaint.setColor(getResources().getColor(R.color.delimeter_color_dark));
        darkDelimiterPaint.setStrokeWidth(1);
        darkDelimiterPaint.setStyle(Paint.Style.FILL);

        delimiterPaint = new Paint();
        delimiterPaint.setColor(getResources().getColor(R.color.delimeter_color));
        delimiterPaint.setStrokeWidth(0);
        delimiterPaint.setStyle(Paint.Style.FILL);

        // Copies the thin delimiter paint and draws it as a 4 px on, 4 px off dashed stroke for
        // the odd quarter-hour lines.
        dashedPaint = new Paint(delimiterPaint);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[] {4, 4}, 0));
        dashPath = new Path();
    }

    public interface SlotListener {
    }

    public void setEventLongClickListener(DayCalendarView.OnEventLongClickListener listener) {
        eventLongClickListener = listener;
    }

    public void setListener(SlotListener listener) {
        this.listener = listener;
    }

    /**
     * Only a changed scale recomputes slotHeight. Existing blocks read slotHeight at draw time, so
     * their pixel positions follow the new height.
     */
    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            slotHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.calendar_day_timeline_time_item_height_week),
                            getContext().getResources().getDisplayMetrics()) * scale);
        }
    }

    /**
     * Shows the week that contains the given day and lays out its non-working time and events.
     *
     * @param date - a day of the week to show
     * @param eventList
     * @param workSlots
     */
    public final void setData(Date date, List<Event> eventList, Set<Date> holidays, HashMap<Date, ScheduleSlots> scheduleByDate,
                        WorkSlots workSlots, int[] slotBounds) {
        this.events = eventList;
        this.holidays = holidays;
        this.workSlots = workSlots;
        // slotBounds must have at least two entries: the first visible slot and the slot where the
        // view ends. For example, {32, 80} shows 08:00 to 20:00 as 48 slots.
        this.startSlot = slotBounds[0];
        this.endSlot = slotBounds[1];
        this.scheduleByDate = scheduleByDate;
        slotCount = endSlot - startSlot;
        Calendar calendar = Calendar.getInstance();
        this.requestedDate = date;
        calendar.setTime(date);
        // Moves back to Monday using getDayIndex, then drops the time. Example: a Thursday at
        // 15:30 has index 3, so 3 days back gives Monday 00:00.
        calendar.add(Calendar.DAY_OF_YEAR, -getDayIndex(date));
        truncateToDay(calendar);
        this.date = calendar.getTime();
        // The field lists are emptied first and refilled only at the end, from local lists built
        // in between.
        blocks.clear();
        nonWorkingBlocks.clear();
        eventBlocks.clear();

        ArrayList<CalendarBlock> blocks = new ArrayList<CalendarBlock>();
        ArrayList<EventBlock> eventBlocks = new ArrayList<EventBlock>();
        ArrayList<CalendarBlock> nonWorkingBlocks = new ArrayList<CalendarBlock>();
        // Non-working blocks are added to blocks before any event. The reverse scan in
        // onTouchEvent depends on this order.
        setupNonWorkingTime(nonWorkingBlocks);
        blocks.addAll(nonWorkingBlocks);
        for (Event event: eventList) {
            // Moved, canceled and rejected events get no block, and neither do events without a
            // date, because getDayIndex needs the date.
            if (event.state == Event.EventState.moved
                    || event.state == Event.EventState.canceled
                    || event.state == Event.EventState.rejected
                    || event.date == null) {
                continue;
            }
            EventBlock block = eventFactory.create(getContext(), event);
            blocks.add(block);
            eventBlocks.add(block);
        }

        // Splits event blocks into groups linked by overlap. Each pass takes the first remaining
        // block, gathers everything reachable through overlaps, and removes the whole group from
        // remaining.
        ArrayList<OverlapGroup> overlapGroups = new ArrayList<OverlapGroup>();
        ArrayList<EventBlock> remaining = new ArrayList<EventBlock>(eventBlocks);
        while (!remaining.isEmpty()) {
            EventBlock event = remaining.get(0);
            OverlapGroup group = new OverlapGroup();
            group.events.add(event);
            collectOverlappingGroup(event, group, remaining);
            remaining.removeAll(group.events);
            // A single event keeps the full day column set in its constructor, so only groups of
            // two or more are laid out again.
            if (group.events.size() > 1) {
                overlapGroups.add(group);
            }
        }
        // Overlapping events share the day column: each goes into the first sub-column where it fits
        for (OverlapGroup group: overlapGroups) {
            ArrayList<ArrayList<CalendarBlock>> columns = new ArrayList<ArrayList<CalendarBlock>>();
            columns.add(new ArrayList<CalendarBlock>());
            // Example: A 9:00–10:00, B 9:30–10:30 and C 10:00–11:00 in one group. A takes
            // sub-column 0, B overlaps A and opens sub-column 1, and C only touches A, so it joins
            // sub-column 0.
            for (CalendarBlock block: group.events) {
                boolean added = false;
                for (ArrayList<CalendarBlock> column: columns) {
                    boolean free = true;
                    for (CalendarBlock existing: column) {
                        if (existing.overlaps(block)) {
                            free = false;
                            break;
                        }
                    }
                    if (free) {
                        column.add(block);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    columns.add(new ArrayList<CalendarBlock>());
                    columns.get(columns.size() - 1).add(block);
                }
            }
            // Left and width come from the current view width; onSizeChanged runs this again when
            // the width changes. A group needing two sub-columns gives each half the day column.
            float columnWidth = getColumnWidth() / columns.size();
            for (int i = 0; i < columns.size(); i++) {
                for (CalendarBlock block: columns.get(i)) {
                    block.width = columnWidth;
                    // Example with column width 100: a block of day 2 in sub-column 1 of two gets
                    // left = 200 + 1 * 50 = 250 and width 50.
                    block.left = block.day * getColumnWidth() + i * columnWidth;
                }
            }
        }
        this.blocks.addAll(blocks);
        this.nonWorkingBlocks.addAll(nonWorkingBlocks);
        this.eventBlocks.addAll(eventBlocks);
        // The measured height depends on slotCount, which setData may have changed, so a new
        // layout pass is needed.
        requestLayout();
    }

    /**
     * Adds, for each of the seven days starting at date, either one block covering the whole
     * visible range or one block per break. Block positions are relative to startSlot.
     */
    private void setupNonWorkingTime(ArrayList<CalendarBlock> blocks) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar day = Calendar.getInstance();
        // Builds the day at 00:00:00.000 so dayDate compares equal to the holiday dates and
        // schedule keys.
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Columns here count from this.date, while events are placed by getDayIndex with Monday as
        // 0. setData moves date back to Monday so the two line up.
        for (int i = 0; i < 7; i++) {
            Date dayDate = day.getTime();
            int weekDayIndex = day.get(Calendar.DAY_OF_WEEK);
            // Passes the Calendar DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7, not the
            // Monday-based column index.
            ArrayList<WeekDay> weekDaySlots = workSlots.getDayList(weekDayIndex);

            WorkSlots.BreakDetector breakDetector = new WorkSlots.BreakDetector(weekDaySlots);
            int[] bounds = breakDetector.getIntervalBounds();
            int start = bounds[0];
            int end = bounds[1];
            // A day counts as scheduled only when it has a non-empty ScheduleSlots entry.
            // hasScheduleSlots also requires a non-zero count.
            boolean scheduledDay = scheduleByDate != null && scheduleByDate.containsKey(dayDate)
                    && !scheduleByDate.get(dayDate).isEmpty();
            boolean hasScheduleSlots = scheduledDay && scheduleByDate.get(dayDate).getCount() != 0;

                // && binds tighter than ||. A holiday alone closes the day; otherwise the day is
                // closed only when it has no usable schedule and its first weekly work slot ends
                // at 0.
                if (holidays.contains(dayDate)
                        || (scheduleByDate == null || !scheduleByDate.containsKey(dayDate) || scheduleByDate.get(dayDate).isEmpty())
                        && workSlots.getFirstForDay(weekDayIndex).end == 0) {
                    blocks.add(new NonWorkingBlock(i, 0, slotCount, false));
                } else {
                    // A per-day schedule with slots replaces the weekly breaks for that date.
                    // Otherwise the detector built from the weekly list is kept.
                    if (scheduledDay && hasScheduleSlots) {
                        ScheduleSlots scheduleSlots = scheduleByDate.get(dayDate);
                        if (scheduleSlots != null && !scheduleSlots.isEmpty()) {
                            breakDetector = new WorkSlots.BreakDetector(scheduleSlots);
                        }
                    }
                    // Each break is clamped to the visible range, and the clamp is written into
                    // the break objects themselves. Example: a break 52–56 (13:00–14:00) with
                    // startSlot 32 gives a block starting at slot 20 that is 4 slots tall.
                    for (WeekDay workSlots: breakDetector.breaks) {
                        workSlots.start = Math.max(workSlots.start, startSlot);
                        workSlots.end = Math.min(workSlots.end, endSlot);
                        int[] slots = breakDetector.getIntervalBounds();
                        // A label is drawn only when the clamped break lies inside the bounds
                        // returned by getIntervalBounds. Empty bounds mean no label.
                        boolean showLabel = slots.length == 0 ? false : workSlots.start >= slots[0] && workSlots.end <= slots[1];
                        blocks.add(new NonWorkingBlock(i, workSlots.start - startSlot, workSlots.end - workSlots.start, showLabel));
                    }
                }
            day.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    /**
     * One seventh of the current view width. It is 0 before the first layout, which is why
     * onSizeChanged rebuilds the blocks.
     */
    private float getColumnWidth() {
        return getWidth() / 7f;
    }

    /**
     * Depth-first search that adds every remaining block overlapping event, then repeats from each
     * added block. Chains join one group: if A overlaps B and B overlaps C, all three are grouped
     * even when A and C do not touch. The contains check stops endless recursion.
     */
    public final OverlapGroup collectOverlappingGroup(EventBlock event, OverlapGroup group, ArrayList<EventBlock> remaining) {
        for (EventBlock candidate: remaining) {
            if (!group.events.contains(candidate) && candidate.overlaps(event)) {
                group.events.add(candidate);
                collectOverlappingGroup(candidate, group, remaining);
            }
        }
        return group;
    }

    /**
     * True only when date is set, the event list is empty, and all seven days from date are in
     * holidays. A single event of any state keeps the grid visible.
     */
    public final boolean isWeekNonWorking() {
        if (date == null || !events.isEmpty()) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        truncateToDay(calendar);

        for (int i = 0; i < 7; i++) {
            if (!holidays.contains(calendar.getTime())) {
                return false;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return true;
    }

    /**
     * Local midnight, the convention of the days off and the per-day schedule keys compared with it.
     */
    public final void truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isWeekNonWorking()) {
            for (CalendarBlock block : nonWorkingBlocks) {
                block.draw(canvas);
            }

            // Eight vertical lines bound the seven columns, including both outer edges. The first
            // one is drawn at x = 1 instead of 0.
            for (int i = 0; i <= 7; i++) {
                float x = i * getColumnWidth();
                if (x == 0) {
                    x = 1;
                }
                canvas.drawLine(x, 0, x, getHeight(), delimiterPaint);
            }
            if (endSlot - startSlot != 1) {
                // Absolute slot numbers choose the style. Slots with i % 4 == 0 are hours and are
                // skipped here; even slots get a solid half-hour line and odd slots a dashed
                // quarter-hour line.
                for (int i = startSlot + 1; i < endSlot; i++) {
                    float y = (i - startSlot) * slotHeight;
                    if (i % 4 != 0) {
                        if (i % 2 == 0) {
                            canvas.drawLine(0, y, getWidth(), y, delimiterPaint);
                        } else {
                            dashPath.reset();
                            dashPath.moveTo(0, y);
                            dashPath.lineTo(getWidth(), y);
                            canvas.drawPath(dashPath, dashedPaint);
                        }
                    }
                }
            }
            for (CalendarBlock block : eventBlocks) {
                block.draw(canvas);
            }

            // Hour lines are drawn over the events
            if (endSlot - startSlot != 1) {
                for (int i = startSlot + 1; i < endSlot; i++) {
                    float y = (i - startSlot) * slotHeight;
                     if (i % 4 == 0) {
                        canvas.drawLine(0, y, getWidth(), y, darkDelimiterPaint);
                    }
                }
            }
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), nonWorkingPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && requestedDate != null) {
            setData(requestedDate, events, holidays, scheduleByDate, workSlots, new int[] {startSlot, endSlot});
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                slotHeight * slotCount);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (date != null) {
                // Example: y = 130 with slotHeight 20 and startSlot 32 gives 130 / 20 + 32 = 38.
                pressedSlot = y / slotHeight + startSlot;
                Event pressedEvent = null;
                // Scans from the end, so events (added last) win over the non-working time under
                // them. Non-working blocks are skipped by the instanceof test.
                for (int i = blocks.size(); --i >= 0; ) {
                    CalendarBlock block = blocks.get(i);
                    if (x >= block.left && x <= block.left + block.width && y >= block.top()
                            && y <= block.bottom() && block instanceof EventBlock) {
                        pressedEvent = ((EventBlock) block).event;
                        break;
                    }
                }
                this.pressedEvent = pressedEvent;
                pressTimeMillis = System.currentTimeMillis();
                Calendar day = Calendar.getInstance();
                day.setTime(date);
                // Column from x. Example: width 700 gives 100 px columns, so x = 250 is column 2,
                // Wednesday.
                day.add(Calendar.DAY_OF_YEAR, (int) (x / getColumnWidth()));
                pressDate = day.getTime();
                // Removing first keeps only one pending long press when presses follow each other
                // quickly.
                removeCallbacks(longPressAction);
                postDelayed(longPressAction, ViewConfiguration.getLongPressTimeout());
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressAction);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release after the long-press timeout reports nothing, since longPressAction has
            // already run.
            if (System.currentTimeMillis() - pressTimeMillis < ViewConfiguration.getLongPressTimeout()) {
                removeCallbacks(longPressAction);
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (listener != null && !isWeekNonWorking()) {
                    for (int i = blocks.size(); --i >= 0; ) {
                        CalendarBlock block = blocks.get(i);
                        // The three onSlotSelected calls differ only in the event and the last
                        // flag. An event passes itself with true, a non-working block passes null
                        // with false, and empty space passes null with true.
                        if (x >= block.left && x <= block.left + block.width && y >= block.top()
                                && y <= block.bottom()) {
                            if (block instanceof EventBlock) {
                                ((CalendarActionHandler) listener).onSlotSelected(((EventBlock) block).event, (int) (x / getColumnWidth()), startSlot + y / slotHeight, true);
                                return true;
                            }
                            ((CalendarActionHandler) listener).onSlotSelected(null, (int) (x / getColumnWidth()), startSlot + y / slotHeight, false);
                            return true;
                        }
                    }
                    ((CalendarActionHandler) listener).onSlotSelected(null, (int) (x / getColumnWidth()), startSlot + y / slotHeight, true);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Posted on ACTION_DOWN and run after the long-press timeout unless removed. It passes the
     * current employee, pressDate and pressedSlot to the event or empty-slot callback, depending
     * on what was under the finger.
     */
    public Runnable longPressAction = new Runnable() {
        @Override
        public void run() {
            if (pressedEvent != null) {
                eventLongClickListener.onEventLongClick(pressedEvent, GlobalData.getInstance().resolveCurrentEmployee(false), pressDate, pressedSlot);
            } else {
                eventLongClickListener.onEmptySlotLongClick(GlobalData.getInstance().resolveCurrentEmployee(false), pressDate, pressedSlot);
            }

        }
    };

    /**
     * A rectangle in the grid: day column, start slot relative to the view's startSlot, and height
     * in slots. Only left and width are stored in pixels; top and bottom are computed from
     * slotHeight on each call.
     */
    public abstract class CalendarBlock {
        public int day;
        public int startSlot;
        public int slotCount;
        public float left;
        public float width;

        public CalendarBlock(int day, int startSlot, int slotCount) {
            this.day = day;
            this.startSlot = startSlot;
            this.slotCount = slotCount;
            // Defaults to the full day column at the view width of construction time. The overlap
            // layout in setData may narrow it.
            this.width = getColumnWidth();
            this.left = day * getColumnWidth();
        }

        /**
         * Saves the canvas and clips to the block. Each subclass's draw calls canvas.restore()
         * last to balance this save.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(left, top(), left + width, bottom());
        }

        public final int top() {
            return startSlot * slotHeight;
        }

        public final int bottom() {
            return top() + slotCount * slotHeight;
        }

        public final RectF bounds() {
            return new RectF(left, top(), left + width, bottom());
        }

        /**
         * Example with slotHeight 20: a block over slots 0–4 ends at 80 and a block over slots 4–8
         * starts at 80. After shrinking they are 79 and 81, so intersect returns false. Blocks in
         * different day columns never intersect while both have the full column width.
         */
        public final boolean overlaps(CalendarBlock block) {
            // Shrink both rectangles by one pixel so that touching blocks do not count as overlapping
            RectF a = bounds();
            a.set(a.left + 1, a.top + 1, a.right - 1, a.bottom - 1);
            RectF b = block.bounds();
            b.set(b.left + 1, b.top + 1, b.right - 1, b.bottom - 1);
            return a.intersect(b);
        }
    }

    /**
     * Fills non-working time with nonWorkingPaint and, when showLabel is set, writes the wrapped
     * title inside the inset area.
     */
    public final class NonWorkingBlock extends CalendarBlock {
        public boolean showLabel;
        public NonWorkingBlock(int day, int startSlot, int slotCount, boolean showLabel) {
            super(day, startSlot, slotCount);
            this.showLabel = showLabel;
        }

        @Override
        public final void draw(Canvas canvas) {
            super.draw(canvas);
            canvas.drawRect(left, top(), left + width, bottom(), nonWorkingPaint);
            if (showLabel) {
                canvas.clipRect(left + inset, top() + inset, left + width - inset,
                        bottom() - inset - 1);
                textPaint.setColor(primaryTextColor);
                int y = top() + textGap;
                // Line height comes from the bounds of the title's first character.
                textPaint.getTextBounds(nonWorkingTitle, 0, 1, textBounds);
                ArrayList<String> lines = textWrapper.wrap((int)width, nonWorkingTitle, textPaint);
                for (int i = 0; i < lines.size(); i++) {
                    canvas.drawText(lines.get(i), left, textBounds.height() + y, textPaint);
                    y = ViewInflater.nextLineY(textGap, 4, textBounds.height(), y);
                }
            }
            canvas.restore();
        }
    }

    public abstract class EventBlock extends CalendarBlock {
        public Event event;

        public EventBlock(Event event, int day, int startSlot, int slotCount) {
            super(day, startSlot, slotCount);
            this.event = event;
        }
    }

    /**
     * Draws a client event as a colored rectangle with a short client name and a service label.
     * Text colors are chosen once in the constructor from the event color.
     */
    public final class ClientEventBlock extends EventBlock {
        public String shortName;
        public String serviceLabel;
        public int eventColor;
        public int titleColor;
        public int subtitleColor;

        public ClientEventBlock(Context context, Event event, int day, int startSlot, int slotCount) {
            super(event, day, startSlot, slotCount);
            eventColor = event.getColor(context);
            titleColor = Color.WHITE;
            // Weighted sum 0.299 R + 0.587 G + 0.114 B. Example: 0x336699 gives 15.2 + 59.9 + 17.4
            // ≈ 92.6, which is not above 186, so the title stays white and the subtitle is
            // lightened.
            double saturation = (0.299 * ((eventColor >> 16) & 0xff)
                    + 0.587 * ((eventColor >> 8) & 0xff)
                    + 0.114 * (eventColor & 0xff));
            // Light text on dark event colors
            if (!event.hasColor() || saturation > 186) {
                titleColor = primaryTextColor;
                subtitleColor = secondaryTextColor;
            } else {
                subtitleColor = DayCalendarView.lighter(secondaryTextColor, 0x60);
            }
        }

        @Override
        public final void draw(Canvas canvas) {
            super.draw(canvas);
            blockPaint.setColor(eventColor);
            canvas.drawRect(left + inset, top() + inset, left + width - inset, bottom() - inset, blockPaint);
            canvas.clipRect(left + inset, top() + inset, left + width - inset, bottom() - inset);
            String title = shortName;
            String subtitle = serviceLabel;
            ArrayList<String> subtitleLines = textWrapper.wrap((int) width, subtitle, secondaryTextPaint);
            textPaint.setColor(titleColor);
            secondaryTextPaint.setColor(subtitleColor);
            textBounds.set(0, 0, 0, 0);
            // Measures the text block for centering. Title: digit height plus three gaps. Each
            // subtitle line adds digit height plus one gap, but only when the block spans more
            // than one slot.
            int height = 0;
            if (!TextUtils.isEmpty(title)) {
                textPaint.getTextBounds("0", 0, 1, textBounds);
                height += textBounds.height() + textGap * 3;
            }
            if (slotCount > 1 && !TextUtils.isEmpty(subtitle)) {
                textPaint.getTextBounds("0", 0, 1, textBounds);
                for (int i = 0; i < subtitleLines.size(); i++) {
                    height += textBounds.height() + textGap;
                }
            }
            // Center the text block vertically when it fits
            int topGap = 0;
            if (bottom() - top() > height && height > 0) {
                // Example: digit height 10, gap 5, a title and two subtitle lines give 25 + 30 =
                // 55. A 4-slot block of 80 px then gets topGap (80 - 55) / 2 = 12.
                topGap = (bottom() - top() - height) / 2;
            }
            textBounds.set(0, 0, 0, 0);
            if (!TextUtils.isEmpty(title)) {
                textPaint.getTextBounds("0", 0, 1, textBounds);
                canvas.drawText(title, left, top() + textBounds.height()
                                + textGap + topGap,
                        textPaint);
            }
            if (slotCount > 1 && !TextUtils.isEmpty(subtitle)) {
                // Starts below the title. When the title is empty, textBounds was reset to zero,
                // so the subtitle starts two gaps below the top.
                int y = top() + textBounds.height() + textGap * 2;
                textPaint.getTextBounds("0", 0, 1, textBounds);
                for (int i = 0; i < subtitleLines.size(); i++) {
                    canvas.drawText(subtitleLines.get(i), left, textBounds.height() + y + topGap,
                            secondaryTextPaint);
                    y += textBounds.height() + textGap;
                }
            }
            canvas.restore();
        }
    }

    /**
     * Draws a busy period in the non-working event color, with the event's trimmed comment as
     * text, or the non-working title when the comment is empty.
     */
    public final class BusyEventBlock extends EventBlock {
        public BusyEventBlock(Event event, int day, int startSlot, int slotCount) {
            super(event, day, startSlot, slotCount);
        }

        @Override
        public final void draw(Canvas canvas) {
            super.draw(canvas);
            canvas.drawRect(left + inset, top() + inset, left + width - inset, bottom() - inset - 1, nonWorkingEventPaint);
            canvas.clipRect(left + inset, top() + inset, left + width - inset,
                    bottom() - inset - 1);
            String text = event.getTrimmedComment();
            textPaint.setColor(primaryTextColor);
            int y = top() + textGap;
            textPaint.getTextBounds(nonWorkingTitle, 0, 1, textBounds);
            ArrayList<String> lines = textWrapper.wrap((int)width, TextUtils.isEmpty(text) ? nonWorkingTitle : text, textPaint);
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i), left, textBounds.height() + y, textPaint);
                y = ViewInflater.nextLineY(textGap, 4, textBounds.height(), y);
            }
            canvas.restore();
        }
    }

    public final class OverlapGroup {
        public ArrayList<EventBlock> events = new ArrayList<EventBlock>();
    }

    public final class EventFactory {
        // Start and duration are in hours; a slot is a quarter of an hour
        public EventBlock create(Context context, Event event) {
            if (event.getKind() == Event.EventType.busy) {
                // Example: start_slot 9.5 gives slot 38, minus startSlot 32 gives 6. A duration of
                // 1.5 gives 6 slots.
                int start = (int) (event.start_slot / 0.25f) - startSlot;
                return new BusyEventBlock(event, getDayIndex(event.date), start, (int) (event.duration / 0.25f));
            } else {
                int start = (int) (event.start_slot / 0.25f) - startSlot;
                EventBlock block = new ClientEventBlock(context, event, getDayIndex(event.date), start, (int) (event.duration / 0.25f));
                if (event.contact != null) {
                    // Builds "First L." from the first word and the initial of the last non-blank
                    // word after it. Repeated spaces make empty pieces, which the backward loop
                    // skips. A single word is used as is.
                    String[] names = event.contact.getName().trim().split(" ");
                    String name = names[0];
                    if (names.length > 1) {
                        for (int i = names.length - 1; i > 0; i--) {
                            if (!AppUtils.isBlank(names[i]) && TextUtils.getTrimmedLength(names[i]) > 0) {
                                name += " " + names[i].substring(0, 1) + ".";
                                break;
                            }
                        }
                    }
                    ((ClientEventBlock) block).shortName = name;
                } else {
                    ((ClientEventBlock) block).shortName = "";
                }
                // One service shows its own name. Any other count, zero included, shows the plural
                // count string.
                int serviveCount = event.event_services.size();
                ((ClientEventBlock) block).serviceLabel = serviveCount == 1 ? event.event_services.get(0).name : getResources().getQuantityString(R.plurals.service_count, serviveCount, serviveCount);
                return block;
            }
        }
    }

    /**
     * Maps DAY_OF_WEEK to a Monday-based column: Monday 0 through Saturday 5, Sunday 6. Example:
     * Wednesday is 4, so it returns 2.
     */
    private int getDayIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        if (index == Calendar.SUNDAY) {
            return 6;
        }
        return index - 2; // MONDAY is 2, so if index is 2 then return 0
    }
}
