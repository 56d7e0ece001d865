/*
 * Turns the loyalty flag off on the current master in memory, then sends that master through the
 * repository, whose callback passes the server's result to the subscriber.
 */
package app.bradavel;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import rx.Observable;
import rx.Subscriber;

public final class LoyaltyProgramSwitchOff implements Observable.OnSubscribe<Object> {

    @Override
    public void call(final Subscriber<? super Object> apiSubscriber) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        master.loyalty_program_enabled = false;
        SalonRepository salonRepository = SalonRepository.getInstance();
        salonRepository.updateMaster(master, new FeatureSwitchOffCallback(apiSubscriber));
    }

}
