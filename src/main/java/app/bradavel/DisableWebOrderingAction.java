/*
 * Observable source that asks the server to set the current master's is_web_ordering field to
 * "false". MasterCallback relays the returned master or the error.
 */
package app.bradavel;

import app.api.callbacks.SalonRepository;
import rx.Observable;
import rx.Subscriber;

public final class DisableWebOrderingAction implements Observable.OnSubscribe {

    @Override
    public final void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        SalonRepository.getInstance().updateMasterField("is_web_ordering", "false", new MasterCallback(subscriber));
    }
}
