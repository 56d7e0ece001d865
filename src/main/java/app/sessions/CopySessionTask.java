/*
 * Runnable run after conflict validation passes or the user confirms. It posts the prepared copy
 * of an event to the target master. Reminder settings are sent as diffs between the event's own
 * settings and a baseline taken from the current master's customer SMS settings. The saved result
 * triggers a calendar refresh through EventSavedCallback.
 */
package app.sessions;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSettings;

public final class CopySessionTask implements Runnable {
    public final SessionActions owner;
    public final Master master;
    public final Event event;

    public CopySessionTask(SessionActions owner, Master master, Event event) {
        this.owner = owner;
        this.master = master;
        this.event = event;
    }

    @Override
    public final void run() {
        Master master = this.master;
        Event event = this.event;
        // The baseline copies only the current master's customer settings, or is a default
        // SmsSettings when none is returned.
        SmsSettings copiesFields = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings() != null
                ? new SmsSettings(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings())
                : new SmsSettings();

        SmsSettings allFields = new SmsSettings(event.getRemindSettings());

        if (GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings() != null) {
            allFields.mergeFrom(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings());
        }
        // Customer settings are diffed against customer settings, and master settings against the
        // baseline's master part.
        SalonRepository.getInstance().postEventToMaster(master.id, event,
                Event.diffRemindSettings(event.getRemindSettings().getCustomerSettings(), copiesFields.getCustomerSettings()),
                Event.diffRemindSettings(event.getRemindSettings().getMasterSettings(), copiesFields.getMasterSettings()),
                new EventSavedCallback());
    }
}
