/*
 * Shows a year picker with one label per year from the current year back to 2015, newest first,
 * e.g. ten labels "2024" to "2015" in 2024, and an empty list before 2015. The DateRange from the
 * intent goes to YearSelectionListener, whose getSelection returns the label for its start year
 * and whose bind stores each picked position in the shared IntRef. The same IntRef, labels and
 * calendar go to the save button's listener, and root clicks go to a ClickRouter.
 */
package ru.eldenex.screens.reports.filter;

import helpers.ViewInflater;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.dashboard.hints.ClickRouter;
import app.reports.dashboard.YearSelectionClickListener;
import app.reports.income.DateRange;

import kotlin.jvm.internal.Ref.IntRef;

import java.util.ArrayList;
import java.util.Calendar;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class DBYearSelectionActivity extends BaseScreenActivity {
  public static String intervalExtraKey =
      ViewInflater.appendClassName(DBYearSelectionActivity.class, new StringBuilder(), ".EXTRA_INTERVAL");

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_db_year_filter);
    Intent intent = getIntent();
    // Read under this class's own key, not DBReportDateActivity's.
    Parcelable tmp = intent.getParcelableExtra(intervalExtraKey);
    final DateRange currentInteval = (DateRange) tmp;
    final View root = findView(R.id.root);
    AppTypefaces.applyTypefaces(root, YearTypefaceProvider.INSTANCE);

    View findViewById = findView(R.id.year);
    final HorizontalSelectorView selector = (HorizontalSelectorView) findViewById;
    ArrayList labels = new ArrayList();
    Calendar cal = Calendar.getInstance();
    int currentYear = cal.get(Calendar.YEAR);
    if (2015 <= currentYear) {
      int i = 2015;
      while (true) {
        labels.add(0, String.valueOf(i));
        if (i == currentYear) {
          break;
        }

        ++i;
      }
    }

    IntRef currentIndex = new IntRef();
    selector.setItems(labels);
    selector.setAdapter(new YearSelectionListener(labels, currentInteval, currentIndex));

    root.setOnClickListener(new ClickRouter(this,18));
    root.findViewById(R.id.save).setOnClickListener(new YearSelectionClickListener(cal, labels, currentIndex, this));
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
    // Called after the back handling so the fast fade animations replace the default transition.
    this.overridePendingTransition(R.anim.slideshow_fadein_fast, R.anim.slideshow_fadeout_fast);
  }
}
