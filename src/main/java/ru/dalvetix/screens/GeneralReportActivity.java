/*
 * Shows a general report as a table with one row per date key (plan income, actual income,
 * expenses and profit) for a year picked in a year-mode period picker. onCreate sets up the action
 * bar, binds the views, sets the picker to the current calendar year and loads that year at once.
 * Each later picker change reloads with the new range. loadReport clears the table and gets the
 * data either from GeneralReportProvider through an async callback or from local SalonQueries
 * entities. Both paths end in populateTable, which draws a header row and then the data rows. The
 * progress bar shows only while the async request is pending.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import app.analytics.Analytics;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import report.GeneralReportProvider;
import report.ReportRequestKey;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.FontedTextView;
import ru.dalvetix.view.HorizontalPeriodPickerView;

public class GeneralReportActivity extends BaseScreenActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Created first in onCreate. It is used only by the async branch of loadReport.
     */
    public GeneralReportProvider reportService;
    public TableLayout          reportTable;
    public HorizontalPeriodPickerView periodPicker;
    public ProgressBar          progressBar;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportService = new GeneralReportProvider();

        // Настройка ActionBar
        setActionBarTitle(getString(R.string.report_general_title));
        ActionBar actionBar = getActionBar();
        // With no action bar, onCreate returns before setContentView. No layout is shown, the view
        // fields stay null and no report is loaded.
        if (actionBar == null) {
            return;
        }

        // The pro-version label is added only when isNotGerman() is true. The custom view display
        // is still enabled below either way.
        if (DateRangeStore.instance.isNotGerman()) {
            FontedTextView tv = new FontedTextView(this);
            String opLabel = getString(R.string.profile_pro_version);
            SpannableString opString = new SpannableString(opLabel);
            // The clickable span and the colour span both cover the whole label, so a tap anywhere
            // on the text opens the offer.
            opString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Throws NullPointerException if Analytics.instance is null, so the offer is
                    // not opened in that case.
                    Objects.requireNonNull(Analytics.instance);
                    AppUtils.openProVersionOffer(GeneralReportActivity.this);
                }
            }, 0, opString.length(), 0);
            opString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, opString.length(), 0);
            tv.setText(opString);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            ViewGroup.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL
            );
            ((ActionBar.LayoutParams) lp).setMargins(0, 0, AppUtils.dpToPx(16.0F, this), 0);
            tv.setLayoutParams(lp);
            tv.setTextColor(getResources().getColor(R.color.main_green));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            actionBar.setCustomView(tv);
        }

        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_report_general);

        periodPicker = (HorizontalPeriodPickerView) findView(R.id.period_picker);
        reportTable  = (TableLayout) findView(R.id.report_table);
        progressBar  = (ProgressBar) findView(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // Настройка period picker'а
        Calendar start = DateRangeStore.instance.newCalendar();
        // Moves the calendar to the first day of its year. The end is one year later, so the range
        // runs from the first day of year Y to the first day of year Y+1, with the end exclusive.
        start.set(Calendar.DAY_OF_YEAR, 1);
        Calendar end   = (Calendar) start.clone();
        end.add(Calendar.YEAR, 1);

        Calendar dayStart   = AppUtils.startOfDay(start);
        Calendar dayEnd     = AppUtils.startOfDay(end);
        periodPicker.setMode(HorizontalPeriodPickerView.PeriodMode.PERIOD_MODE_YEAR);
        periodPicker.setPeriod(dayStart.getTimeInMillis(), dayEnd.getTimeInMillis());
        periodPicker.setDateFormat(new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale()));
        // The picker reports an exclusive end, so the listener moves endTime back one day to get
        // an inclusive last day. For a year range, that is the last day of that year.
        periodPicker.setOnPeriodChangedListener(
            (startTime, endTime) -> {
                Calendar cal = DateRangeStore.instance.newCalendar();
                cal.setTimeInMillis(startTime);
                Calendar startDate = AppUtils.startOfDay(cal);
                cal = DateRangeStore.instance.newCalendar();
                cal.setTimeInMillis(endTime);
                Calendar endDate   = AppUtils.startOfDay(cal);
                endDate.add(Calendar.DAY_OF_YEAR, -1);
                loadReport(startDate.getTime(), endDate.getTime());
            }
        );
        // Shifted only after setPeriod, so the picker keeps the exclusive end and loadReport gets
        // the inclusive last day, matching the listener.
        dayEnd.add(Calendar.DAY_OF_YEAR, -1);
        loadReport(dayStart.getTime(), dayEnd.getTime());

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by closing the screen. Other items return false without
        // calling super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    public final void loadReport(Date startDate, Date endDate) {
        // Cleared first so that rows from an earlier period never stay. If the async request
        // fails, the table is left empty.
        reportTable.removeAllViews();
        if (isOffline()) {
            progressBar.setVisibility(View.VISIBLE);
            // The request key carries the date range and the current session key from
            // SalonRepository.
            ReportRequestKey key = new ReportRequestKey(startDate, endDate, SalonRepository.getInstance().getSessionKey());

            reportService.get(key, new Callback<Map<Date, GeneralReportItem>>() {
                @Override
                public void success(Map<Date, GeneralReportItem> walletData, Response response) {
                    // populateTable also hides the progress bar. The failure callback hides it
                    // without drawing anything.
                    populateTable(walletData);
                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        else {
            List<GeneralReportEntity> list = SalonQueries.getGeneralReports(startDate, endDate);

            // A TreeMap keeps rows in ascending date order. If two entities share a date, the
            // later one in the list replaces the earlier one. The async branch shows rows in
            // whatever order its returned map iterates.
            Map<Date, GeneralReportItem> map = new TreeMap<>();

            for (GeneralReportEntity entity: list) {
                GeneralReportItem item = new GeneralReportItem();
                item.fact       = entity.fact;
                item.plan       = entity.plan;
                item.expenses   = entity.expenses;
                item.profit     = entity.profit;

                map.put(entity.date, item);
            }

            populateTable(map);
        }
    }

    public final void populateTable(Map<Date, GeneralReportItem> reportData) {
        progressBar.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header reuses the data row layout. Children 0 to 4 must be TextViews, with
        // TableRow.LayoutParams set on each one for the margin casts below.
        TableRow row = (TableRow) inflater.inflate(R.layout.view_report_table_row, reportTable, false);
        ((TextView) row.getChildAt(0)).setText(R.string.report_general_column_date);
        ((TextView) row.getChildAt(1)).setText(R.string.report_general_column_plan_income);
        ((TextView) row.getChildAt(2)).setText(R.string.report_general_column_fact_income);
        ((TextView) row.getChildAt(3)).setText(R.string.report_general_column_expence);
        ((TextView) row.getChildAt(4)).setText(R.string.report_general_column_income);

        ((TextView) row.getChildAt(0)).setTextSize(10);
        ((TextView) row.getChildAt(1)).setTextSize(10);
        ((TextView) row.getChildAt(2)).setTextSize(10);
        ((TextView) row.getChildAt(3)).setTextSize(10);
        ((TextView) row.getChildAt(4)).setTextSize(10);

        // The header cells get 1dp on the left, top and bottom and no right margin. The other
        // lines in the header are just the 10sp text size and the header titles.
        int margin = Math.round(AppUtils.dpToPx(1f, this));
        ((TableRow.LayoutParams) row.getChildAt(0).getLayoutParams()).setMargins(margin, margin, 0, margin);
        ((TableRow.LayoutParams) row.getChildAt(1).getLayoutParams()).setMargins(margin, margin, 0, margin);
        ((TableRow.LayoutParams) row.getChildAt(2).getLayoutParams()).setMargins(margin, margin, 0, margin);
        ((TableRow.LayoutParams) row.getChildAt(3).getLayoutParams()).setMargins(margin, margin, 0, margin);
        ((TableRow.LayoutParams) row.getChildAt(4).getLayoutParams()).setMargins(margin, margin, 0, margin);

        reportTable.addView(row);

        for (Date month: reportData.keySet()) {
            row = (TableRow) inflater.inflate(R.layout.view_report_table_row, reportTable, false);
            // The cutoff is the start of the current month, so the current month and later months
            // still show their plan. Item fields are formatted with the current master's currency,
            // or its default.
            GeneralReportItem item = reportData.get(month);
            // plan is not shown for months before the current one
            String plan = month.compareTo(AppUtils.startOfMonth(DateRangeStore.instance.newCalendar()).getTime()) < 0
                    ? "-"
                    : AppUtils.formatMoney(item.plan, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
            ((TextView) row.getChildAt(0)).setText(new SimpleDateFormat("MMM", DateRangeStore.instance.getLocale()).format(month));
            ((TextView) row.getChildAt(1)).setText(plan);
            ((TextView) row.getChildAt(2)).setText(AppUtils.formatMoney(item.fact, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            ((TextView) row.getChildAt(3)).setText(AppUtils.formatMoney(item.expenses, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            ((TextView) row.getChildAt(4)).setText(AppUtils.formatMoney(item.profit, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            // Each data row goes below the header in map key order. The date column shows only the
            // abbreviated month name, without the year.
            reportTable.addView(row);
        }
    }
}
