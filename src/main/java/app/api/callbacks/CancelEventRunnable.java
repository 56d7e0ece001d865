package app.api.callbacks;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;

/**
 * Posts a master's cancellation of an event. The cancel endpoint takes no reason, so the text
 * passed with the action is not sent.
 */
public final class CancelEventRunnable implements Runnable {
    public CancelEventRunnable(final SalonRepository salonRepository, final SalonsAPI salonsAPI, final Event event, final String text, final Callback callback) {
        this.api = salonsAPI;
        this.event = event;
        this.callback = callback;
        this.owner = salonRepository;
    }

    public final SalonRepository owner;
    public final SalonsAPI api;
    public final Event event;
    public final Callback callback;

    @Override
    public final void run() {
        // The session key is read when the task runs, not when it is built.
        this.api.postCancelEventMaster(this.event.id, this.owner.getSessionKey(), this.callback);
    }
}
