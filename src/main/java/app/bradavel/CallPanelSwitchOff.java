package app.bradavel;

import app.template.SmsServiceConnector;
import rx.Observable;
import rx.Subscriber;

public final class CallPanelSwitchOff implements Observable.OnSubscribe<Object> {

    @Override
    public void call(final Subscriber<? super Object> apiSubscriber) {
        SmsServiceConnector.instance.setCallPanelEnabled(false);
        // One null item, then completion, right after the setting changes.
        apiSubscriber.onNext(null);
        apiSubscriber.onCompleted();
    }

}
