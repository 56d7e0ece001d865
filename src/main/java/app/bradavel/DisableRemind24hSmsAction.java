/*
 * Observable source that turns off device-sent SMS for the current master's active 24-hour
 * customer reminder. With no such setting, it emits null and completes at once. Otherwise, it
 * clears the send-by-Android flag and saves the setting, and Remind24hCallback relays the result.
 */
package app.bradavel;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import rx.Observable;
import rx.Subscriber;

public final class DisableRemind24hSmsAction implements Observable.OnSubscribe {

    @Override
    public final void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        SmsSetting setting = GlobalData.getInstance()
                .getCurrentMaster()
                .getOrCreateSmsSettings()
                .filterByActive(true)
                .findByPeriodAndTarget(24, SmsSetting.Target.customer);

        if (setting == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            setting.setSendSmsByAndroid(false);
            SalonRepository.getInstance().saveSmsSetting(setting, new Remind24hCallback(subscriber));
        }
    }

}
