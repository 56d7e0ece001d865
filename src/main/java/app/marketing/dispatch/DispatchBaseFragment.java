/*
 * Builds the notice's dispatch period when a view is bound and keeps it in period for subclasses
 * to draw and replace. The set combines the template's restriction duration bounds with the first
 * duration of the selected notice, and timeView is looked up so subclasses can attach click
 * handlers and write labels.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.marketing.base.BaseSection;
import app.marketing.model.ParcelableSet;
import app.util2.ParcelableItem;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplates;

public class DispatchBaseFragment extends BaseSection {

    public TextView timeView;
    public ParcelableSet period;

    @Override
    public void bind(Activity activity, View view, MarketingTemplates.TemplateSet ts, int notice) {
        super.bind(activity, view, ts, notice);

        timeView = (TextView) view.findViewById(R.id.dispatch_time);

        ParcelableSet set = new ParcelableSet();
        // The restriction interval and at lists are read at indexes 0 and 1, so each needs at
        // least two entries or bind throws IndexOutOfBoundsException.
        set.from = new ParcelableItem(ts.restrictions.duration.interval.get(0));
        set.to = new ParcelableItem(ts.restrictions.duration.interval.get(1));
        set.third = new ParcelableItem(ts.restrictions.duration.at.get(0));
        set.fourth = new ParcelableItem(ts.restrictions.duration.at.get(1));
        set.interval = new ParcelableItem(ts.date_event.notices.get(notice).durations.get(0).interval);
        // A notice duration without an at value falls back to the zero-length duration string
        // "PT0S".
        set.time = (ts.date_event.notices.get(notice).durations.get(0).at != null)
                ? new ParcelableItem(ts.date_event.notices.get(notice).durations.get(0).at)
                : new ParcelableItem("PT0S");

        period = set;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw null;
    }
}
