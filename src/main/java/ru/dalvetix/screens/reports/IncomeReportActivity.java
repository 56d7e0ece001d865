/*
 * Screen for the income report that shows a ReportFragment in its single container and closes when
 * Home is pressed.
 */
package ru.dalvetix.screens.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.screens.ReportFragment;
import report2.IncomeReportLoader;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Отчет по доходам
 */

public class IncomeReportActivity extends BaseScreenActivity {
    public IncomeReportLoader viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.viewModel = new IncomeReportLoader();

        initAnalytics();

        setContentView(R.layout.activity_single_fragment);
        setActionBarTitle(getString(R.string.report_income));

        FrameLayout container = this.findViewById(R.id.container);

        ReportFragment fragment = new ReportFragment();
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // This runs on each onCreate, including recreation, so a new fragment replaces whatever
        // the container already held.
        trx.replace(R.id.container, fragment, null);
        trx.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity; any other item returns false, so it passes on
                // unhandled.
                finish();
                return true;
            default:
                return false;
        }
    }
}
