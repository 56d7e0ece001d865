package profile;

import app.reflect.EntityChangeTracker;
import ru.dalvetix.model.Master;
import sync2.ContactSynchronizer;

/**
 * Saves a profile edit the offline way: the change from the snapshot to the edited master is
 * recorded under the master's id and the sync runner sends it when it can.
 */
public final class ProfileUpdater {

    public static void saveMaster(int masterId, Master snapshot, Master edited) {
        EntityChangeTracker.recordChange(masterId, snapshot, edited);
        ContactSynchronizer.instance.startSync();
    }
}
