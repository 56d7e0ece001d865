package app.screens;

import ru.dalvetix.model.Event;
import ru.dalvetix.view.WeekCalendarView;

/**
 * Taps on a week page: a session opens, free time starts a new session on that day and quarter
 * hour (SessionOpener).
 */
public final class CalendarActionHandler implements WeekCalendarView.SlotListener {
    public final SessionHostFragment fragment;

    public CalendarActionHandler(SessionHostFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * day is the column from the page's first day, slot the absolute quarter hour; working is
     * false for a tap on non-working time.
     */
    public void onSlotSelected(Event event, int day, int slot, boolean working) {
        new SessionOpener(fragment, event, day, slot, working).run();
    }
}
