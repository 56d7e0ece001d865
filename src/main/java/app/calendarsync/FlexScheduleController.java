/*
 * Builds the per-day action menu for the flexible schedule and relays results from the slot
 * editor. toggleDayoff starts two parallel requests, one for the master's slots on that day and
 * one for the master's days off, and both write into a shared DayEditState. Whichever request
 * finishes second opens the options dialog, whose items are runnables built from the controller
 * and that state. handleEditResult turns a successful editor result into a DateHolder event on the
 * EventBus, which the fragment receives to reload that day.
 */
package app.calendarsync;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import schedule2.DateHolder;
import ru.dalvetix.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import app.util2.AppUtils;
import de.greenrobot.event.EventBus;

/**
 * Controller для меню редактирования выходных в гибком графике
 */
public final class FlexScheduleController {

    // Пункт меню.
    public static final class MenuItem2 {

        /**
         * Shown as the dialog entry, in list order.
         */
        public String title;
        public Runnable action;

        public MenuItem2(String title, Runnable action) {
            this.title = title;
            this.action = action;
        }
    }

    // Хранилище основных данных при редактировании/
    public final class DayEditState {

        // Редактируемый день.
        public Date date;

        // Редактируемый мастер.
        public Master master;

        // Номер дня недели.
        public int dayOfWeek;

        // Назанные мастеру слоты для редактируемого дня.
        public ArrayList<ScheduleSlots> slots;

        // Выходные дни мастера.
        public Dayoffs dayoffs;
    }

    // Фрагмент для запуска действий пунктов меню.
    public Fragment fragment;

    public FlexScheduleController(Fragment fragment) {
        this.fragment = fragment;
    }

    // callback на получение результата с экрана редактирования слотов на целый день
    public final void handleEditResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9827 with an OK result is handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 9827) {

            // A missing date extra falls back to the current time, so today is reloaded.
            long dateToEdit = data.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", System.currentTimeMillis());

            // The posted date reaches the fragment's onEventMainThread, which reloads that day's
            // slots and then its days off.
            EventBus.getDefault().post(new DateHolder(new Date(dateToEdit)));
        }
    }

    // Нажатие кнопки у одного из графиков. Показываем список действий с графиком.
    public final void toggleDayoff(final Date day, Master master) {

        // No master, no menu: both requests need the master.
        if (master == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(day);

        // Both requests and the dialog use the start-of-day key, so the pressed cell's time of day
        // does not matter.
        calendar = AppUtils.startOfDay(calendar);

        final Date key = calendar.getTime();

        final DayEditState state = new DayEditState();
        state.date = key;
        state.master = master;
        // java.util.Calendar numbers the days from 1 for Sunday to 7 for Saturday;
        // showOptionsDialog uses this number to look up the master's weekly work slots.
        state.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Hidden by the callback that completes the pair or by either failure.
        AppUtils.showProgress(false);

        // Загружаем назначенные слоты.
        SalonRepository.getInstance().loadScheduleForMaster(key, key, master.id, false, new Callback() {
            @Override
            public void success(Object data, Response response) {
                ArrayList<ScheduleSlots> slots = (ArrayList<ScheduleSlots>) data;

                state.slots = slots;

                // The dialog opens only once both fields are set; each callback checks the other's
                // field, so arrival order does not matter.
                if (state.slots != null && state.dayoffs != null) {
                    showOptionsDialog(FlexScheduleController.this, state);

                    AppUtils.hideProgress(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed slot request leaves the slots unset, so the dialog never opens for this
                // press.
                AppUtils.hideProgress(false);
            }
        });

        // Days off for the same single day, with the key formatted as a server date for both
        // bounds.
        SalonRepository.getInstance().getHolidaysForMaster(master, AppUtils.formatServerDate(key), AppUtils.formatServerDate(key), new Callback() {
            @Override
            public void success(Object data, Response response) {

                Dayoffs dayoffs = (Dayoffs) data;

                state.dayoffs = dayoffs;

                if (state.slots != null && state.dayoffs != null) {
                    showOptionsDialog(FlexScheduleController.this, state);

                    AppUtils.hideProgress(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Same for a failed day-off request: the days off stay unset and no dialog is
                // shown.
                AppUtils.hideProgress(false);
            }
        });
    }

    /**
     * Expects both state.slots and state.dayoffs to be set and the master's weekly work slots to
     * return an entry for the weekday, since both are dereferenced.
     */
    public static void showOptionsDialog(final FlexScheduleController controller, final DayEditState state) {

        // A weekday counts as working when its first weekly work slot has a non-zero end. This
        // lookup runs before the fragment check, even when no dialog will follow.
        boolean workDay = state.master.workSlots.getFirstForDay(state.dayOfWeek).end != 0;

        // The fragment may have been detached while the two requests were in flight.
        if (controller.fragment.isAdded() && controller.fragment.getActivity() != null) {

            final boolean isHoliday = state.dayoffs.isDayoff(state.date);

            final AlertDialog.Builder builder = new AlertDialog.Builder(controller.fragment.getContext(), R.style.Theme_AppCompat_Light_Dialog);

            // Пункты меню диалога.
            final ArrayList<MenuItem2> list = new ArrayList<>();

            // Если день назначенный, то можно его снимать.
            if (workDay || (state.slots != null && !state.slots.isEmpty() && !state.slots.get(0).isEmpty())) {

                // The day-off toggle appears only on working weekdays or on days with non-empty
                // assigned slots; its label and its DayOffUpdater depend on whether the day is
                // already a day off.
                list.add(new MenuItem2(controller.fragment.getString(isHoliday ? R.string.clear_dayoff : R.string.set_dayoff), new DayOffUpdater(controller, state, isHoliday)));
            }

            // Вход в экран корректировки графика на выбранную дату.
            list.add(new MenuItem2(controller.fragment.getString(R.string.adjust_schedule), new FlexScheduleLauncher(controller, state)));

            list.add(new MenuItem2(controller.fragment.getString(R.string.available_time), new SlotsLoader(controller, state)));

            // Titles are copied in list order, so index i of the array names item i of the list
            // passed to DialogChoiceListener.
            int i = 0;

            // Наименования.
            String[] titles = new String[list.size()];

            for (MenuItem2 item : list) {
                titles[i++] = item.title;
            }

            builder.setTitle(AppUtils.formatDayTitle(state.date));

            builder.setItems(titles, new DialogChoiceListener(list));

            builder.show();
        }
    }
}
