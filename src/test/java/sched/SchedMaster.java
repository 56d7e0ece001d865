package sched;

import ru.dalvetix.model.GlobalData;
import testing.SignedInMaster;

/** Signs a new master in for a schedule test. */
final class SchedMaster {
    private SchedMaster() {
    }

    /**
     * The employee whose schedule the screens edit is kept in GlobalData; the app drops it when
     * the previous user signs out (SalonRepository.clearSessionData), which the earlier tests of
     * the run never do, so it is dropped here for the new master.
     */
    static SignedInMaster create() {
        SignedInMaster master = SignedInMaster.create();
        GlobalData.getInstance().setCurrentEmployee(null);
        return master;
    }
}
