package app.bradavel;

import app.template.SmsServiceConnector;

public final class CallPanelSwitchOff implements bf.a_2.a_3<Object> {

    @Override
    public void call(final bf.e_2<? super Object> apiSubscriber) {
        SmsServiceConnector.instance.setCallPanelEnabled(false);
        // One null item, then completion, right after the setting changes.
        apiSubscriber.d(null);
        apiSubscriber.onCompleted();
    }

}
