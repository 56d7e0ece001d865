/*
 * Deferred action from the calendar day view that first makes the given master current in
 * GlobalData, and runs only while the fragment has an activity. With no event it starts the
 * session wizard on the selected date at the hour derived from startOffset. With an event it opens
 * SessionActivity in view mode. A busy event instead opens in edit_non_working mode when online
 * use is allowed, and shows a toast otherwise. The grid is redrawn afterwards.
 */
package app.screens;

import android.content.Intent;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.sessionwizard.SessionWizardActivity;

import app.util2.AppUtils;
import app.util2.Constants;

public final class OpenSessionRunnable implements Runnable {

    /**
     * The only constructor sets this to true; it is passed on to the wizard.
     */
    public final boolean newSession;
    public final CalendarDayFragment fragment;
    public final Master master;
    public final Event event;
    public final int startOffset;

    public OpenSessionRunnable(CalendarDayFragment fragment, Master master, Event event, int startOffset) {
        this.fragment = fragment;
        this.master = master;
        this.event = event;
        this.startOffset = startOffset;
        this.newSession = true;
    }

    @Override
    public final void run() {
        CalendarDayFragment fragment = this.fragment;
        Master master = this.master;
        Event event = this.event;
        int startOffset = this.startOffset;
        boolean newSession = this.newSession;
        if (fragment.getActivity() != null) {
            GlobalData.getInstance().setCurrentMaster(master);
            if (event == null) {
                Constants.Companion companion = Constants.Companion;
                // round is 96, so startOffset is scaled from 96 steps to 24 hours. For example,
                // offset 36 gives 36 / 96 * 24 = 9.0.
                int round = Math.round(96.0F);
                // the offset is in grid slots; converted to hours of the day
                SessionWizardActivity.start(fragment.getSelectedDate().getTime(), (float) startOffset / round * 24.0F, newSession, fragment.getActivity());
            } else {
                Intent intent;
                String extra;
                // Only busy events are gated on online use. Every other kind opens in view mode
                // without that check.
                if (event.getKind() != Event.EventType.busy) {
                    intent = new Intent(fragment.getActivity(), SessionActivity.class);
                    extra = "view";
                    intent.putExtra(extra, true);
                    intent.putExtra("event_id", event.id);
                    fragment.startActivity(intent);
                } else if (!fragment.isOnlineAllowed()) {
                    AppUtils.showToast(fragment.getActivity(), R.string.not_available_offline);
                } else {
                    intent = new Intent(fragment.getActivity(), SessionActivity.class);
                    extra = "edit_non_working";
                    intent.putExtra(extra, true);
                    intent.putExtra("event_id", event.id);
                    fragment.startActivity(intent);
                }
            }
            // Runs after every branch, including the offline toast, so the grid always redraws.
            fragment.gridView.invalidate();
        }
    }
}
