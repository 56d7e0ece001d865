/*
 * Shows a profit report for one week, month or year, picked with three segment buttons and stepped
 * backwards or forwards with the previous and next buttons. Every tap goes through onClick, which
 * updates the selected segment id or the period offset and then calls showPeriodReport. That
 * method computes the period's start and end instants and swaps in a new report fragment carrying
 * them as arguments. onCreate selects the month segment, so a report appears as soon as the screen
 * opens. When isNotGerman() returns true, a green clickable label in the action bar opens the pro
 * page.
 */
package ru.dalvetix.screens.reports;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.screens.ProfitReportFragment;
import app.core.DateRangeStore;
import app.profit.ProfitReportFetcher;
import app.util2.AppUtils;

import java.util.Calendar;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.FontedTextView;
import androidx.fragment.app.FragmentTransaction;

public class ProfitReportActivity extends BaseScreenActivity implements View.OnClickListener {

  public ProfitReportFetcher dataHelper;
  /**
   * View id of the chosen segment button; showPeriodReport switches on it to pick the period
   * length and how the start is aligned.
   */
  public int selectedSegmentId;

  public View prevDayButton;
  public View nextDayButton;
  public LinearLayout segmentContainer;
  public View weekButton;
  public View monthButton;
  public View yearButton;

  /**
   * Number of whole periods to shift from the current one, negative for the past. Despite its name
   * it counts weeks, months or years, and it goes back to 0 whenever a segment is chosen.
   */
  public int dayOffset = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    dataHelper = new ProfitReportFetcher();

    setContentView(R.layout.fragment_report_profit);
    initAnalytics();
    setActionBarTitle(getString(R.string.report_profit));

    ActionBar actionBar = getActionBar();
    if (actionBar == null) return;

    if (DateRangeStore.instance.isNotGerman()) {
      FontedTextView textView = new FontedTextView(this);
      SpannableString spannableString = new SpannableString(getString(R.string.profile_pro_version));
      // The span covers the whole text, so a tap anywhere on the label triggers it.
      // Objects.requireNonNull throws if Analytics.instance is null, before the pro page opens.
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View view) {
          Objects.requireNonNull(Analytics.instance);
          AppUtils.openProPage(ProfitReportActivity.this);
        }
      }, 0, spannableString.length(), 0);
      spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spannableString.length(), 0);
      textView.setText(spannableString);
      // Without LinkMovementMethod the ClickableSpan would not receive taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      layoutParams.setMargins(0, 0, AppUtils.dpToPx(16.0F, this), 0);
      textView.setLayoutParams(layoutParams);
      textView.setTextColor(getResources().getColor(R.color.main_green));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
      actionBar.setCustomView(textView);
    }
    actionBar.setDisplayShowCustomEnabled(true);


    prevDayButton = findViewById(R.id.btn_prev_day);
    nextDayButton = findViewById(R.id.btn_next_day);
    segmentContainer = (LinearLayout) findViewById(R.id.segment_control_container);
    weekButton = findViewById(R.id.btn_segment_week);
    monthButton = findViewById(R.id.btn_segment_month);
    yearButton = findViewById(R.id.btn_segment_year);

    prevDayButton.setOnClickListener(this);
    nextDayButton.setOnClickListener(this);
    weekButton.setOnClickListener(this);
    monthButton.setOnClickListener(this);
    yearButton.setOnClickListener(this);

    // Selects the month segment and renders the first report. It runs last because onClick needs
    // segmentContainer and the buttons already assigned.
    onClick(monthButton);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    // Only the home button is handled, by closing the screen; other items return false without
    // reaching the superclass.
    switch (menuItem.getItemId()) {
      case android.R.id.home: {
        finish();
        return true;
      }
    }
    return false;
  }

  public final void showPeriodReport() {
    Calendar calendar = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();

    // Calendar field by which the selected period is shifted
    int period;

    switch (selectedSegmentId) {
      case R.id.btn_segment_week:
        period = Calendar.WEEK_OF_YEAR;
        // Moves to the Monday on or before today, whatever the locale's first day of the week.
        // Time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        break;
      case R.id.btn_segment_month:
        period = Calendar.MONTH;
        calendar = AppUtils.monthBoundary(calendar);
        // The start lands one day after whatever AppUtils.monthBoundary returns.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        break;
      case R.id.btn_segment_year:
        period = Calendar.YEAR;
        calendar = AppUtils.yearBoundary(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        break;
      // Reached when the id matches no segment, such as before any segment is chosen: a week
      // length is used, but the start stays at the current moment with no Monday alignment.
      default:
        period = Calendar.WEEK_OF_YEAR;
        break;
    }

    // Shifts the aligned start by whole periods. For example, with the month segment and dayOffset
    // -2 the start moves two months back.
    calendar.add(period, dayOffset);

    // End of the period: one period after the start, minus one day
    calendar2.setTimeInMillis(calendar.getTimeInMillis());
    // A week that starts on a Monday ends on the following Sunday, and a month that starts on the
    // 1st ends on its last day. The end keeps the start's time of day.
    calendar2.add(period, 1);
    calendar2.add(Calendar.DAY_OF_YEAR, -1);

    long startDateInMillis = calendar.getTimeInMillis();
    long endDateInMillis = calendar2.getTimeInMillis();

    Fragment fragment = new ProfitReportFragment();
    Bundle args = new Bundle();
    args.putLong("arg_period_start", startDateInMillis);
    args.putLong("arg_period_end", endDateInMillis);
    fragment.setArguments(args);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // replace removes any fragment already in the container, so each render leaves a single
    // report. The bounds travel under the arg_period_start and arg_period_end keys.
    ft.replace(R.id.fragments_container_report, fragment, null);
    ft.commit();
  }

  @Override
  public void onClick(View view) {
    // Previous and next move the offset by one period. A segment button stores its id, clears
    // selection on every child of segmentContainer, marks itself selected and resets the offset,
    // so the new period type starts from the current period.
    switch (view.getId()) {
      case R.id.btn_prev_day:
        --dayOffset;
        showPeriodReport();
        break;
      case R.id.btn_next_day:
        ++dayOffset;
        showPeriodReport();
        break;
      case R.id.btn_segment_week:
      case R.id.btn_segment_month:
      case R.id.btn_segment_year:
        selectedSegmentId = view.getId();
        for (int i = 0; i < segmentContainer.getChildCount(); i++) {
          View child = segmentContainer.getChildAt(i);
          child.setSelected(false);
        }

        findViewById(selectedSegmentId).setSelected(true);
        dayOffset = 0;
        showPeriodReport();

        break;
    }
  }
}
