package app.bradavel;

import app.template.SmsServiceConnector;

public final class CallPanelFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "call_panel";
    }

    @Override
    public bf.a_2<Boolean> isEnabled() {
        // Reports the call notification flag, while the disable action clears the call panel flag.
        return new jf.i_2<>(SmsServiceConnector.instance.isCallNotificationEnabled());
    }

    @Override
    public bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new CallPanelSwitchOff()).i(df.a_2.a());
    }

}
