/*
 * Shows the dispatch time label for a notice and lets the user change it through
 * PresetDateIntervalTimeSelectionActivity. Tapping the label sends the current period as an extra.
 * When the result comes back with RESULT_OK under request code 9231, the returned set replaces
 * period and the label is redrawn.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.marketing.model.ParcelableSet;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.marketing.template_edit.controllers.time.choosers.PresetDateIntervalTimeSelectionActivity;

public final class DispatchPeriodFragment extends DispatchBaseFragment {

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet ts, int notice) {
        super.bind(activity, view, ts, notice);

        timeView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PresetDateIntervalTimeSelectionActivity.class);
            // This extra key must match the one read in onActivityResult, so that the edited set
            // replaces the one sent.
            intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", period);
            // The chosen period comes back under request code 9231.
            activity.startActivityForResult(intent, 9231);
        });

        // This draw relies on super.bind having already built period and found timeView.
        refreshLabels();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9231) {
            period = (ParcelableSet) data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");
            refreshLabels();
        }
    }

    /**
     * Zero days gives the "today exact" text, otherwise the interval's after flag chooses between
     * the after and before texts. getDays() is passed twice, once to pick the plural form and once
     * as its format argument. For example, 1 day with after false gives the before text using the
     * singular day form.
     */
    public final void refreshLabels() {

        if (period.interval.getDays() == 0) {
            timeView.setText(
                    activity.getString(
                            R.string.marketing_time_before_time_today_exact,
                            AppUtils.formatTime(period.time.hours * 4)
                    )
            );
        } else if (period.interval.after) {
            // after
            timeView.setText(
                    activity.getString(
                            R.string.marketing_time_after_time,
                            activity.getResources().getQuantityString(
                                    R.plurals.days_plural,
                                    period.interval.getDays(),
                                    period.interval.getDays()
                            ),
                            AppUtils.formatTime(period.time.hours * 4)
                    )
            );
        } else {
            // before
            timeView.setText(
                    activity.getString(
                            R.string.marketing_time_before_time,
                            activity.getResources().getQuantityString(
                                    R.plurals.days_plural,
                                    period.interval.getDays(),
                                    period.interval.getDays()
                            ),
                            AppUtils.formatTime(period.time.hours * 4)
                    )
            );
        }
    }
}
