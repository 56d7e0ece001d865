/*
 * Deferred request that, when run, posts a master's rejection of an event with the given reason,
 * using the event's id and the session key read from the owning SalonRepository. The session key
 * is read at run time, not when the object is built.
 */
package app.api.callbacks;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;

public final class RejectEventRequest implements Runnable {
    public RejectEventRequest(final SalonRepository salonRepository, final SalonsAPI salonsAPI, final Event event, final String text, final Callback callback) {
        this.api = salonsAPI;
        this.event = event;
        this.reason = text;
        this.callback = callback;
        this.owner = salonRepository;
    }

    public final SalonRepository owner;
    public final SalonsAPI api;
    public final Event event;
    public final String reason;
    public final Callback callback;

    @Override
    public final void run() {
        this.api.postRejectEventMaster(this.event.id, this.owner.getSessionKey(), this.reason, this.callback);
    }
}
