/*
 * Offers a grid of break durations and returns the tapped one to the caller. onCreate inflates 24
 * rows of four quarter-step values and tags each cell with its float. All taps go to one listener,
 * which puts the tag into the result under EXTRA_PERIOD and finishes. getSelectedDuration is how
 * callers read that result. The global and turn-off options show only when the launching intent
 * has EXTRA_FOR_SERVICE, and their clicks go to SalonClickListener and ClickDispatcher.
 */
package ru.dalvetix.screens.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

import app.registration3.ClickDispatcher;

import chat.SalonClickListener;

public class AfterSessionBreakDurationActivity extends BaseScreenActivity {

    public static final String EXTRA_PERIOD = AfterSessionBreakDurationActivity.class.getName() + ".EXTRA_PERIOD";
    public static final String EXTRA_FOR_SERVICE = AfterSessionBreakDurationActivity.class.getName() + ".EXTRA_FOR_SERVICE";

    public LinearLayout durationContainer;

    public static Float getSelectedDuration(final Intent data) {
        Float duration = null;
        // Yields null rather than 0 when there is no intent or no EXTRA_PERIOD extra.
        if (data != null && data.hasExtra(EXTRA_PERIOD)) {
            duration = data.getFloatExtra(EXTRA_PERIOD, 0);
        }
        return duration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        setContentView(R.layout.activity_break_duration);

        setActionBarTitle(getString(R.string.after_break_duration_title));

        durationContainer = (LinearLayout) findView(R.id.container);

        // Without EXTRA_FOR_SERVICE both option views are hidden; their listeners are still
        // attached below.
        if (!getIntent().hasExtra(EXTRA_FOR_SERVICE)) {
            findView(R.id.global).setVisibility(View.GONE);
            findView(R.id.turnoff).setVisibility(View.GONE);
        }

        findView(R.id.global).setOnClickListener(new SalonClickListener(this, 25));
        findView(R.id.turnoff).setOnClickListener(new ClickDispatcher(this, 3));

        // One listener serves every cell, because each cell carries its own value in its tag.
        final View.OnClickListener valueClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent();
                // setTag stored a boxed Float, so this cast matches the stored value.
                intent.putExtra(EXTRA_PERIOD, (Float) view.getTag());
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        // 24 rows of four quarter-hour values each
        View lastTimeView = null;
        for (int i = 0; i < 24; ++i) {
            final ViewGroup row = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_item_time, durationContainer, false);
            final TextView[] views = new TextView[4];

            views[0] = (TextView) row.findViewById(R.id.time1);
            views[1] = (TextView) row.findViewById(R.id.time2);
            views[2] = (TextView) row.findViewById(R.id.time3);
            views[3] = (TextView) row.findViewById(R.id.time4);

            for (int j = 0; j < 4; ++j) {
                // Cell j of row i holds i + 0.25 * (j + 1). Row 0 gives 0.25, 0.5, 0.75 and 1.0;
                // row 2, cell 1 gives 2.5; the last cell gives 24.0.
                final float duration = (float) (i + 0.25 * (j + 1));
                views[j].setText(AppUtils.formatDuration(duration));
                views[j].setOnClickListener(valueClickListener);
                // The float is autoboxed to Float for the tag.
                views[j].setTag(duration);
            }
            durationContainer.addView(row);
            lastTimeView = views[3];
        }
        // Hides the 24.0 cell, so the largest value offered is 23.75. INVISIBLE keeps its space so
        // the other cells in that row do not shift. The loop always runs, so lastTimeView is set
        // by this point.
        lastTimeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
