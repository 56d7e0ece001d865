/*
 * Paid-feature entry for online ordering. isEnabled emits the current master's web-ordering flag,
 * read when called. The disable action runs DisableWebOrderingAction to set it false on the
 * server.
 */
package app.bradavel;

import ru.dalvetix.model.GlobalData;
import rx.Observable;

/**
 * Feature: disable web ordering.
 */
public final class WebOrderingSetting extends PaidFeature {

    @Override
    public final String featureName() {
        return "online_ordering";
    }

    @Override
    public final Observable<Boolean> isEnabled() {
        Boolean enabled = GlobalData.getInstance().getCurrentMaster().isWebOrdering();
        return Observable.just(enabled);
    }

    @Override
    public final Observable<?> createDisableAction() {
        return Observable.create(new DisableWebOrderingAction());
    }

}
