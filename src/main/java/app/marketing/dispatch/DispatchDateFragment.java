/*
 * Shows a notice's dispatch time and its recurrence start date, and applies the values that
 * pickers return. bind first lets the base class build period, then attaches ActionClickListener
 * to the time label and MultiActionClickListener to the date label, and draws both labels.
 * onActivityResult takes a replacement period under request code 9231 or a picked Date under 3726,
 * which it stores as the template's recurrence start. Both paths call refreshLabels, which reads
 * period and templateSet, so those fields must be set before it runs.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callbacks.MultiActionClickListener;
import app.marketing.base.ActionClickListener;
import app.marketing.model.ParcelableSet;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.consumption.MonthPicker;

public final class DispatchDateFragment extends DispatchBaseFragment {

    public TextView dateView;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Start dates are written with this time-and-zone pattern but read back with dateFormat.
     * DateFormat.parse(String) need not consume the whole text, so only the leading date part is
     * used.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);

    public DispatchDateFragment() {
    }

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet ts, int notice) {
        super.bind(activity, view, ts, notice);

        timeView.setOnClickListener(new ActionClickListener(this, activity, 1));

        dateView = (TextView) view.findViewById(R.id.dispatch_date);
        dateView.setOnClickListener(new MultiActionClickListener(this, ts, activity, 1));
        // The first draw comes after super.bind, because refreshLabels dereferences period and
        // timeView.
        refreshLabels();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9231) {
            period = (ParcelableSet) data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");
            refreshLabels();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 3726) {
            Date result = (Date) data.getSerializableExtra(MonthPicker.EXTRA_DATE);
            // The picked Date is stored as text in the template, and the date label is rebuilt
            // from that text.
            templateSet.date_event.recurrence.starts = dateTimeFormat.format(result);
            refreshLabels();
        }
    }

    public final void refreshLabels() {

        // There are three cases. Zero days uses the "today exact" text, a set after flag uses the
        // after text, and anything else uses the before text. For 3 days with after true, the
        // label uses the after string with the day plural chosen for 3.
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

        // When starts is null, the date label keeps whatever text it already had.
        if (templateSet.date_event.recurrence.starts != null) {
            try {
                Date date = dateFormat.parse(templateSet.date_event.recurrence.starts);
                dateView.setText(AppUtils.formatDate(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
