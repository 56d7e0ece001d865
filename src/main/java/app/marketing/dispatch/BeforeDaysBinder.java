/*
 * Shows the value held in period as text in timeView. bind makes timeView open a picker through
 * ClickHandler kind 0, and onActivityResult stores the picked period and redraws the text.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util2.AppUtils;

import app.marketing.model.ParcelableSet;
import app.util2.ParcelableItem;

import ru.dalvetix.model.MarketingTemplates;

public final class BeforeDaysBinder extends DispatchBaseFragment {
    public final void refreshPeriodText() {
        // Whole days are shown in days, a shorter interval in hours.
        ParcelableItem interval = this.period.interval;
        // Hours are ignored once days is non-zero: days 2 and hours 5 show the "D" form with 2,
        // while days 0 and hours 5 show the "H" form with 5.
        this.timeView.setText(interval.days != 0
                ? AppUtils.formatBeforeTime(this.activity, "D", interval.days)
                : AppUtils.formatBeforeTime(this.activity, "H", interval.hours));
    }

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet eventTemplate, int previousDelay) {
        super.bind(activity, view, eventTemplate, previousDelay);
        this.timeView.setOnClickListener(new ClickHandler(this, activity, 0));
        refreshPeriodText();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9230 and the extra key must match what ClickHandler kind 0
        // sends.
        if (resultCode == Activity.RESULT_OK && requestCode == 9230) {
            this.period = (ParcelableSet) data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");
            refreshPeriodText();
        }
    }
}
