/*
 * Turns the server's map of notification settings into a list, giving each entry its map key as
 * id. It stores that list on the current master and forwards the list instead of the raw response.
 * On failure the wrapped callback is told before the base class handles the error.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.master_notifications.NotificationSettings;

public final class NotificationSettingsCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public NotificationSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        NotificationSettings settings = (NotificationSettings)object;
        AppUtils.showProgress(false);
        ArrayList<NotificationSetting> arrayList = new ArrayList<NotificationSetting>();
        // The list follows the map's key order. An entry stored under a key receives that key as
        // its id, so a later lookup by id finds it.
        for (String object2 : settings.current_settings.keySet()) {
            NotificationSetting notificationSetting = settings.current_settings.get(object2);
            // A null value fails instanceof, so null entries are skipped and never reach the list.
            if (!(notificationSetting instanceof NotificationSetting)) continue;
            notificationSetting.id = object2;
            arrayList.add(notificationSetting);
        }
        // Without a current master nothing is stored, but the callback still receives the list.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            GlobalData.getInstance().getCurrentMaster().masterNotificationsSettings = arrayList;
            GlobalData.getInstance().getCurrentMaster().saveWithReferences();
        }
        this.callback.success(arrayList, response);
    }
}
