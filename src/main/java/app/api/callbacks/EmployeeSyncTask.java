/*
 * Merges one page of employees from the server into the local database, then deletes the stored
 * hosted masters that the page did not contain. Each returned employee is tied to the current
 * master, keeps the work slots already stored for it, is saved and has its service links rebuilt.
 */
package app.api.callbacks;

import android.database.sqlite.SQLiteConstraintException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import app.data.SalonQueries;
import ru.dalvetix.model.EmployeePaginationResult;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

public final class EmployeeSyncTask implements Runnable {

  private final EmployeePaginationResult paginationResult;

  public EmployeeSyncTask(EmployeePaginationResult paginationResult) {
    this.paginationResult = paginationResult;
  }

  @Override
  public void run() {
    final List<Master> currentDbMasters = SalonQueries.getCurrentHostedMasters();
    for (Master hostedMaster : paginationResult.employees) {
      if (GlobalData.getInstance().getCurrentMaster() != null) {
        hostedMaster.hostMasterId = GlobalData.getInstance().getCurrentMaster().id;
      }
      final Master sameDbMaster =
          Master.findById(currentDbMasters, hostedMaster.id);
      if (sameDbMaster != null) {
        // Work slots are carried over from the stored copy, so replacing the record with the
        // server's version does not wipe them.
        hostedMaster.workSlots = sameDbMaster.workSlots;
        hostedMaster.public_work_slots = sameDbMaster.public_work_slots;
      }
      hostedMaster.saveWithReferences();
      new Delete()
          .from(ServiceToEmployee.class)
          .where("MasterId=?", hostedMaster.id)
          .execute();

      for (final Service service : hostedMaster.getServicesFromEmployerOrEmpty()) {
        new ServiceToEmployee(hostedMaster.id, service.id).save();
      }
    }

    // What remains after removeAll, which relies on Master's equals, are stored masters absent
    // from this page; they are deleted below.
    currentDbMasters.removeAll(paginationResult.employees);
    try {
      ActiveAndroid.beginTransaction();
      for (Master orphan : currentDbMasters) {
        orphan.delete();
      }
      ActiveAndroid.setTransactionSuccessful();
    } catch (SQLiteConstraintException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    } finally {
      ActiveAndroid.endTransaction();
    }
  }
}
