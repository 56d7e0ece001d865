/*
 * Runnable that reacts to a tap on the schedule, and only while the fragment is attached to an
 * activity. With no event, it starts the session wizard at the tapped day and hour. With a
 * non-busy event, it opens SessionActivity in view mode. With a busy event, it opens the
 * non-working edit mode only when online, and otherwise shows a toast and stops.
 */
package app.screens;

import android.content.Intent;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.sessionwizard.SessionWizardActivity;
import app.connection.ConnectionManager;
import app.util2.AppUtils;

public final class SessionOpener implements Runnable {
    public final SessionHostFragment fragment;
    public final Event event;
    public final int dayOffset;
    public final int yOffset;
    public final boolean isAllDay;

    @Override
    public final void run() {
        SessionHostFragment f = fragment;
        Event event = this.event;
        int date = dayOffset;
        int yOffset = this.yOffset;

        if (f.getActivity() != null) {
            if (event == null) {
                // The tapped y offset is scaled against a fixed height of 96 to give a fractional
                // hour. For example, yOffset 48 gives 48 / 96 * 24 = 12.0.
                int slotHeight = Math.round(96f);
                // Whole days of 86400000 ms are added to the start calendar. For example,
                // dayOffset 2 adds 172800000 ms.
                long millis = f.getStartCalendar().getTimeInMillis() + date * 86400000;
                float hour = (float) yOffset / slotHeight * 24f;

                SessionWizardActivity.start(millis, hour, isAllDay, f.getActivity());
                return;
            }

            Intent intent;
            String extra;

            if (event.getKind() != Event.EventType.busy) {
                intent = new Intent(f.getActivity(), SessionActivity.class);
                extra = "view";
            } else {
                ConnectionManager connectionManager = ConnectionManager.instance;
                if (connectionManager.isOnline()) {
                    intent = new Intent(f.getActivity(), SessionActivity.class);
                    extra = "edit_non_working";
                } else {
                    // The toast text depends on whether offline mode is preferred.
                    final boolean offlinePreferred = ConnectionManager.instance.isOfflinePreferred();
                    AppUtils.showToast(f.getContext(),
                            offlinePreferred ? R.string.available_online_only
                                    : R.string.not_available_offline);
                    return;
                }
            }
            // Exactly one mode flag is set to true, together with the event id.
            intent.putExtra(extra, true);
            intent.putExtra("event_id", event.id);
            f.startActivity(intent);
        }
    }

    public SessionOpener(final SessionHostFragment fragment,
                         final Event event,
                         final int dayOffset,
                         final int yOffset,
                         final boolean isAllDay) {
        this.fragment = fragment;
        this.event = event;
        this.dayOffset = dayOffset;
        this.yOffset = yOffset;
        this.isAllDay = isAllDay;
    }
}
