package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import app.adapters.OperationTimeAdapter;
import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

/**
 * Working hours of the master whose calendar is shown (the signed-in master or the selected
 * employee): one row per week day with opening, closing and fixed times and the break. A row's
 * control opens TimeChooseActivity with the week day number as request code; the chosen time is
 * written into the day and saved to the server. The public work slots (the fixed times of online
 * booking) are loaded first, so the fixed-time chooser shows them.
 */
public class OperationTimeChooseActivity extends BaseScreenActivity {
    public Master master;
    public ListView slotList;
    public MasterSlotsLoader loader;

    /** Loads the master's public work slots; OperationTimeSlotsCallback stores them and redraws. */
    public static final class MasterSlotsLoader {
        public final OperationTimeChooseActivity activity;
        public final Master master;

        public MasterSlotsLoader(OperationTimeChooseActivity activity, Master master) {
            this.activity = activity;
            this.master = master;
        }

        public void load() {
            SalonRepository.getInstance().getFixedSlots(master, new OperationTimeSlotsCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        master = GlobalData.getInstance().resolveCurrentEmployee(false);
        if (master == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_operation_time_choose);
        setupActionBar();
        setActionBarTitle(getString(R.string.profile_operation_time));
        initAnalytics();
        slotList = findView(R.id.operation_time_list);
        showSlots();

        loader = new MasterSlotsLoader(this, master);
        if (ConnectionManager.instance.isOnline()) {
            loader.load();
        }
    }

    /** A new adapter on every redraw, so the list shows the master's current work slots. */
    public final void showSlots() {
        slotList.setAdapter(new OperationTimeAdapter(this, master.workSlots, 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED || data == null || data.getExtras() == null || master.workSlots == null) {
            return;
        }
        Bundle extras = data.getExtras();
        WorkSlots slots = master.workSlots;
        // The request code is the week day number of the edited row.
        WeekDay day = slots.getFirstForDay(requestCode);
        if (day == null) {
            return;
        }
        if (extras.getBoolean("day_off", false)) {
            day.start = 0;
            day.end = 0;
        } else {
            TimeChooseActivity.TimeChooseType type = TimeChooseActivity.TimeChooseType.values()[extras.getInt("type_end", 2)];
            float time = extras.getFloat("time", 0);
            switch (type.ordinal()) {
                case 0:
                    // Quarter-hour steps: 9.5 hours is slot 38. An unset end becomes 24:00, an end
                    // before the start moves up to it.
                    day.start = Math.round(time / 0.25f);
                    if (day.end == 0) {
                        day.end = 96;
                    } else if (day.end < day.start) {
                        day.end = day.start;
                    }
                    break;
                case 1:
                    // The end chooser is opened for the day's last interval (the one after a break).
                    new WorkSlots.BreakDetector(slots.getDayList(requestCode)).getLastInterval().end = Math.round(time / 0.25f);
                    break;
                case 2:
                    Serializable fixed = extras.getSerializable("fixed_time_result");
                    FixedSlots publicSlots = master.public_work_slots;
                    if (fixed instanceof ArrayList && publicSlots != null) {
                        publicSlots.setDaySlots(requestCode, (ArrayList) fixed);
                        SalonRepository.getInstance().saveFixedSlotsFor(master, publicSlots, redraw());
                    }
                    showSlots();
                    return;
                default:
                    break;
            }
        }
        master.workSlots = slots;
        master.save();
        showSlots();
        SalonRepository.getInstance().saveWorkSlotsFor(master, slots, redraw());
    }

    /** Redraws once the server has answered; the save callbacks store its answer in the master. */
    public final <T> Callback<T> redraw() {
        return new Callback<T>() {
            @Override
            public void success(T result, Response response) {
                if (!isFinishing()) {
                    showSlots();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
