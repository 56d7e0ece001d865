package app.bradavel;

import app.api.callbacks.SalonRepository;

public final class DisableWebOrderingAction implements bf.a_2.a_3 {

    @Override
    public final void call(Object o) {
        final bf.e_2 subscriber = (bf.e_2) o;
        SalonRepository.getInstance().updateMasterField("is_web_ordering", "false", new MasterCallback(subscriber));
    }
}
