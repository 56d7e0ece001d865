/*
 * Click handler for the year selection screen. It turns the current list position into a year,
 * sets it on the shared calendar and returns a period of type 3 as an OK result. It then closes
 * the screen through onBackPressed. currentIndex is an IntRef, so the activity can change the
 * position after this listener is built.
 */
package app.reports.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Ref.IntRef;

import java.util.ArrayList;
import java.util.Calendar;

import app.reports.income.DateRange;
import ru.eldenex.screens.reports.filter.DBYearSelectionActivity;

public final class YearSelectionClickListener implements View.OnClickListener {

	public final DBYearSelectionActivity activity;
	public final ArrayList labels;
	public final IntRef currentIndex;
	public final Calendar calendar;

	public YearSelectionClickListener(Calendar calendar, ArrayList labels, IntRef currentIndex, DBYearSelectionActivity activity) {

		this.calendar = calendar;
		this.labels = labels;
		this.currentIndex = currentIndex;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Calendar calendar = this.calendar;
		ArrayList labels = this.labels;
		IntRef currentIndex = this.currentIndex;
		DBYearSelectionActivity activity = this.activity;
		Intent intent = new Intent();
		// Year = label count − index + 2014, so the years run from newest to oldest. With 5
		// labels, index 0 gives 2019 and index 4 gives 2015.
		calendar.set(Calendar.YEAR, labels.size() - currentIndex.element + 2015 - 1);
		// The calendar passed in is changed in place before it is wrapped in the result period.
		DateRange periodResult = new DateRange(3, calendar);
		intent.putExtra(DBYearSelectionActivity.intervalExtraKey, periodResult);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.onBackPressed();
	}
}
