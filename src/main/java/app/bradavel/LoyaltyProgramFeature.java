package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class LoyaltyProgramFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "loyalty_program";
    }

    @Override
    public bf.a_2<Boolean> isEnabled() {
        // Read at call time from the current master, so a current master must already be set.
        Master master = GlobalData.getInstance().getCurrentMaster();
        return new jf.i_2<>(master.loyalty_program_enabled);
    }

    @Override
    public bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new LoyaltyProgramSwitchOff());
    }
}
