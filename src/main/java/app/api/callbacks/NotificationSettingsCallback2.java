/*
 * Turns the server's map of notification settings into a list, writing each map key into its
 * setting's id. It stores that list on the current master with its references and forwards the
 * original response object.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.master_notifications.NotificationSetting;

import app.util2.AppUtils;

public final class NotificationSettingsCallback2 extends SalonRepository.ApiCallback<ru.dalvetix.model.master_notifications.NotificationSettings> {
    public final Callback callback;

    public NotificationSettingsCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(ru.dalvetix.model.master_notifications.NotificationSettings object, Response response) {
        AppUtils.setLoading(false);
        ArrayList<NotificationSetting> set = new ArrayList<>();
        // Each key becomes the id of its value, so an entry "a" mapped to setting s gives s.id =
        // "a" and puts s in the list. The list order follows the map's key iteration.
        for (String key : object.current_settings.keySet()) {
            NotificationSetting setting = object.current_settings.get(key);
            setting.id = key;
            set.add(setting);
        }
        // Without a current master nothing is stored, but the caller still gets the response,
        // whose settings now carry their ids.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            GlobalData.getInstance().getCurrentMaster().masterNotificationsSettings = set;
            GlobalData.getInstance().getCurrentMaster().saveWithReferences();
        }
        callback.success(object, response);
    }
}
