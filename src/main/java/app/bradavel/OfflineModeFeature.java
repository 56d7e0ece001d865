package app.bradavel;

import app.connection.ConnectionManager;

public final class OfflineModeFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "offline_mode";
    }

    @Override
    public bf.a_2<Boolean> isEnabled() {
        // Read from the shared ConnectionManager instance when isEnabled() is called.
        return new jf.i_2<>(ConnectionManager.instance.isOfflinePreferred());
    }

    @Override
    public bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new OfflineModeSwitchOff()).i(df.a_2.a());
    }

}
