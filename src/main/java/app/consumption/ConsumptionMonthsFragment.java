/*
 * Shows expenses month by month in a swipeable pager, with a horizontal month picker kept in step
 * with it. The adapter builds one DayConsumptionFragment per page and passes it, as date_millis,
 * today's date shifted by the page's month offset and moved to the start of the day. Picking a
 * date stores it in selectedDate, clears pickerFollowsPager and scrolls the pager to that month.
 * The page listener copies the pager's month into the picker only while the flag is set, and sets
 * it again when scrolling settles. The add action opens the add screen for selectedDate.
 */
package app.consumption;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ui.BindingHolder;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;
import app.util2.AppUtils;

import ui.BindingFragment;

import ru.dalvetix.R;
import ru.dalvetix.view.FontedTextView;
import ru.dalvetix.view.HorizontalMonthDatePicker;
import androidx.fragment.app.FragmentStatePagerAdapter;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;

public class ConsumptionMonthsFragment extends BindingFragment<ConsumptionMonthsFragment.ConsumptionHolder> implements CalendarView.OnDateChangeListener {

    /**
     * Start of today as computed by AppUtils.startOfDay; only onSelectedDayChange changes it, and
     * the add action passes it as the new expense's date.
     */
    public Date selectedDate = AppUtils.startOfDay(Calendar.getInstance()).getTime();
    /**
     * True while swipes should move the picker. A date pick clears it so that the pages passed
     * during the scroll don't overwrite the picked month, and the pager going idle sets it again.
     */
    public boolean pickerFollowsPager = true;

    // Page 500 shows the current month; every other page is offset from it by (position - 500) months.
    public final class MonthPagerAdapter extends FragmentStatePagerAdapter {
        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Positions 0 to 999 give offsets from -500 to +499 months around the start page 500.
            return 1000;
        }

        @Override
        public final Fragment getItem(int position) {
            Calendar instance = Calendar.getInstance();
            // add() carries over into the year, so position 503 is
            // three months ahead even across December.
            instance.add(Calendar.MONTH, position - 500);
            Fragment fragment = new DayConsumptionFragment();
            Bundle bundle = new Bundle();
            // The page keeps today's day of month; Calendar.add clamps it, so on the 31st an
            // offset of one month lands on the last day of a 30-day month.
            AppUtils.startOfDay(instance);
            bundle.putLong("date_millis", instance.getTimeInMillis());
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }
        // The clickable link view is installed only when isNotGerman() is true; custom display is
        // enabled further down in both cases.
        if (DateRangeStore.instance.isNotGerman()) {
            FontedTextView fontedTextView = new FontedTextView(getActivity());
            SpannableString spannableString = new SpannableString(getString(R.string.profile_pro_version));
            // One span covers the whole label and opens the pro-version screen.
            // LinkMovementMethod, set below, is what lets the span receive taps.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AppUtils.openProVersionScreen(getActivity());
                }
            }, 0, spannableString.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spannableString.length(), 0);
            fontedTextView.setText(spannableString);
            fontedTextView.setMovementMethod(LinkMovementMethod.getInstance());
            fontedTextView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
            fontedTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            fontedTextView.setTextColor(getResources().getColor(R.color.main_green));
            // The size follows the user's font scale.
            fontedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            actionBar.setCustomView(fontedTextView);
        }
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public final void onDestroyView() {
        // Setting the adapter to null makes the pager destroy its current pages through the
        // adapter before the view goes away.
        this.binding.pager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add_consumption) {
            // runWithAccess runs the launch under the "expenses" key. The add screen gets no
            // existing expense (null) and the selected date in milliseconds.
            runWithAccess("expenses", () -> AddConsumptionActivity.start(this, null, selectedDate.getTime()), null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // MONTH is 0-based, as CalendarView reports it;
        // the time of day is cleared next.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Calendar startOfDay = AppUtils.startOfDay(calendar);
        this.selectedDate = startOfDay.getTime();
        // Cleared so that the animated scroll below does not push every month it passes into the
        // picker.
        this.pickerFollowsPager = false;
        ViewPager viewPager = this.binding.pager;
        Calendar now = Calendar.getInstance();
        int monthOffset;
        if (now != null) {
            // Counting months as year*12 + month lets the difference cross years. With the current
            // month March of year Y and a pick in November of Y-1: (12Y-12+10) - (12Y+2) = -4, so
            // the target is page 496.
            int currentMonths = (now.get(Calendar.YEAR) * 12) + now.get(Calendar.MONTH);
            int selectedYearMonths = (startOfDay.get(Calendar.YEAR) * 12);
            monthOffset = (startOfDay.get(Calendar.MONTH) + selectedYearMonths) - currentMonths;
        } else {
            monthOffset = 0;
        }
        if (viewPager.getCurrentItem() == monthOffset + 500) {
            // The pager does not move, so it never reports coming to rest.
            this.pickerFollowsPager = true;
        }
        // Smooth scroll; onPageScrollStateChanged sets the flag again when the pager goes idle.
        viewPager.setCurrentItem(monthOffset + 500, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getActivity().getActionBar().show();
        this.binding.pager.setAdapter(new MonthPagerAdapter(getChildFragmentManager()));
        // Opens on the current month without animation. This must follow setAdapter, or there
        // would be no pages to select.
        this.binding.pager.setCurrentItem(500, false);
        this.binding.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Past the halfway point of a swipe the next page's month is shown, so the
                // picker's month changes at an offset of 0.5.
                if (positionOffset > 0.5f) {
                    position++;
                }
                Calendar month = Calendar.getInstance();
                month.add(Calendar.MONTH, position - 500);
                // Fades the month label out towards the middle of a swipe and back in at its end.
                float alpha = Math.abs(Math.abs(positionOffset) - 0.5f) * 2.0f;
                ConsumptionMonthsFragment.this.binding.datePicker.setTextAlpha(alpha);
                if (ConsumptionMonthsFragment.this.pickerFollowsPager) {
                    ConsumptionMonthsFragment.this.binding.datePicker.setDate(month.getTime());
                }
            }

            @Override
            public final void onPageSelected(int position) {
                if (ConsumptionMonthsFragment.this.pickerFollowsPager) {
                    Calendar month = Calendar.getInstance();
                    month.add(Calendar.MONTH, position - 500);
                    ConsumptionMonthsFragment.this.binding.datePicker.setDate(month.getTime());
                }
                // Restores full opacity in case the swipe ended partway through the fade.
                ConsumptionMonthsFragment.this.binding.datePicker.setTextAlpha(1.0f);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // Once the pager settles, swipes drive the picker again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ConsumptionMonthsFragment.this.pickerFollowsPager = true;
                }
            }
        });
    }

    @Override
    public final void bindViews(View view) {
        // Picks in the picker arrive in onSelectedDayChange. setHasOptionsMenu makes
        // onCreateOptionsMenu run, which adds the add-expense item.
        this.binding.datePicker.setOnDateChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.consumption_menu, menu);
    }

    @Override
    public final void onDetach() {
        // Turns off the custom-view display that onAttach enabled. When there is no action bar,
        // nothing is changed.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
        super.onDetach();
    }

    @Override
    public final BindingHolder createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflates with the activity's inflater rather than the one given, and does not attach the
        // view to the container.
        return new ConsumptionHolder(getActivity().getLayoutInflater().inflate(R.layout.fragment_consumption, viewGroup, false));
    }

    public final class ConsumptionHolder extends BindingHolder {
        public HorizontalMonthDatePicker datePicker;
        public ViewPager pager;

        public ConsumptionHolder(View view) {
            super(view);
            this.datePicker = (HorizontalMonthDatePicker) view.findViewById(R.id.date_picker);
            this.pager = (ViewPager) view.findViewById(R.id.pager);
        }
    }
}
