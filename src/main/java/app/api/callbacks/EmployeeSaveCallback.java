/*
 * Completes the save of an employee record. When an avatar path was given, the avatar is uploaded
 * next and EmployeeAvatarSaveCallback finishes the job. Otherwise the returned Master is stored
 * here: its ServiceToEmployee links are rebuilt, its services are saved and the caller's callback
 * gets the master. Either way, the caller sees success only after local storage is done.
 */
package app.api.callbacks;

import android.text.TextUtils;

import com.activeandroid.query.Delete;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

import app.data.SalonQueries;
import app.util2.AppUtils;
import trust.ApiProvider;

public final class EmployeeSaveCallback extends SalonRepository.ApiCallback {

  /**
   * Supplies the session key for the avatar upload.
   */
  private final SalonRepository syncController;
  /**
   * Local file path of the new avatar; null or empty means no upload, since TextUtils.isEmpty
   * covers both.
   */
  private final String avatarPath;
  private final Callback callback;

  public EmployeeSaveCallback(SalonRepository syncController,
      String avatarPath,
      Callback callback) {
    this.syncController = syncController;
    this.avatarPath = avatarPath;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final Master master = (Master) o;
    AppUtils.finishRequest(false);
    // With an avatar path, local storage is left to EmployeeAvatarSaveCallback, which receives the
    // upload response and the caller's callback.
    if (!TextUtils.isEmpty(avatarPath)) {
      // Upload the avatar; the saved master is delivered once the upload finishes
      final SalonsAPI api = ApiProvider.getApi();
      // Paired with the AppUtils.finishRequest(false) that EmployeeAvatarSaveCallback calls on
      // success.
      AppUtils.startRequest(false);
      api.putEmployeeAvatar(master.id, syncController.getSessionKey(),
          new TypedFile("multipart/form-data", new File(avatarPath)),
          new EmployeeAvatarSaveCallback(callback));
    } else {
      // Same handling as in EmployeeAvatarSaveCallback: the employee is tied to the current master
      // only when one exists.
      if (GlobalData.getInstance().getCurrentMaster() != null) {
        master.hostMasterId = GlobalData.getInstance().getCurrentMaster().id;
      }
      master.saveWithReferences();
      // Clearing the master's links first lets the loop below recreate exactly one link per
      // current service.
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
}
