/*
 * Edits a marketing notice whose recurrence starts on the day it is saved. persist fills the
 * notice from the form, starts the recurrence today, activates the event, and builds a label and
 * channel map. bind and save defer to the base editor.
 */
package app.marketing;

import android.app.Activity;
import android.view.View;

import java.util.Date;

import app.marketing.base.ChannelsSection;
import app.marketing.base.NotificationEditor;
import app.marketing.dispatch.DispatchBaseFragment;
import app.marketing.model.ParcelableSet;
import app.util2.AppUtils;
import app.util2.ParcelableItem;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

public final class ServiceTimeNoticeTemplate extends NotificationEditor {

	public ServiceTimeNoticeTemplate(DispatchBaseFragment fragment, ChannelsSection channelsSection) {
		super(fragment, channelsSection);
	}

	@Override public void bind(Activity activity, View root, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
		super.bind(activity, root, templateSet, noticeIndex);
	}

	@Override public void persist() {
		MarketingTemplate.Notice notice = getNotice();

		notice.template = textInput.getText().toString();
		notice.durations.get(0).at = presenter.period.time.toString();
		// Only the first duration entry is filled, so the notice must already contain one.
		notice.durations.get(0).interval = presenter.period.interval.toString();

		// The start date is reset to the current day on every persist.
		templateSet.date_event.recurrence.starts = AppUtils.formatDate(new Date());
		templateSet.restrictions = null;
		// Only the event's active flag is set; the notice's own flag is not touched.
		templateSet.date_event.active = true;
		ParcelableSet e = presenter.period;

		ParcelableItem s = e.interval;
		String name;
		// A zero-day interval gives the exact-time text. Otherwise the after flag picks the after
		// or before text, and the day count serves as both the plural selector and the number
		// shown.
		if (s.getDays() == 0) {
			String time = AppUtils.formatTime(e.time.hours * 4);
			name = activity.getString(R.string.marketing_time_before_time_exact, time);
		} else if (s.after) {
			String days = activity.getResources().getQuantityString(R.plurals.days_plural, e.interval.getDays(), e.interval.getDays());
			name = activity.getString(R.string.marketing_time_after_time,
					days,
					AppUtils.formatTime(e.time.hours * 4));
		} else {
			String days = activity.getResources()
					.getQuantityString(R.plurals.days_plural, e.interval.getDays(), e.interval.getDays());
			name = activity.getString(R.string.marketing_time_before_time,
					days,
					AppUtils.formatTime(e.time.hours * 4));
		}
		notice.name = name;
		MarketingTemplate.Channels channels = new MarketingTemplate.Channels();
		// Known channels become true or false by selection, and new selections are added as true.
		for(String channel : notice.channels.keySet()){
			channels.put(channel, channelsSection.getSelectedChannels().contains(channel));
		}
		for(String channel : channelsSection.getSelectedChannels()){
			if(!channels.keySet().contains(channel)) {channels.put(channel, true);
			}
		}
		notice.channels = channels;
	}

	@Override public void save() {
		super.save();
	}

}
