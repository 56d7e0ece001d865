/*
 * Paid feature backed by the current master's loyalty_program_enabled field; disabling goes
 * through a server update and, unlike the other features shown, is not moved to the main thread.
 */
package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import rx.Observable;

public final class LoyaltyProgramFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "loyalty_program";
    }

    @Override
    public Observable<Boolean> isEnabled() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return Observable.just(master.loyalty_program_enabled);
    }

    @Override
    public Observable<?> createDisableAction() {
        return Observable.create(new LoyaltyProgramSwitchOff());
    }
}
