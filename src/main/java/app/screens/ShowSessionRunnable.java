/*
 * Deferred action that, while the calendar fragment is still attached, shows SessionActions' menu
 * for one event. It hands the menu a ScheduleRunnable built from the same master, date and index.
 */
package app.screens;

import java.util.Date;

import app.sessions.SessionActions;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

public final class ShowSessionRunnable implements Runnable {
    public final Master master;
    public final CalendarDayFragment fragment;

    public ShowSessionRunnable(final CalendarDayFragment fragment, final Event event, final Master master,
                               final Date date, final int index) {
        this.fragment = fragment;
        this.event = event;
        final Date date1 = date;
        this.master = master;
        this.date = date1;
        // The constructor's index argument is kept as sessionId and passed on to ScheduleRunnable.
        this.sessionId = index;
    }

    public final Event event;
    public final Date date;
    public final int sessionId;

    @Override
    public void run() {
        // Running this after the fragment has detached shows nothing.
        if (fragment.getActivity() != null) {
            SessionActions.INSTANCE.showEventMenu(fragment, event, new ScheduleRunnable(fragment, master, date, sessionId));
        }
    }
}
