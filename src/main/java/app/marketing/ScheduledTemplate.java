/*
 * Edits a notice tied to a fixed date. persist writes the form into the notice, uses the given
 * date as the recurrence start, activates the event, and builds the notice label and channel map.
 * bind and save add nothing to the base editor.
 */
package app.marketing;

import android.app.Activity;
import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public final class ScheduledTemplate extends NotificationEditor {
	/**
	 * Expected in year-month-day form with dashes, as parsed in persist, and stored as the
	 * recurrence start.
	 */
	public String date;

	public ScheduledTemplate(String date, DispatchBaseFragment fragment, ChannelsSection channelsSection) {
		super(fragment, channelsSection);
		this.date = date;
	}

	@Override public void bind(Activity activity, View root, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
		super.bind(activity, root, templateSet, noticeIndex);
	}

	@Override public void persist() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dDate = null;
		try {
			dDate = dateFormat.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Calendar selectedTime = AppUtils.prepareCalendar(Calendar.getInstance());
		selectedTime.setTime(dDate);
		selectedTime.add(Calendar.DAY_OF_YEAR, presenter.period.interval.getDayOffset());
		selectedTime.set(Calendar.HOUR_OF_DAY, presenter.period.time.getHours());

		if(selectedTime.getTime().compareTo(new Date()) < 0) {
			selectedTime.add(Calendar.YEAR, 1);
			selectedTime.getTime();
		}

		MarketingTemplate.Notice notice = getNotice();

		notice.template = textInput.getText().toString();
		// Only the first duration is written, so the notice must already have one.
		notice.durations.get(0).at = presenter.period.time.toString();
		notice.durations.get(0).interval = presenter.period.interval.toString();

		// The recurrence starts on the stored date string itself, not on the calendar time
		// computed above.
		templateSet.date_event.recurrence.starts = date;
		templateSet.restrictions = null;
		// Only the event is marked active here; the notice's own active flag is left as it was.
		templateSet.date_event.active = true;
		ParcelableSet e = presenter.period;

		ParcelableItem s = e.interval;
		String name;
		// Zero days uses the exact-time label, the after flag uses the after label, and any other
		// interval uses the before label. For example, 2 days after gives the after text with the
		// days plural for 2.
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
		// Existing channels map to whether they are selected, and selections not yet present are
		// added as enabled.
		for(String channel : notice.channels.keySet()){
			channels.put(channel, channelsSection.getSelectedChannels().contains(channel));
		}
		for(String channel : channelsSection.getSelectedChannels()){
			if(!channels.keySet().contains(channel)) {
				channels.put(channel, true);
			}
		}
		notice.channels = channels;
	}

	@Override public void save() {
		super.save();
	}

}
