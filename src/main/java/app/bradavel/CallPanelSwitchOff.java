/*
 * Clears the stored caller panel setting at once, then emits a single null item and completes, so
 * a subscriber sees success without any network call.
 */
package app.bradavel;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import rx.Observable;
import rx.Subscriber;

public final class CallPanelSwitchOff implements Observable.OnSubscribe<Object> {

    @Override
    public void call(final Subscriber<? super Object> apiSubscriber) {
        new SettingsCallWidgetActivity.WidgetState(SalonApp.instance).setActive(false);
        apiSubscriber.onNext(null);
        apiSubscriber.onCompleted();
    }

}
