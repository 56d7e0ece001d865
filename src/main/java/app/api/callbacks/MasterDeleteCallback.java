/*
 * After the server confirms deleting a master, removes it from the local database and clears the
 * saved master selection. If the deleted master is the current employee, it is unset. The raw
 * reply is then passed on.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.util2.AppUtils;
import employee.selection.MasterSelectionHelper;

public final class MasterDeleteCallback extends SalonRepository.ApiCallback<Object> {

  private final Callback callback;
  private final SalonRepository syncController;
  /**
   * Used both for the local delete and to match against the current employee.
   */
  private final int masterId;

  public MasterDeleteCallback(
      SalonRepository syncController,
      int masterId,
      Callback callback) {
    this.callback = callback;
    this.syncController = syncController;
    this.masterId = masterId;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    AppUtils.finishRequest(false);
    // Удаляем мастера из базы
    new Delete()
        .from(Master.class)
        .where("MasterId=?", masterId)
        .execute();
    // Сбрасываем список выбранных мастеров
    MasterSelectionHelper.saveSelectedMasters(syncController.getContext(), new ArrayList<Master>());
    // Deselect deleted master as current
    if (GlobalData.getInstance().resolveCurrentEmployee(false) != null &&
        GlobalData.getInstance().resolveCurrentEmployee(false).id == masterId) {
      // The match is by id only; resolveCurrentEmployee(false) is called twice, once for the null
      // check and once to read the id.
      GlobalData.getInstance().setCurrentEmployee(null);
    }

    callback.success(o, response);
  }
}
