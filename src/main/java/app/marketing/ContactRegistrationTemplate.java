/*
 * Edits a contact registration notice. persist copies the form into the notice and its template
 * set; isValid checks that the text renders and that contacts and channels are present.
 */
package app.marketing;

import android.content.Context;

import java.util.Date;

import app.marketing.base.ChannelsSection;
import app.marketing.base.NotificationEditor;
import app.marketing.dispatch.DispatchBaseFragment;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplate;

public final class ContactRegistrationTemplate extends NotificationEditor {

	public ContactRegistrationTemplate(DispatchBaseFragment fragment, ChannelsSection channelsSection) {
		super(fragment, channelsSection);
	}

	@Override public void persist() {
		MarketingTemplate.Notice notice = getNotice();

		notice.template = textInput.getText().toString();
		// Only the first duration is written, so the notice must already hold at least one.
		notice.durations.get(0).at = presenter.period.time.toString();
		notice.durations.get(0).interval = presenter.period.interval.toString();

		// Each persist resets the start to the current day, whatever it held before.
		templateSet.date_event.recurrence.starts = AppUtils.formatDate(new Date());
		templateSet.restrictions = null;
		templateSet.date_event.active = true;
		templateSet.date_event.notices.get(noticeIndex).active = true;
		MarketingTemplate.Channels channels = new MarketingTemplate.Channels();
		// Channels are rebuilt: known keys keep their place with their selection state, and new
		// selections are added as enabled. For example, notice {sms, push} with selection {push,
		// email} gives sms false, push true and email true.
		for(String channel : notice.channels.keySet()){
			channels.put(channel, channelsSection.getSelectedChannels().contains(channel));
		}
		for(String channel : channelsSection.getSelectedChannels()){
			if(!channels.keySet().contains(channel)) {channels.put(channel, true);
			}
		}
		notice.channels = channels;

		getNotice().name = AppUtils.formatNoticeTime(activity, presenter.period.interval.getDays(), presenter.period.time.hours);
	}

	@Override public boolean isValid() {
		SmsTemplateRenderer renderer = new SmsTemplateRenderer();
		SmsTemplateRenderer.TemplateValues values = new SmsTemplateRenderer.TemplateValues();
		// The four placeholders are filled with empty strings, so the render needs no real client
		// data.
		values.put("master_name", "");
		values.put("client_name", "");
		values.put("name", "");
		values.put("link", "");

		try {
			renderer.renderTemplate(activity, textInput.getText().toString(), values);
		} catch (SmsTemplateRenderer.TemplateException e) {
			Context context = activity;
			if (context != null) {
				AppUtils.showAlert(context, context.getResources().getText(R.string.error_title), e.message);
			}
			return false;
		}

		// This check reads the notice's current channels, not the selection in channelsSection.
		if(textInput.getText().toString().length() == 0 || getNotice().contact_ids.isEmpty() || getNotice().channels.isEmpty()) {
			AppUtils.showToast(activity, R.string.registration_toast_text_empty);
			return false;
		}
		return true;
	}

}
