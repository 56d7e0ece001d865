/*
 * Hosts four calendar child views (a today list, a day pager, a week view and a month view) in one
 * container and switches among them with a row of segment buttons. Children are created when first
 * needed and added hidden. After that they are only shown and hidden, with currentFragment
 * tracking the visible one and the static segmentMode remembering the choice across instances.
 * Switching also toggles EventWriter's write permission, which is off only in month mode and is
 * turned back on when the fragment detaches. A local "evtdchngd" broadcast, received only between
 * onResume and onPause, stores a new date in GlobalData and jumps to the day view. The screen also
 * shows an onboarding course banner that can be dismissed until the next day.
 */
package app.screens;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import ui.BindingHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.OnboardingStageCallback;
import app.api.callbacks.SalonRepository;
import app.calendar2.EventWriter;
import app.calendarsync2.GoogleCalendarSync;
import app.connection.ConnectivityAwareActivity;
import app.handlers.CourseCallback;
import app.handlers.CourseManager;
import app.rx.Consumer;
import app.util2.AppUtils;
import enums.ActionResolver;
import fonts.AppTypefaces;
import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import trust.ApiProvider;
import ui.BindingFragment;

public class CalendarFragment2 extends BindingFragment<CalendarFragment2.CalendarViewHolder> implements View.OnClickListener {

    /**
     * Child fragment manager assigned in bindViews; every switching method and onViewCreated use
     * it, so none of them may run before bindViews.
     */
    public FragmentManager fragmentManager;
    // 1 = today list, 2 = day, 3 = week, 4 = month, 5 = nothing selected yet
    public static int segmentMode = 2;
    public CalendarFragment4 listFragment;
    public CalendarFragment dayFragment;
    public WeekCalendarFragment weekFragment;
    public CalendarFragment3 monthFragment;
    /**
     * The child shown right now; each switch hides it first so only one child is visible, and it
     * is null until the first switch.
     */
    public ConnectivityAwareActivity currentFragment;

    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so dates are
     * only received while the screen is resumed.
     */
    public BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("evtdchngd")) {

                // Ignores the broadcast while segmentMode is 5, or any other value outside 1 to 4,
                // which is the case before bindViews has picked a segment.
                if (segmentMode != 2 && segmentMode != 1 && segmentMode != 3 && segmentMode != 4) {
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                // Missing extras fall back to today's fields, so an intent carrying only day 15
                // means the 15th of the current month and year; month is zero-based as in
                // Calendar.
                int day = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                int month = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
                int year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
                Calendar cal = Calendar.getInstance();
                // Only the date fields are set, so cal keeps the current time of day.
                cal.set(year, month, day);
                // This shared selected date is what showDayView reads to scroll the day pager.
                GlobalData.getInstance().setCalendar(cal);

                // Switching commits fragment transactions, so it is skipped when the host activity
                // is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    showDayView();
                }

            }
        }
    };

    /**
     * Makes the day child visible from any mode and creates it on first use. It sets segmentMode
     * to 2 and makes the day button the only selected one. A day pager that already existed is
     * scrolled to GlobalData's selected date.
     */
    public void showDayView() {
        EventWriter.instance.setWriteAllowed(true);
        if (currentFragment != null) {
            fragmentManager.beginTransaction().hide(currentFragment).commit();
        }
        // fragmentAdded stays true only when the day child existed before this call.
        boolean fragmentAdded = true;
        if (dayFragment == null) {
            fragmentAdded = false;
        }
        if (dayFragment == null) {
            dayFragment = new CalendarFragment();
            // A new child is added and hidden in one commit and then shown by the separate commit
            // below; commits run asynchronously and in order, so the show follows the add.
            fragmentManager.beginTransaction().add(R.id.fragments_container, dayFragment).hide(dayFragment).commit();
        }
        dayFragment.onClickListener = this.onClickListener;
        currentFragment = dayFragment;

        fragmentManager.beginTransaction().show(dayFragment).commit();

        segmentMode = 2;
        binding.todayButton.setSelected(false);
        binding.dayButton.setSelected(true);
        binding.weekButton.setSelected(false);
        binding.monthButton.setSelected(false);
        // A child created in this call has only been scheduled for adding, so the scroll is done
        // only for a child that already existed and has its pager built.
        if (fragmentAdded) {
            // scroll the day pager to the currently selected date
            CalendarFragment day = dayFragment;
            Calendar selected = GlobalData.getInstance().getCalendar();
            // Example: if daysBetween returns 3, the pager jumps to item 2503 without animation.
            int position = AppUtils.daysBetween(day.selectedDate, selected) + 2500;
            day.pager.setCurrentItem(position, false);
            day.pager.post(() -> {
            });
        }

        Objects.requireNonNull(Analytics.instance);
    }

    /**
     * Reports an analytics event for whichever of the four segment buttons was tapped. It then
     * passes every clicked view, including the banner and its close button, to onSegmentSelected.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.todayButton) {
            Analytics.AnalyticsEvent.ViewCalendarList.send();
        }
        if (v == binding.dayButton) {
            Analytics.AnalyticsEvent.ViewCalendarDay.send();
        }
        if (v == binding.weekButton) {
            Analytics.AnalyticsEvent.ViewCalendarWeek.send();
        }
        if (v == binding.monthButton) {
            Analytics.AnalyticsEvent.ViewCalendarMonth.send();
        }
        onSegmentSelected(v);
    }

    /**
     * Handles a tap on a segment button, on the course banner or on its close button, matched by
     * identity or id, and schedules a sync on every call. Button selection changes at once, but a
     * child is switched only when segmentMode differs from the button's mode, so tapping the
     * active segment switches nothing.
     */
    public void onSegmentSelected(View v) {
        GoogleCalendarSync.instance.scheduleSync();
        boolean fragmentAdded;
        if (v == binding.todayButton) {
            binding.todayButton.setSelected(true);
            binding.dayButton.setSelected(false);
            binding.weekButton.setSelected(false);
            binding.monthButton.setSelected(false);
            // Follows the same steps as showDayView with the list child and mode 1: hide the
            // current child, add the list child hidden if it is new, then show it.
            if (segmentMode != 1) {
                EventWriter.instance.setWriteAllowed(true);
                if (currentFragment != null) {
                    fragmentManager.beginTransaction().hide(currentFragment).commit();
                }
                AppUtils.startOfDay(Calendar.getInstance());
                fragmentAdded = true;
                if (listFragment == null) {
                    fragmentAdded = false;
                }
                if (listFragment == null) {
                    listFragment = new CalendarFragment4();
                    fragmentManager.beginTransaction().add(R.id.fragments_container, listFragment).hide(listFragment).commit();
                }
                listFragment.onClickListener = this.onClickListener;
                currentFragment = listFragment;
                fragmentManager.beginTransaction().show(listFragment).commit();
                segmentMode = 1;
                binding.todayButton.setSelected(true);
                binding.dayButton.setSelected(false);
                binding.weekButton.setSelected(false);
                binding.monthButton.setSelected(false);
                // Only a child that already existed gets onResume called directly to refresh it; a
                // new child goes through its own lifecycle once the add runs.
                if (fragmentAdded) {
                    currentFragment.onResume();
                }
                Objects.requireNonNull(Analytics.instance);

            }
        }
        if (v == binding.dayButton) {
            binding.todayButton.setSelected(false);
            binding.dayButton.setSelected(true);
            binding.weekButton.setSelected(false);
            binding.monthButton.setSelected(false);
            if (segmentMode != 2) {
                // Day mode goes through showDayView, which also scrolls the pager.
                showDayView();
            }
        }
        if (v == binding.weekButton) {
            binding.todayButton.setSelected(false);
            binding.dayButton.setSelected(false);
            binding.weekButton.setSelected(true);
            binding.monthButton.setSelected(false);
            if (segmentMode != 3) {
                EventWriter.instance.setWriteAllowed(true);
                if (currentFragment != null) {
                    fragmentManager.beginTransaction().hide(currentFragment).commit();
                }
                fragmentAdded = true;
                if (weekFragment == null) {
                    fragmentAdded = false;
                }
                if (weekFragment == null) {
                    weekFragment = new WeekCalendarFragment();
                    fragmentManager.beginTransaction().add(R.id.fragments_container, weekFragment).hide(weekFragment).commit();
                }
                weekFragment.onClickListener = this.onClickListener;
                currentFragment = weekFragment;

                fragmentManager.beginTransaction().show(weekFragment).commit();

                segmentMode = 3;

                if (fragmentAdded) {
                    currentFragment.onResume();
                }

                Objects.requireNonNull(Analytics.instance);
            }
        }
        if (v == binding.monthButton) {
            binding.todayButton.setSelected(false);
            binding.dayButton.setSelected(false);
            binding.weekButton.setSelected(false);
            binding.monthButton.setSelected(true);
            if (segmentMode != 4) {
                // Month mode is the only one that turns EventWriter writing off; the other modes
                // and onDetach turn it back on.
                EventWriter.instance.setWriteAllowed(false);
                if (currentFragment != null) {
                    fragmentManager.beginTransaction().hide(currentFragment).commit();
                }
                fragmentAdded = true;
                if (monthFragment == null) {
                    fragmentAdded = false;
                }
                if (monthFragment == null) {
                    monthFragment = new CalendarFragment3();
                    fragmentManager.beginTransaction().add(R.id.fragments_container, monthFragment).hide(monthFragment).commit();
                }
                currentFragment = monthFragment;
                // Arguments are set only on a child created in this call, whose scheduled add has
                // not run yet.
                if (!fragmentAdded) {
                    Bundle args = new Bundle();
                    args.putBoolean("disable_past", false);
                    monthFragment.setArguments(args);
                }
                monthFragment.onClickListener = this.onClickListener;
                fragmentManager.beginTransaction().show(monthFragment).commit();
                segmentMode = 4;
                if (fragmentAdded) {
                    currentFragment.onResume();
                }
                Objects.requireNonNull(Analytics.instance);
            }
        }
        // The banner view has the id onboarding_course, so a tap on it opens the course.
        if (v.getId() == R.id.onboarding_course) {
            CourseManager.INSTANCE.openCourse(this);
        }
        // Closing stores today's start of day in milliseconds under the prefixed key. onResume
        // compares that value with the current start of day, so the banner stays hidden until the
        // date changes. Example: a close at 15:00 stores that day's 00:00, which no longer matches
        // on the next day.
        if (v.getId() == R.id.close) {
            CourseManager courseManager = CourseManager.INSTANCE;
            Calendar closedDay = AppUtils.startOfDay(Calendar.getInstance());
            courseManager.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                    .putLong(CourseManager.prefKey("CourseManager.KEY_CLOSED_FOR_DAY"), closedDay.getTimeInMillis())
                    .apply();
            binding.courseBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates fragment_calendar without attaching it to container; the holder then looks up the
     * segment buttons and the banner.
     */
    @Override
    public BindingHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        return new CalendarViewHolder(inflater.inflate(R.layout.fragment_calendar, container, false));
    }

    /**
     * Removes every item already in the menu, including items added before this call, so the
     * screen shows no options.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Wires all six views to onClick and takes the child fragment manager. It then restores the
     * segment from the static segmentMode through ActionResolver.
     */
    @Override
    public void bindViews(View view) {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.show();

        binding.todayButton.setOnClickListener(this);
        binding.dayButton.setOnClickListener(this);
        binding.weekButton.setOnClickListener(this);
        binding.monthButton.setOnClickListener(this);
        binding.courseBanner.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
        fragmentManager = getChildFragmentManager();

        // segmentMode is set to 5 before each call so the "segmentMode != n" guard in
        // onSegmentSelected passes and a child is really shown, even when the stored mode already
        // equals the chosen one. Any other result from resolveSegment leaves the mode unchanged
        // and shows nothing.
        switch (ActionResolver.resolveSegment(segmentMode)) {
            case 0:
                segmentMode = 5;
                onSegmentSelected(binding.todayButton);
                return;
            case 1:
                segmentMode = 5;
                onSegmentSelected(binding.dayButton);
                return;
            case 2:
                segmentMode = 5;
                onSegmentSelected(binding.weekButton);
                return;
            case 3:
                segmentMode = 5;
                onSegmentSelected(binding.monthButton);
                return;
            default:
                return;
        }
    }

    /**
     * Hides the action bar's new_session_button when every view on the path exists. It also turns
     * EventWriter writing back on in case month mode left it off.
     */
    @Override
    public void onDetach() {
        if (getActivity() != null &&
                getActivity().getActionBar() != null &&
                getActivity().getActionBar().getCustomView() != null &&
                getActivity().getActionBar()
                             .getCustomView()
                             .findViewById(R.id.new_session_button) != null) {

            getActivity().getActionBar()
                         .getCustomView()
                         .findViewById(R.id.new_session_button)
                         .setVisibility(View.GONE);
        }
        EventWriter.instance.setWriteAllowed(true);
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Children not created yet are added and hidden in one transaction, so later switches only
        // need show and hide. The one bindViews already added and showed is kept.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (listFragment == null) {
            listFragment = new CalendarFragment4();
            transaction.add(R.id.fragments_container, listFragment).hide(listFragment);
        }
        if (dayFragment == null) {
            dayFragment = new CalendarFragment();
            transaction.add(R.id.fragments_container, dayFragment).hide(dayFragment);
        }
        if (weekFragment == null) {
            weekFragment = new WeekCalendarFragment();
            transaction.add(R.id.fragments_container, weekFragment).hide(weekFragment);
        }
        if (monthFragment == null) {
            monthFragment = new CalendarFragment3();
            transaction.add(R.id.fragments_container, monthFragment).hide(monthFragment);
        }
        transaction.commit();

    }

    /**
     * Schedules a sync, starts listening for the date broadcast and decides whether the course
     * banner is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        GoogleCalendarSync.instance.scheduleSync();

        IntentFilter intentFilter = new IntentFilter("evtdchngd");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dateChangeReceiver, intentFilter);

        // The course state is checked only when the banner was not closed today; otherwise the
        // banner is hidden at once.
        if (CourseManager.INSTANCE.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getLong(CourseManager.prefKey("CourseManager.KEY_CLOSED_FOR_DAY"), 0L)
                != AppUtils.startOfDay(Calendar.getInstance()).getTimeInMillis()) {
            CourseManager courseManager = CourseManager.INSTANCE;
            // Hides the banner when the course has ended and shows it otherwise; a null value
            // counts as not ended.
            Consumer<Boolean> stageCallback = endCourse ->
                    binding.courseBanner.setVisibility(Boolean.TRUE.equals(endCourse) ? View.GONE : View.VISIBLE);
            SharedPreferences preferences = courseManager.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            Boolean courseEnded;
            if (preferences.getLong(CourseManager.prefKey("CourseManager.KEY_CLOSED_FOR_DAY"), 0L)
                    == AppUtils.startOfDay(Calendar.getInstance()).getTimeInMillis()) {
                courseEnded = Boolean.TRUE;
            } else {
                // Without a stored stage, the answer comes from the server. The settings response
                // goes to OnboardingStageCallback, which wraps a CourseCallback holding
                // stageCallback, and the method returns so the banner is not set here.
                if (!preferences.contains(CourseManager.prefKey("CourseManager.KEY_CURRENT_STAGE"))) {
                    // the current stage is not stored yet, ask the server for it
                    SalonRepository repository = SalonRepository.getInstance();
                    CourseCallback courseCallback = new CourseCallback(courseManager, stageCallback);
                    SalonsAPI api = ApiProvider.getApi();
                    OnboardingStageCallback settingsCallback = new OnboardingStageCallback(courseCallback);
                    api.getMasterCustomSettings(repository.getSessionKey(), settingsCallback);
                    return;
                }
                // With a stored stage the decision is made synchronously from the current stage.
                courseEnded = courseManager.getCurrentStage().endCourse;
            }
            stageCallback.call(courseEnded);
        } else {
            binding.courseBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateChangeReceiver);
    }

    /**
     * Holds the layout's four segment buttons, the course banner and its close button, each found
     * once by id when the holder is created.
     */
    public final class CalendarViewHolder extends BindingHolder {

        public Button todayButton;
        public Button dayButton;
        public Button weekButton;
        public Button monthButton;


        public View courseBanner;
        public View closeButton;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            this.todayButton = (Button) itemView.findViewById(R.id.btn_segment_today);
            this.dayButton = (Button) itemView.findViewById(R.id.btn_segment_day);
            this.weekButton = (Button) itemView.findViewById(R.id.btn_segment_week);
            this.monthButton = (Button) itemView.findViewById(R.id.btn_segment_month);

            courseBanner = itemView.findViewById(R.id.onboarding_course);
            ((TextView) courseBanner.findViewById(R.id.onboarding_course_text)).setTypeface(AppTypefaces.gilroyMedium);
            closeButton = itemView.findViewById(R.id.close);
        }
    }
}
