/*
 * Edits one notice of a named, dated event and sends the event to the server. bind shows the name
 * and date fields. save validates, persists the form into templateSet, trims a new event down to
 * the edited notice, then posts or puts the event. On success the server's event replaces
 * date_event, and the whole template set goes back to the caller as JSON before the screen
 * finishes.
 */
package app.marketing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.api.callbacks.DateEventStoreCallback;
import app.api.callbacks.SalonRepository;
import app.marketing.base.ChannelsSection;
import app.marketing.base.NotificationEditor;
import app.marketing.dispatch.DispatchBaseFragment;
import app.marketing.model.ParcelableSet;
import app.util2.AppUtils;
import app.util2.ParcelableItem;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;

import trust.ApiProvider;

public final class DateEventTemplate extends NotificationEditor {

	public DateEventTemplate(DispatchBaseFragment fragment, ChannelsSection channelsSection) {
		super(fragment, channelsSection);
	}

	@Override public void bind(Activity activity, View root, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
		super.bind(activity, root, templateSet, noticeIndex);

		nameHeader.setVisibility(View.VISIBLE);
		nameInput.setVisibility(View.VISIBLE);
		dateHeader.setVisibility(View.VISIBLE);
		dateView.setVisibility(View.VISIBLE);
	}

	@Override public void persist() {
		MarketingTemplate.Notice notice = getNotice();

		notice.template = textInput.getText().toString();
		// Only the first duration entry is written, so it must already exist.
		notice.durations.get(0).at = presenter.period.time.toString();
		notice.durations.get(0).interval = presenter.period.interval.toString();

		templateSet.restrictions = null;

		templateSet.date_event.active = true;
		templateSet.date_event.notices.get(noticeIndex).active = true;

		ParcelableSet e = presenter.period;

		ParcelableItem s = e.interval;
		String name;
		// Label choice: zero days gives the exact-time text, the after flag gives the after text,
		// and anything else gives the before text. For example, 3 days before uses the days plural
		// for 3 plus the formatted time.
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

		// The event name comes from the name field, which isValid has already required to be
		// non-empty.
		templateSet.date_event.name = nameInput.getText().toString();

		MarketingTemplate.Channels channels = new MarketingTemplate.Channels();
		// In the channel merge, existing keys get true only if selected, and unseen selections are
		// added as true, so unselected channels stay listed as false.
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
		if (!isValid()) {
			return;
		}

		persist();

		// A new event keeps only the notice being edited, and noticeIndex drops to 0 to point at
		// it in the trimmed list.
		if (TextUtils.isEmpty(templateSet.date_event.id)) {
			MarketingTemplate.Notice notice = templateSet.date_event.notices.get(noticeIndex);

			templateSet.date_event.notices.clear();
			templateSet.date_event.notices.add(notice);
			noticeIndex = 0;
		}

		SalonRepository repository = SalonRepository.getInstance();
		// Held locally because the success callback replaces templateSet.date_event with the
		// server's copy.
		final MarketingTemplate dateEvent = templateSet.date_event;

		Callback<DateEvent> callback = new Callback<DateEvent>() {
			@Override public void success(DateEvent d, Response response) {
				// The returned event is saved locally before it is used to rebuild date_event.
				d.save();

				Intent data = new Intent();

				templateSet.date_event = new MarketingTemplate(d);
				data.putExtra(MarketingTemplateEditActivity.EXTRA_TEMPLATE_SET, GsonCustomFactory.getGson().toJson(templateSet));
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}

			@Override public void failure(RetrofitError error) { }
		};

		SalonsAPI api = ApiProvider.getApi();
		DateEventStoreCallback callback2 = new DateEventStoreCallback(callback);
		// An empty id means the event was never stored, so it is created; otherwise it is updated
		// by its id.
		if (TextUtils.isEmpty(dateEvent.id)) {
			api.postDateEvent(new DateEvent(dateEvent), repository.getSessionKey(), callback2);
		} else {
			api.putDateEvent(dateEvent.id, new DateEvent(dateEvent), repository.getSessionKey(), callback2);
		}
	}

	@Override public boolean isValid() {
		// persist does not set recurrence.starts, so it must already be filled before save.
		if(nameInput.getText().toString().length() == 0 || TextUtils.isEmpty(templateSet.date_event.recurrence.starts)) {
			AppUtils.showToast(activity, R.string.registration_toast_text_empty);
			return false;
		}

		return super.isValid();
	}

}
