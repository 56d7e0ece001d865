/*
 * Shows a horizontal pager in which each page covers three consecutive days, counted from today up
 * to the app-wide range end, and lets the user switch between two page sets with a toggle in the
 * action bar. onCreate wires the toggle, builds both adapters and scrolls the pager to the date
 * held in GlobalData. The toggle swaps adapters but keeps the page index, which works because both
 * adapters map index N to today plus 3*N days. Results go back through setResult: the save action
 * returns the daySlots map, and a result with request code 2 is turned into a date and a
 * quarter-hour time.
 */
package ru.dalvetix.screens.discount;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.client.threedays.ThreeDaysClientFragment;
import app.client.threedays.ThreeDaysClientFragment2;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.MonthActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

import app.slots.ThreeDaysFragment2;

import app.calendar2.SlotHelper;
import app.calendar2.MasterSlotsLoader;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ThreeDaysSelectionActivity extends BaseScreenActivity implements
        ThreeDaysFragment.ThreeDaysCallbacks, ThreeDaysFragment2.OnSlotSelectedListener {

    /**
     * Intent extra key used both for the incoming map and for the map returned on save; the
     * class-name prefix keeps it apart from other extras.
     */
    public static final String EXTRA_DAY_SLOTS_MAP_KEY
            = ThreeDaysSelectionActivity.class.getName()+".EXTRA_DAY_SLOTS_MAP";

    /**
     * Built in onCreate from the incoming extra, or empty when that extra is absent; handed back
     * under the same key by the save action.
     */
    public DaySlotMap daySlots;

    public AllSlotsPagerAdapter allSlotsAdapter;
    public FreeSlotsPagerAdapter freeSlotsAdapter;

    public SlotHelper slotHelper;
    public MasterSlotsLoader slotsRepository;

    public ViewPager viewPager;
    public TextView allSlotsToggle;
    public TextView freeSlotsToggle;

    /**
     * False means the pager shows allSlotsAdapter; kept in step with which toggle label is
     * visible.
     */
    public boolean showingFreeSlots = false;

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_days);
        initAnalytics();

        // The serialized extra comes back as a raw Map, hence the unchecked suppression, and is
        // wrapped; without the extra the activity starts with an empty map rather than null.
        daySlots = getIntent().hasExtra(EXTRA_DAY_SLOTS_MAP_KEY)
                ? new DaySlotMap((Map) getIntent()
                        .getSerializableExtra(EXTRA_DAY_SLOTS_MAP_KEY))
                : new DaySlotMap();

        ActionBar actionBar = getActionBar();
        // Without an action bar the toggle is never created, so both toggle fields stay null and
        // the pager stays on the all-slots adapter.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            ViewGroup actionView = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.view_action_slots_toggle, null);

            // Full action-bar height, only as wide as its content, pinned right and centred
            // vertically.
            actionView.setLayoutParams(new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            actionBar.setCustomView(actionView);
            actionBar.setDisplayShowCustomEnabled(true);

            allSlotsToggle = (TextView) actionView.findViewById(R.id.show_all_slots);
            freeSlotsToggle = (TextView) actionView.findViewById(R.id.show_free_slots);
            // Matches the initial showingFreeSlots=false state: only the all-slots label is shown.
            freeSlotsToggle.setVisibility(View.GONE);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // XOR with true flips the flag.
                    showingFreeSlots = true ^ showingFreeSlots;
                    allSlotsToggle.setVisibility(showingFreeSlots ? View.GONE : View.VISIBLE);
                    freeSlotsToggle.setVisibility(showingFreeSlots ? View.VISIBLE : View.GONE);

                    // Setting a new adapter resets the pager, so the index is read first and
                    // restored afterwards; the same three-day window stays in view because both
                    // adapters use the same paging.
                    int page = viewPager.getCurrentItem();
                    viewPager.setAdapter(showingFreeSlots ? freeSlotsAdapter : allSlotsAdapter);
                    viewPager.setCurrentItem(page);
                }
            };
            allSlotsToggle.setOnClickListener(listener);
            freeSlotsToggle.setOnClickListener(listener);
        }

        slotHelper = new SlotHelper(this);
        slotsRepository = new MasterSlotsLoader(this, 0);

        viewPager = (ViewPager) findViewById(R.id.container);
        // The all-slots adapter gets the pager so scrollToDate can move it; the toggle listener
        // above reads these fields only when clicked, by which time they are set.
        allSlotsAdapter = new AllSlotsPagerAdapter(getSupportFragmentManager(), viewPager);
        freeSlotsAdapter = new FreeSlotsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(allSlotsAdapter);

        // Opens on the date stored in the shared GlobalData singleton.
        Date date = GlobalData.getInstance().getDate();
        allSlotsAdapter.scrollToDate(date);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_three_days_discount, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_month: {
                Intent intent = new Intent(ThreeDaysSelectionActivity.this, MonthActivity.class);
                // MonthActivity is started with zero ids and a quarter-hour duration; its answer
                // arrives in onActivityResult with request code 1.
                intent.putExtra("contact_id", 0);
                intent.putExtra("duration", 0.25F);
                intent.putExtra("event_id", 0);
                startActivityForResult(intent, 1);
                return true;
            }
            case R.id.action_save: {
                // Save hands daySlots back to the caller under the same extra key and closes the
                // screen.
                Intent result = new Intent();
                result.putExtra(EXTRA_DAY_SLOTS_MAP_KEY, daySlots);
                setResult(RESULT_OK, result);
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onAppointmentSelected(Date date, Integer durationArray) {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child leaves this screen unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == 1) { // from MonthActivity
            // On return from the month screen, the pager moves to whatever date GlobalData now
            // holds.
            Date targetDate = GlobalData.getInstance().getDate();
            allSlotsAdapter.scrollToDate(targetDate);
        }

        if (requestCode == 2) {

            Date d = GlobalData.getInstance().getDate();
            // Converts the returned hour value to whole quarter-hour steps, dropping any
            // remainder: 9.6 / 0.25 = 38.4, cast to 38, sent back as 38 * 0.25 = 9.5.
            int startTime = (int)(data.getFloatExtra("time",0) / 0.25F);

            Calendar cd = Calendar.getInstance();
            cd.setTime(d);
            // The shared calendar is set to the GlobalData date before the result is returned.
            GlobalData.getInstance().setCalendar(cd);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("date_result", d.getTime());
            resultIntent.putExtra("time", startTime * 0.25F);
            setResult(RESULT_OK, resultIntent);
            finish();

        }
    }

    @Override
    public final void onSlotSelected(Date d, MasterSlot slot) {

    }

    /**
     * Pages for the all-slots view: page N starts 3*N days after startDate.
     */
    public final class AllSlotsPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPager pager;
        /**
         * Set when the adapter is created, including the current time of day; every page start is
         * offset from it.
         */
        public Date startDate = new Date();
        /**
         * Page index that maps to startDate; it ends as 0, so page 0 begins today.
         */
        public int baseOffset;
        /**
         * Number of three-day pages up to the range end; integer division drops a trailing partial
         * window.
         */
        public int pageCount;

        public AllSlotsPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);

            this.pager = pager;

            Calendar startMonth = Calendar.getInstance();
            Calendar endMonth = Calendar.getInstance();
            endMonth.setTime(AppUtils.getRangeEnd());

            pageCount = AppUtils.daysBetween(startMonth, endMonth) / 3;
            baseOffset = Math.round(0.33333334f * pageCount);

            // pages are counted from today
            startMonth.setTime(new Date());
            pageCount = AppUtils.daysBetween(startMonth, endMonth) / 3;
            baseOffset = 0;
        }

        @Override
        public Fragment getItem(int position) {
            Calendar d = Calendar.getInstance();
            d.setTime(startDate);
            // Position 2 with baseOffset 0 adds 6 days, so that page starts at today plus 6.
            d.add(Calendar.DATE, (position - baseOffset) * 3);
            // This local shadows the field, and only the local goes to the fragment.
            Date startDate = d.getTime();

            Fragment fragment;
            fragment = new ThreeDaysClientFragment();
            Bundle b = new Bundle();
            // The fragment gets its window start as epoch millis, plus a zero shift and contact id
            // and a quarter-hour duration.
            b.putLong("start_date", startDate.getTime());
            b.putInt("shift", 0);
            b.putInt("contact_id", 0);
            b.putFloat("duration", 0.25F);
            fragment.setArguments(b);

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Inverse of getItem: adds the base offset in days, then integer-divides by 3. If
         * daysBetween gives 7, 7 / 3 = 2, and page 2 covers days 6 to 8. Java division truncates
         * toward zero, so -1 and -2 also give page 0; ViewPager clamps indices outside its range.
         */
        public void scrollToDate(Date date) {
            int diff = AppUtils.daysBetween(
                    AppUtils.toCalendar(startDate), AppUtils.toCalendar(date));

            diff = (baseOffset * 3) + diff;
            diff = diff / 3;

            pager.setCurrentItem(diff);
        }
    }

    /**
     * Same three-day paging from today as AllSlotsPagerAdapter, but each page is a
     * ThreeDaysClientFragment2; it holds no pager and has no scrollToDate.
     */
    public final class FreeSlotsPagerAdapter extends FragmentStatePagerAdapter {

        public Date startDate = new Date();
        public int baseOffset;
        public int pageCount;

        public FreeSlotsPagerAdapter(FragmentManager fm) {
            super(fm);

            Calendar startMonth = Calendar.getInstance();
            Calendar endMonth = Calendar.getInstance();
            startMonth.setTime(AppUtils.getRangeStart());
            endMonth.setTime(AppUtils.getRangeEnd());

            // Pages are counted from the current moment to the range end.
            startMonth.setTime(new Date());
            pageCount = AppUtils.daysBetween(startMonth, endMonth) / 3;
            baseOffset = 0;
        }

        @Override
        public Fragment getItem(int position) {
            Calendar d = Calendar.getInstance();
            d.setTime(startDate);
            d.add(Calendar.DATE, (position - baseOffset) * 3);
            Date startDate = d.getTime();

            // Same arguments as the all-slots pages, so toggling changes only the fragment class.
            Fragment fragment = new ThreeDaysClientFragment2();
            Bundle b = new Bundle();
            b.putLong("start_date", startDate.getTime());
            b.putInt("shift", 0);
            b.putInt("contact_id", 0);
            b.putFloat("duration", 0.25F);
            fragment.setArguments(b);

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
