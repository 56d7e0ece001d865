/*
 * Opens the online-booking slot editor for the edited day. The run method shows a loading
 * indicator, clears the master's stored slots for that one day (from and to are both the date),
 * and reloads them through OrderSlotsLoader. On success it opens AvailableSlotsSelectionActivity
 * with that day's slots; on failure it shows a toast.
 */
package app.calendarsync;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import android.widget.Toast;

import ru.dalvetix.R;

import app.util2.AppUtils;

import orders.OrderSlotsLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;

/**
 * Menu action of the flexible schedule: loads the slots of the edited day that are open for
 * online booking and opens their editor.
 */
public final class SlotsLoader implements Runnable {
    public final FlexScheduleController controller;
    public final FlexScheduleController.DayEditState state;

    public SlotsLoader(FlexScheduleController controller, FlexScheduleController.DayEditState state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        final Date date = state.date;
        AppUtils.showLoading(false);
        OrderSlotsLoader.getInstance().clear(state.master, date, date);
        OrderSlotsLoader.getInstance().load(state.master, date, date, new Callback<Map<Date, ArrayList<Integer>>>() {
            @Override
            public void success(Map<Date, ArrayList<Integer>> slotsByDate, Response response) {
                // Hidden before the activity check, so the indicator is not left showing when the
                // fragment has gone.
                AppUtils.hideProgress(false);
                // The fragment may have detached while the request ran, and then there is no
                // activity to start the editor from.
                if (controller.fragment.getActivity() == null) {
                    return;
                }
                // A day missing from the result opens the editor with an empty list instead of
                // null.
                ArrayList<Integer> slots = slotsByDate.get(date);
                AvailableSlotsSelectionActivity.start(controller.fragment.getActivity(), date, slots == null ? new ArrayList<>() : slots);
            }

            @Override
            public void failure(RetrofitError error) {
                AppUtils.hideProgress(false);
                if (controller.fragment.getActivity() != null) {
                    Toast.makeText(controller.fragment.getActivity(), R.string.toast_error_slots_loading, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
