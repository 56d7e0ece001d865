/*
 * Lets the user pick a quarter-hour time slot for one day and returns it to the caller as an
 * activity result. onCreate reads the start time, duration, ids and date from the launching intent
 * and sets a title for a start or an end choice. When online it asks SalonRepository for free
 * slots through MastersCallback or SlotsCallback; when offline it fills availableSlots itself from
 * the start time to midnight. loadSlotAdapters turns availableSlots (quarter-hour indices) into
 * two adapters: every end time after startTime, and the free times. The action-bar labels switch
 * the list between the two, and a chosen slot comes back through onTimeSelected, which sets the
 * result and finishes.
 */
package ru.dalvetix.screens.timechoosermaster;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.TimeSlotAdapter2;
import app.connection.ConnectionManager;
import app.api.callbacks.SalonRepository;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.TimeChooseActivity;

import timechoose.MastersCallback;
import timechoose.SlotsCallback;

public class TimeChooseMasterActivity extends BaseScreenActivity implements TimeSlotAdapter2.SlotClickListener, View.OnClickListener {
    public static final int INITIAL_VALUE = 0;
    public HeaderListView headerList;
    public TimeSlotAdapter2 freeSlotsAdapter;
    public TimeSlotAdapter2 allSlotsAdapter;
    /**
     * When true the list shows allSlotsAdapter with the free-slots label; it starts false, so the
     * free slots are listed first.
     */
    public boolean showFreeOnly = false;
    public TextView allSlotsLabel;
    public TextView freeSlotsLabel;

    /**
     * Start of the range in hours, where 9.5 is 9:30. Slots before it are left out of both lists.
     */
    public float startTime;

    /**
     * Quarter-hour slot indices, where index 38 is 9:30. When offline they are built in onCreate;
     * if the list is still null, loadSlotAdapters shows the no-internet alert instead.
     */
    public ArrayList<Integer> availableSlots;
    public Date date;
    public int contactId;
    public int eventId;

    public float duration;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_choose);
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            ViewGroup actionBar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_action_slots_toggle, null);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            actionBar.setLayoutParams(lp);
            bar.setCustomView(actionBar);
            bar.setDisplayShowCustomEnabled(true);

            allSlotsLabel = (TextView) actionBar.findViewById(R.id.show_all_slots);
            freeSlotsLabel = (TextView) actionBar.findViewById(R.id.show_free_slots);
            freeSlotsLabel.setVisibility(View.GONE);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFreeSlots();
                }
            };

            freeSlotsLabel.setOnClickListener(listener);
            allSlotsLabel.setOnClickListener(listener);
        }
        headerList = (HeaderListView) findViewById(R.id.choose_time_list);
        headerList.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        float dividerHeightPt = getResources().getDimension(R.dimen.time_choose_list_divider);
        headerList.getListView().setDividerHeight(AppUtils.toPixels(dividerHeightPt, this));

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to load, so the screen closes at once, and analytics are
        // still initialised before the early return.
        if (extras == null) {
            finish();
            initAnalytics();
            return;
        }

        // Missing extras fall back to 0 hours and to -1 for both ids, and date stays null.
        startTime = extras.getFloat("start_time", INITIAL_VALUE);
        duration = extras.getFloat("duration", INITIAL_VALUE);
        contactId = extras.getInt("contact_id", -1);
        eventId = extras.getInt("event_id", -1);
        date = (Date) extras.getSerializable("date");
        SpannableString title;
        // A start choice depends only on the choose_start extra, which launch never sets, so a
        // screen opened by launch offers end times. time_choose_type only selects the non-working
        // wording.
        if (isChooseStart()) {
            if (!extras.containsKey("time_choose_type"))
                title = new SpannableString(getResources().getString(R.string.time_choose_start));
            else title = new SpannableString(getResources().getString(R.string.time_choose_start_non_working));
        } else {
            title = new SpannableString(getResources().getString(R.string.time_choose_end));
        }

        title.setSpan(new ActivityLinkSpan(this), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bar != null) bar.setTitle(title);

        if (ConnectionManager.instance.isOnline()) {

            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

            // A start choice asks for slots that fit duration, with the same date passed as both
            // range ends. An end choice asks for the free slots of that date.
            if (isChooseStart()) {
                SalonRepository.getInstance().getFreeSlotsByDuration(contactId, eventId, date, date, duration, new MastersCallback(this));
            } else SalonRepository.getInstance().getFreeSlots(contactId, eventId, date, new SlotsCallback(this));
        } else {
            // Offline, every slot from startTime to midnight counts as free. For example,
            // startTime 22.0 gives indices 88 to 95, because toSlotIndex(24) is 96 and is
            // excluded.
            availableSlots = new ArrayList<Integer>();
            for (int i = toSlotIndex(startTime); i < toSlotIndex(24); i++) {
                headerList.setAdapter(freeSlotsAdapter);
                availableSlots.add(i);
            }
            // The adapters are built first because freeSlotsAdapter stays null until
            // loadSlotAdapters runs.
            loadSlotAdapters();
            headerList.setAdapter(freeSlotsAdapter);
        }

        initAnalytics();
    }

    /**
     * Opens this screen from a fragment with request code 7, so the result reaches that fragment's
     * onActivityResult. No choose_start extra is added, so the screen offers end times.
     */
    public static void launch(Fragment fragment, int eventId, int contactId, float startTime, float duration, Date chosenDate) {
        Intent intent = new Intent(fragment.getActivity(), TimeChooseMasterActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("duration", duration);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("event_id", eventId);
        intent.putExtra("date", chosenDate);
        intent.putExtra("cut_overlapping_slots", true);
        fragment.startActivityForResult(intent, 7);
    }

    public final void loadSlotAdapters() {

        if (availableSlots == null) {
            AppUtils.showAlert(this, getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_no_internet));
            return;
        }

        // Holds every end time after startTime up to 24.0 inclusive. For example, startTime 9.0
        // gives index 36 and the times 9.25, 9.5 ... 24.0, which is 60 entries.
        ArrayList<Float> allSlots = new ArrayList<Float>();
        int startIndex = toSlotIndex(startTime);
        for (int i = startIndex + 1; i <= toSlotIndex(24.0F); i++)
            allSlots.add(i * 0.25F);

        allSlotsAdapter = new TimeSlotAdapter2(this);
        allSlotsAdapter.mode = TimeChooseActivity.TimeChooseType.EndSlot;
        allSlotsAdapter.listener = this;
        allSlotsAdapter.setSlots(allSlots);

        ArrayList<Float> freeSlotsSet = new ArrayList<Float>();
        freeSlotsAdapter = new TimeSlotAdapter2(this);
        freeSlotsAdapter.mode = TimeChooseActivity.TimeChooseType.EndSlot;
        freeSlotsAdapter.listener = this;
        // For an end choice, each free slot at or after startTime adds its end time, which is the
        // slot start plus a quarter; earlier slots fail the inner check and are skipped. With
        // startTime 10.0 and slots 39, 40 and 41, the list becomes 10.25 and 10.5.
        if (!isChooseStart()) {
            float lastTime = availableSlots.size() > 0 ? availableSlots.get(availableSlots.size() - 1) * 0.25F : 0;
            for (Integer slot : availableSlots) {
                float time = slot * 0.25F;
                if (time != startTime && !(time >= startTime)) {
                    if (!(time > startTime))
                        continue;
                    if (freeSlotsSet.size() == 0 || Math.abs(freeSlotsSet.get(freeSlotsSet.size() - 1) - time) > 0.01F)
                        break;
                }
                freeSlotsSet.add(time + 0.25F);
            }
        } else {
            // For a start choice, each free slot is offered by its own start time, in the order
            // availableSlots holds them.
            for (Integer slot : availableSlots) {
                freeSlotsSet.add(slot * 0.25F);
            }
        }
        freeSlotsAdapter.setSlots(freeSlotsSet);
    }

    /**
     * Linear search that returns the position of slot in availableSlots, or -1 if it is absent;
     * availableSlots must not be null.
     */
    public final int indexOfSlot(int slot) {
        for (int i = 0; i < availableSlots.size(); i++) {
            int ee = availableSlots.get(i);
            if (ee == slot) return i;
        }
        return -1;
    }

    public final boolean isChooseStart() {
        return getIntent().hasExtra("choose_start");
    }

    // converts hours into an index of quarter-hour slots
    public final int toSlotIndex(float time) {
        // The cast truncates, so 9.6 hours gives 38.4 and then index 38, which is 9:30.
        return (int) (time / 0.25F);
    }

    @Override
    public final void onTimeSelected(float time) {
        Intent data = new Intent();
        data.putExtra("time", time);
        if (time < 0) data.putExtra("day_off", true);
        data.putExtra("type_end", TimeChooseActivity.TimeChooseType.EndSlot);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_button_cancel) {
            finish();
        }
    }

    /**
     * The visible label is the one that switches the view. While free slots are listed the
     * all-slots label shows; after a toggle the all-slots adapter is listed and the free-slots
     * label shows.
     */
    public final void toggleFreeSlots() {
        showFreeOnly = !showFreeOnly;
        allSlotsLabel.setVisibility(!showFreeOnly ? View.VISIBLE : View.GONE);
        freeSlotsLabel.setVisibility(showFreeOnly ? View.VISIBLE : View.GONE);
        (showFreeOnly ? headerList : headerList).setAdapter(showFreeOnly ? allSlotsAdapter : freeSlotsAdapter);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
