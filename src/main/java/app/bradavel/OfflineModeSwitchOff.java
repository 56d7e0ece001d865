package app.bradavel;

import app.connection.ConnectionManager;

public final class OfflineModeSwitchOff implements bf.a_2.a_3<Object> {

    @Override
    public void call(final bf.e_2<? super Object> apiSubscriber) {
        ConnectionManager.instance.setOfflineMode(false);
        // Emits a single null and completes; there is no result value.
        apiSubscriber.d(null);
        apiSubscriber.onCompleted();
    }

}
