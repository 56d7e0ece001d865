package app.bradavel;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;

public final class DisableRemind2hSmsAction implements bf.a_2.a_3 {

    @Override
    public final void call(Object o) {
        final bf.e_2 subscriber = (bf.e_2) o;
        SmsSetting setting = GlobalData.getInstance()
                .getCurrentMaster()
                .getOrCreateSmsSettings()
                .getReminders(true)
                .findReminder(2, SmsSetting.Target.customer);

        if (setting == null) {
            subscriber.d(null);
            subscriber.onCompleted();
        } else {
            setting.setSendSmsByAndroid(false);
            SalonRepository.getInstance().saveSmsSetting(setting, new Remind2hCallback(subscriber));
        }
    }

}
