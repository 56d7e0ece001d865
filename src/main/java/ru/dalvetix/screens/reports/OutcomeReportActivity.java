/*
 * Screen for the outcome report that hosts an OutcomeReportPagerFragment in its single container
 * and closes on Home.
 */
package ru.dalvetix.screens.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.screens.OutcomeReportPagerFragment;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Отчет по расходам
 */

public class OutcomeReportActivity extends BaseScreenActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initAnalytics();

        setContentView(R.layout.activity_single_fragment);
        setActionBarTitle(getString(R.string.report_outcome));

        FrameLayout container = this.findViewById(R.id.container);

        OutcomeReportPagerFragment fragment = new OutcomeReportPagerFragment();
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // Replacing rather than adding means a recreated activity shows one new fragment instead
        // of stacking it on the restored one.
        trx.replace(R.id.container, fragment, null);
        trx.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only Home is handled here; other menu items return false.
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
}
