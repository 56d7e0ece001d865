/*
 * Shows an income report for a day, week, month or year, chosen with four segment buttons or with
 * a horizontal period picker. Each change goes through showPeriod, which records the mode, updates
 * the picker and replaces the IncomeReportFragment in the child container with one built for the
 * new range. startCalendar, endCalendar and periodMode hold the current choice, with the end
 * exclusive until showPeriod steps it back a day. onCreate must run before onCreateView, because
 * showPeriod uses the child fragment manager it stores. A MasterSelectionHelper adds an employee
 * menu item and handles its result.
 */
package app.screens;

import static ru.dalvetix.view.HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_DAY;
import static ru.dalvetix.view.HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_MONTH;
import static ru.dalvetix.view.HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_WEEK;
import static ru.dalvetix.view.HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_YEAR;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import app.core.DateRangeStore;
import app.period.PeriodChangeListener;
import app.ui.CallbackAdapter;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;
import employee.selection.MasterSelectionHelper;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.FontedTextView;
import ru.dalvetix.view.HorizontalPeriodPickerView;
import ru.dalvetix.view.HorizontalPeriodPickerView.PeriodMode;
import helpers.MasterState;
import androidx.fragment.app.FragmentTransaction;

public class ReportFragment extends BaseFragment implements View.OnClickListener {

	public HorizontalPeriodPickerView periodPicker;
	public Button dayButton;
	public Button weekButton;
	public Button monthButton;
	public Button yearButton;
	public TextView selectedMasterView;

	public FragmentManager childFragments;
	/**
	 * Starts as day, but onCreateView switches to month before anything is shown.
	 */
	public PeriodMode periodMode = PERIOD_MODE_DAY;
	public Calendar startCalendar = DateRangeStore.instance.newCalendar();
	public Calendar endCalendar = DateRangeStore.instance.newCalendar();

	public MasterSelectionHelper menuHelper;
	
	/**
	 * Bundle keys under which showPeriod hands the range to the report fragment.
	 */
	private static final String ARG_PERIOD_START = "arg_period_start";
	private static final String ARG_PERIOD_END = "arg_period_end";

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		ActionBar actionBar = getActivity().getActionBar();
		// Without an action bar, neither the custom view nor its display flag is set.
		if (null == actionBar) {
			return;
		}
		
		if (DateRangeStore.instance.isNotGerman()) {
			TextView goProTextView = new FontedTextView(getActivity());
			SpannableString content = new SpannableString(
					getString(R.string.profile_pro_version));
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					AppUtils.openProPage(getActivity());
				}
			};
			// The span covers the whole text, so a tap anywhere on it opens the pro page.
			content.setSpan(clickableSpan, 0, content.length(), 0);
			content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, content.length(), 0);
			goProTextView.setText(content);
			// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			goProTextView.setMovementMethod(LinkMovementMethod.getInstance());
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			params.setMargins(0, 0, AppUtils.dpToPx(16.0f, getActivity()), 0);
			goProTextView.setLayoutParams(params);
			goProTextView.setTextColor(getResources().getColor(R.color.main_green));
			goProTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);

			actionBar.setCustomView(goProTextView);
		}
		// Runs even when isNotGerman is false and no custom view was set here.
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		// Each tap rebuilds both calendars from newCalendar, so the new range is based on a fresh
		// calendar, not on the period shown in the picker.
		startCalendar = DateRangeStore.instance.newCalendar();
		endCalendar = DateRangeStore.instance.newCalendar();
		switch (v.getId()) {
		case R.id.btn_segment_day:
			dayButton.setSelected(true);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			yearButton.setSelected(false);

			// The day range runs from start to exactly one day later.
			endCalendar.add(Calendar.DAY_OF_MONTH, 1);
			// Tapping the active mode again only refreshes the buttons; the fields hold the new
			// range, but the report is not rebuilt.
			if (periodMode == PERIOD_MODE_DAY) {
				return;
			}
			showPeriod(PERIOD_MODE_DAY, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
			break;
		case R.id.btn_segment_week:
			dayButton.setSelected(false);
			weekButton.setSelected(true);
			monthButton.setSelected(false);
			yearButton.setSelected(false);

			// The Monday on or before the date, whatever the calendar's first day of week.
			startCalendar.add(Calendar.DAY_OF_MONTH, -((startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			// Example: for a Wednesday DAY_OF_WEEK is 4 and (4 + 5) % 7 = 2, so the start moves
			// back two days; for a Sunday it is (1 + 5) % 7 = 6. The end is a copy of the start
			// moved forward one week.
			endCalendar = (Calendar) startCalendar.clone();
			endCalendar.add(Calendar.WEEK_OF_YEAR, 1);
			if (periodMode == PERIOD_MODE_WEEK) {
				return;
			}
			showPeriod(PERIOD_MODE_WEEK, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
			break;
		case R.id.btn_segment_month:
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(true);
			yearButton.setSelected(false);

			// The month range runs from the 1st of this month to the 1st of the next month, at the
			// same time of day.
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			endCalendar = (Calendar) startCalendar.clone();
			endCalendar.add(Calendar.MONTH, 1);
			if (periodMode == PERIOD_MODE_MONTH) {
				return;
			}

			showPeriod(PERIOD_MODE_MONTH, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
			break;
		case R.id.btn_segment_year:
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			yearButton.setSelected(true);

			// The year range runs from the first day of this year to the first day of the next
			// year.
			startCalendar.set(Calendar.DAY_OF_YEAR, 1);
			endCalendar = (Calendar) startCalendar.clone();
			endCalendar.add(Calendar.YEAR, 1);
			if (periodMode == PERIOD_MODE_YEAR) {
				return;
			}
			showPeriod(PERIOD_MODE_YEAR, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
			break;
		default:
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_report, container,
				false);
		periodPicker = (HorizontalPeriodPickerView) content
				.findViewById(R.id.period_picker);
		// A range picked in the picker keeps the current mode; the Calendar round trip passes the
		// same millisecond values on to showPeriod.
		periodPicker.setOnPeriodChangedListener(new PeriodChangeListener() {
			@Override
			public void onPeriodChanged(long start, long end) {
				Calendar startCal = Calendar.getInstance();
		        startCal.setTimeInMillis(start);
		        Calendar endCal = Calendar.getInstance();
		        endCal.setTimeInMillis(end);

		        showPeriod(periodMode, startCal.getTime().getTime(), endCal.getTime().getTime());
			}
		});

		dayButton = (Button) content.findViewById(R.id.btn_segment_day);
		weekButton = (Button) content.findViewById(R.id.btn_segment_week);
		monthButton = (Button) content.findViewById(R.id.btn_segment_month);
		yearButton = (Button) content.findViewById(R.id.btn_segment_year);

		selectedMasterView = (TextView) content.findViewById(R.id.selected_master);

		// The label is only touched when a current master exists; otherwise the layout's default
		// applies.
		if (null != GlobalData.getInstance().getCurrentMaster()) {
			// Hidden when master selection is off or no current employee can be resolved.
			if (!MasterState.isSelectionEnabled() || null == GlobalData.getInstance().resolveCurrentEmployee(false)) {
				selectedMasterView.setVisibility(View.GONE);
			} else {
				// Lists the saved masters, mapped through ContactsMapperArgsAlt.instance19 and
				// joined with ", ".
				selectedMasterView.setText(getString(R.string.employee_selected,
						AppUtils.joinWith(AppUtils.mapAll(MasterSelectionHelper.loadSavedMasters(getActivity(), false),
								ContactsMapperArgsAlt.instance19), ", ")));
			}
		}

		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);

		// The first report covers the current month. showPeriod is called directly here, so the
		// month shows even though periodMode is still day.
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		endCalendar = (Calendar) startCalendar.clone();
		endCalendar.add(Calendar.MONTH, 1);

		showPeriod(PERIOD_MODE_MONTH, startCalendar.getTimeInMillis(),
				endCalendar.getTimeInMillis());
		dayButton.setSelected(false);
		weekButton.setSelected(false);
		monthButton.setSelected(true);
		yearButton.setSelected(false);

		return content;
	}

	/**
	 * Callers pass an exclusive end; the report fragment receives an inclusive one.
	 */
	public final void showPeriod(PeriodMode mode, long start, long end) {
		this.periodMode = mode;
		periodPicker.setPeriod(start, end);
		periodPicker.setMode(mode);
		
		// the report period end is inclusive, so step back one day
		if (start!=end) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(end);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			end = cal.getTimeInMillis();
		}
		
		// A new report fragment is built on every call and replaces the previous one.
		Fragment incomeReportFragment = new IncomeReportFragment();
		Bundle b=new Bundle();
	    b.putLong(ARG_PERIOD_START, start);
	    b.putLong(ARG_PERIOD_END, end);
		incomeReportFragment.setArguments(b);
		// childFragments is set in onCreate, so this fails if showPeriod runs earlier.
		FragmentTransaction fragmentReportTransaction = childFragments.beginTransaction();
		fragmentReportTransaction.replace(R.id.fragments_container_report,
				incomeReportFragment, null);
		// commit schedules the replace; it does not run it immediately.
		fragmentReportTransaction.commit();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the low 16 bits of the request code are passed on; for example, 0x10005 becomes 5.
		menuHelper.handleActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		childFragments = getChildFragmentManager();
		// The helper is created here, before onCreateView, onActivityResult or the menu callbacks
		// can use it.
		menuHelper = new MasterSelectionHelper(this,
				new CallbackAdapter(this, 19));
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menuHelper.addMenuItem(menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The helper's handling does not change the return value; the superclass result is
		// returned.
		menuHelper.handleMenuItem(item);

		return super.onOptionsItemSelected(item);
	}
}
