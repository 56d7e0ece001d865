package app.calendarsync;

import org.greenrobot.eventbus.EventBus;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import schedule2.DateHolder;

/**
 * Menu action of the flexible schedule: makes the edited day a day off, or a working day again
 * when it is one, then has the calendar reload that day.
 */
public final class DayOffUpdater implements Runnable {
    public final FlexScheduleController controller;
    public final FlexScheduleController.DayEditState state;
    public final boolean isDayoff;

    public DayOffUpdater(FlexScheduleController controller, FlexScheduleController.DayEditState state, boolean isDayoff) {
        this.controller = controller;
        this.state = state;
        this.isDayoff = isDayoff;
    }

    @Override
    public void run() {
        String date = AppUtils.formatServerDate(state.date);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                EventBus.getDefault().post(new DateHolder(state.date));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        if (isDayoff) {
            SalonRepository.getInstance().deleteHoliday(date, callback);
        } else {
            SalonRepository.getInstance().createHoliday(date, callback);
        }
    }
}
