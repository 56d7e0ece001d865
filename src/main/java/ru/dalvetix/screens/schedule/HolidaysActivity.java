/*
 * Switches one screen between two fragments that share a container, the day-offs view
 * (HolidaysFragment) and the flexible schedule (FlexScheduleFragment), using two segment buttons.
 * A switch hides one fragment and shows the other. On a fresh start onCreate creates both
 * fragments and adds them under fixed tags; after recreation it finds them again by those tags. In
 * both cases it starts on the holidays view. currentFragment records which fragment is visible,
 * and tap handling and button highlighting depend on it.
 */
package ru.dalvetix.screens.schedule;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.calendar2.DayoffsCallback;
import app.calendarsync.FlexScheduleFragment;
import app.calendarsync.HolidaysFragment;
import app.calendarsync.ScheduleCache;
import app.screens.BaseFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.fragment.app.FragmentTransaction;

public class HolidaysActivity extends BaseScreenActivity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Always one of the two fragments, set by showHolidays or by the switch to the schedule view.
     * The click listener reads it to decide which way to switch.
     */
    public BaseFragment currentFragment;
    public FlexScheduleFragment flexScheduleFragment;
    public DayoffsCallback dataHolder;
    public HolidaysFragment holidaysFragment;
    public TextView dayOffsButton;
    public TextView scheduleButton;
    public ScheduleCache helper;

    /**
     * Hides the schedule, shows holidays and updates the title and currentFragment. Both fragments
     * must already be set, either added or found by tag, before this is called.
     */
    public final void showHolidays() {
        this.setActionBarTitle(this.getString(R.string.schedule_menu_holidays));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this.flexScheduleFragment);
        fragmentTransaction.show(this.holidaysFragment);
        fragmentTransaction.commit();
        this.currentFragment = this.holidaysFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initAnalytics();
        this.helper = new ScheduleCache();

        this.setContentView(R.layout.activity_schedule);
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.activity_schedule_container);
        this.dayOffsButton = (TextView) this.findViewById(R.id.btn_segment_dayoffs);
        this.scheduleButton = (TextView) this.findViewById(R.id.btn_segment_schedule);

        // The activity closes right away when there is no current master, before any fragment is
        // created or added.
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            this.finish();
            return;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After recreation the fragment manager has already restored both fragments, so they are
        // found by the tags used when adding them instead of being added twice.
        if (savedInstanceState != null) {
            this.holidaysFragment = (HolidaysFragment) fragmentManager.findFragmentByTag("FRAGMENT_HOLIDAYS");
            this.flexScheduleFragment = (FlexScheduleFragment) fragmentManager.findFragmentByTag("FRAGMENT_FLEX_SCHEDULE");
            this.showHolidays();
        }
        if (savedInstanceState == null) {
            this.holidaysFragment = new HolidaysFragment();
            this.flexScheduleFragment = new FlexScheduleFragment();
        }
        if (savedInstanceState == null) {
            // Both fragments are added to the same container and then one is hidden, so switching
            // never recreates them.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.activity_schedule_container, this.flexScheduleFragment, "FRAGMENT_FLEX_SCHEDULE");
            fragmentTransaction.add(R.id.activity_schedule_container, this.holidaysFragment, "FRAGMENT_HOLIDAYS");
            fragmentTransaction.commit();
            this.showHolidays();
        }
        // Holidays are always shown first, so the day-offs segment starts selected.
        this.dayOffsButton.setSelected(true);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the segment that is already active does nothing. After recreation
                // holidays are shown again, so currentFragment matches the selected button.
                if (view == dayOffsButton && currentFragment instanceof HolidaysFragment || view == scheduleButton && currentFragment instanceof FlexScheduleFragment) {
                    return;
                }
                // Switching to the schedule updates the title, swaps visibility, updates
                // currentFragment and refreshes the schedule cells. It also moves the selected
                // state to the schedule button.
                if (HolidaysActivity.this.currentFragment instanceof HolidaysFragment) {
                    HolidaysActivity.this.setActionBarTitle(HolidaysActivity.this.getString(R.string.schedule_menu_schedule));

                    FragmentManager fragmentManager = HolidaysActivity.this.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(HolidaysActivity.this.holidaysFragment);
                    transaction.show(HolidaysActivity.this.flexScheduleFragment);
                    transaction.commit();
                    FlexScheduleFragment flexFragment = HolidaysActivity.this.flexScheduleFragment;
                    HolidaysActivity.this.currentFragment = flexFragment;
                    flexFragment.refreshCells();

                    HolidaysActivity.this.scheduleButton.setSelected(true);
                    HolidaysActivity.this.dayOffsButton.setSelected(false);
                } else {
                    HolidaysActivity.this.showHolidays();
                    HolidaysActivity.this.scheduleButton.setSelected(false);
                    HolidaysActivity.this.dayOffsButton.setSelected(true);
                }
            }

        };
        // Both segments share one listener, which toggles between the two views based on
        // currentFragment.
        this.dayOffsButton.setOnClickListener(onClickListener);
        this.scheduleButton.setOnClickListener(onClickListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
