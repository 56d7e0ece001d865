package app.bradavel;

import ru.dalvetix.model.GlobalData;

/**
 * Feature: disable web ordering.
 */
public final class WebOrderingSetting extends PaidFeatureSetting {

    @Override
    public final String featureName() {
        return "online_ordering";
    }

    @Override
    public final bf.a_2<Boolean> isEnabled() {
        Boolean enabled = GlobalData.getInstance().getCurrentMaster().isWebOrdering();
        return new jf.i_2<>(enabled);
    }

    @Override
    public final bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new DisableWebOrderingAction());
    }

}
