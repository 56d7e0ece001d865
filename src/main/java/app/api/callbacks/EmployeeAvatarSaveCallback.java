/*
 * Second step of an employee save that included an avatar, created by EmployeeSaveCallback. It
 * stores the Master returned by the upload locally, rebuilds its service links and saves its
 * services, then hands the master to the caller's callback.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class EmployeeAvatarSaveCallback extends SalonRepository.ApiCallback {

  private final Callback callback;

  public EmployeeAvatarSaveCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    // super.failure runs first, then the wrapped callback is told of the failure.
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    final Master master = (Master) data;
    AppUtils.finishRequest(false);
    if (GlobalData.getInstance().getCurrentMaster() != null) {
      // Ties the employee to the current master when one is set; otherwise hostMasterId keeps
      // whatever the reply held.
      master.hostMasterId = GlobalData.getInstance().getCurrentMaster().id;
    }
    master.saveWithReferences();
    // Old links are removed before new ones are written, so services dropped on the server do not
    // linger locally; an employee with no services ends with no links.
    new Delete()
        .from(ServiceToEmployee.class)
        .where("MasterId=?", master.id)
        .execute();
    for (final Service service : master.getServicesFromEmployerOrEmpty()) {
      new ServiceToEmployee(master.id, service.id).saveWithReferences();
    }
    SalonQueries.saveAllInTransaction(master.getServicesFromEmployerOrEmpty());
    callback.success(master, response);
  }
}
