/*
 * Switches offline mode off through the connection manager, then emits one null item and completes
 * straight away.
 */
package app.bradavel;

import app.connection.ConnectionManager;
import rx.Observable;
import rx.Subscriber;

public final class OfflineModeSwitchOff implements Observable.OnSubscribe<Object> {

    @Override
    public void call(final Subscriber<? super Object> apiSubscriber) {
        ConnectionManager.instance.setOfflineMode(false);
        apiSubscriber.onNext(null);
        apiSubscriber.onCompleted();
    }

}
