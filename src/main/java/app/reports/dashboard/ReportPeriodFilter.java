/*
 * Base for report sections whose title shows the selected date period and lets the user change it.
 * The period lives in the static selectedInterval, shared by every instance. Subclasses supply the
 * default through getInterval and react to changes in onIntervalChanged. bindTitle must run before
 * updateTitle, because it sets titleView. Tapping the period text launches the PickerType screen,
 * and the host passes the result to handlePickerResult. Tapping the clear icon resets the period
 * to the default.
 */
package app.reports.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import app.util2.AppUtils;
import app.reports.income.ActionClickSpan;
import app.reports.income.DateRange;
import ru.dalvetix.R;
import ru.eldenex.screens.profile.view.TextViewDrawableClickable;
import ru.eldenex.screens.reports.filter.DBReportDateActivity;
import ru.eldenex.screens.reports.filter.DBYearSelectionActivity;
import ui.ReportSection;

public abstract class ReportPeriodFilter extends ReportSection {

	/**
	 * Static and shared, so a period picked in one section applies to every section. It starts as
	 * a period of type 2 built from the current time.
	 */
	public static DateRange selectedInterval = new DateRange(2, Calendar.getInstance());
	public static ArrayList<DateRange> history;

	public PickerType pickerType;
	public TextViewDrawableClickable titleView;
	public int titleRes;
	public Fragment fragment;
	/**
	 * Recomputed on each updateTitle; true means the period differs from the subclass default and
	 * the clear icon is shown.
	 */
	public boolean isFiltered = false;
	public Runnable onChanged;

	/**
	 * Sections built with a title resource use the free date picker; the fragment-only constructor
	 * uses the year picker.
	 */
	public ReportPeriodFilter(int titleRes, Fragment fragment) {
		this.titleRes = titleRes;
		this.fragment = fragment;
		this.pickerType = PickerType.free;
	}

	public ReportPeriodFilter(Fragment fragment) {
		this.titleRes = R.string.dash_reports_income;
		this.fragment = fragment;
		this.pickerType = PickerType.year;
	}

	public abstract DateRange getInterval();

	public abstract void onIntervalChanged();

	public final void handlePickerResult(int requestCode, int resultCode, Intent data) {
		// The code must equal the base plus this filter's picker ordinal, so free matches 0x340
		// and year matches 0x341. A result from another type's picker is ignored.
		if (resultCode==Activity.RESULT_OK && requestCode==(PickerType.REQUEST_BASE_CODE + pickerType.ordinal())) {
			// The result is stored in the static field, so every filter sees the new period. Only
			// this path also runs onChanged.
			selectedInterval = pickerType.parseResult(data);
			updateTitle();
			onIntervalChanged();
			if (onChanged != null) {
				onChanged.run();
			}
		}
	}

	public final void bindTitle(View rootView) {
		titleView = rootView.findViewById(R.id.report_title);
		titleView.setDrawableClickListener(new TextViewDrawableClickable.OnDrawableClickListener() {
			@Override
			public void onDrawableClick(TextViewDrawableClickable.OnDrawableClickListener.DrawablePosition target) {
				// Clearing restores the subclass default, redraws and notifies the subclass, but
				// does not run onChanged.
				isFiltered = false;
				selectedInterval = getInterval();
				updateTitle();
				onIntervalChanged();
			}
		});
		// LinkMovementMethod is needed for the ActionClickSpan in the title to receive taps.
		titleView.setMovementMethod(LinkMovementMethod.getInstance());
		isFiltered = false;
		updateTitle();
	}

	public final void updateTitle() {
		isFiltered = !selectedInterval.equals(getInterval());
		TextView title = titleView;
		DateRange interval = selectedInterval;
		Context context = fragment.getContext();
		String text;
		// Formats are checked in order: a single day first, then period type 3 as a year, then a
		// range spanning years, then one spanning months. The last branch is a range within one
		// month: the start day, a dash and the full end date, such as "5-" plus the formatted
		// 11th.
		if (interval.getStart().equals(interval.getEnd())) {
			text = context.getString(R.string.dash_reports_income_title_day, context.getString(titleRes),
					AppUtils.formatDate(interval.getEnd().getTime()));
		} else if (interval.periodType == 3) {
			text = context.getString(R.string.dash_reports_income_title_year, context.getString(titleRes),
					Integer.toString(interval.getStart().get(Calendar.YEAR)));
		} else if (interval.getStart().get(Calendar.YEAR) != interval.getEnd().get(Calendar.YEAR)) {
			text = context.getString(titleRes) + " " + context.getString(R.string.action_period_interval_short,
					AppUtils.formatShortDate(interval.getStart().getTime()), AppUtils.formatShortDate(interval.getEnd().getTime()));
		} else if (interval.getStart().get(Calendar.MONTH) != interval.getEnd().get(Calendar.MONTH)) {
			String range = AppUtils.formatShortDate(interval.getStart().getTime()) + " - "
					+ AppUtils.formatShortDate(interval.getEnd().getTime());
			text = context.getString(R.string.dash_reports_income_title_year_short, context.getString(titleRes), range);
		} else {
			String range = String.valueOf(interval.getStart().get(Calendar.DAY_OF_MONTH)) + "-"
					+ AppUtils.formatDate(interval.getEnd().getTime());
			text = context.getString(R.string.dash_reports_income_title_week, context.getString(titleRes), range);
		}
		// период после первого пробела кликабельный и выделен цветом
		SpannableString spannable = new SpannableString(text);
		// The clickable, colored span runs from the first space of the composed text to its end,
		// so the words before that space stay plain.
		int indexOf = text.indexOf(' ');
		spannable.setSpan(new ActionClickSpan(clickAction), indexOf, text.length(), 0);
		spannable.setSpan(new ForegroundColorSpan(-15945888), indexOf, text.length(), 0);
		title.setText(spannable);
		if (isFiltered) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dash_profile_clear, 0);
		} else {
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Built as a field initializer, so it exists before any constructor body runs. It opens the
	 * picker preset to the current selection.
	 */
	public Runnable clickAction = new Runnable() {
		@Override
		public void run() {
			pickerType.launch(fragment, selectedInterval);
		}
	};

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public enum PickerType {

		free {
			@Override
			public void launch(Fragment fragment, DateRange interval) {
				// Each type derives its request code from its ordinal, which is what
				// handlePickerResult matches, so reordering the constants changes the codes.
				int code = REQUEST_BASE_CODE + ordinal();
				Intent intent = new Intent(fragment.getActivity(), DBReportDateActivity.class);
				// The current period goes out under the same key that parseResult reads back.
				intent.putExtra(DBReportDateActivity.intervalExtraKey, interval);
				fragment.startActivityForResult(intent, code);
			}

			@Override
			public DateRange parseResult(Intent data) {
				// Returns the extra as is, with no null check.
				return data.getParcelableExtra(DBReportDateActivity.intervalExtraKey);
			}
		},

		year {
			@Override
			public void launch(Fragment fragment, DateRange interval) {
				int code = REQUEST_BASE_CODE + ordinal();
				Intent intent = new Intent(fragment.getActivity(), DBYearSelectionActivity.class);
				intent.putExtra(DBYearSelectionActivity.intervalExtraKey, interval);
				fragment.startActivityForResult(intent, code);

				Activity activity = fragment.getActivity();
				// The fade transition is applied only when an activity is present.
				if (activity != null) {
					activity.overridePendingTransition(R.anim.slideshow_fadein_fast, R.anim.slideshow_fadeout_fast);
				}
			}

			@Override
			public DateRange parseResult(Intent data) {
				Parcelable parcelableExtra = data.getParcelableExtra(DBYearSelectionActivity.intervalExtraKey);
				// A missing extra throws NullPointerException here instead of storing null in
				// selectedInterval.
				Objects.requireNonNull(parcelableExtra);
				return (DateRange) parcelableExtra;
			}
		};

		/**
		 * Equal to 832; the free picker uses 832 and the year picker 833.
		 */
		public static final int REQUEST_BASE_CODE = 0x340;

		public abstract void launch(Fragment fragment, DateRange interval);

		public abstract DateRange parseResult(Intent data);
	}

}
