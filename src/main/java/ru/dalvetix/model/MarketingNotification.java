/*
 * Stores one scheduled marketing message for a client as a database row, keyed by an id assembled
 * from its own fields. The constructor fills the template and notice settings, buildId derives the
 * key once, and saveWithReferences stores the row, so rows with the same key replace each other.
 * getNoticeCalendar turns date plus an hour into the send moment, isExpired adds a grace period to
 * that moment, and buildNoticeText renders the message text from a template chosen by type.
 */
package ru.dalvetix.model;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import dateevents.DateEventRepository;
import app.data.SalonQueries;
import app.template.SmsTemplateRenderer;
import app.util2.ParcelableItem;

import java.util.Calendar;
import java.util.Date;

@Table(name = "MarketingNotification")
public class MarketingNotification extends Model {
	/**
	 * Unique key with REPLACE on conflict: saving a row whose id already exists overwrites the
	 * stored row instead of failing.
	 */
	@Column(name = "NotificationId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public String     id;
	@Column(name = "Type")
	public String     type;
	@Column(name = "TemplateId")
	public String     templateId; // Идентификатор шаблона
	@Column(name = "HostObjectId")
	public int        hostObjectId; // ContactId клиента
	@Column(name = "OwnerId")
	public int        ownerId; // id пользователя, с точки зрения которого построено уведомление
	@Column(name = "MasterId")
	public int        masterId;
	@Column(name = "Date")
	public Date       date; // Дата следующего события
	/**
	 * Hour of day for sending; getNoticeCalendar keeps only its integer part.
	 */
	@Column(name = "Time")
	public float      time;
	@Column(name = "NoticeId")
	public String     noticeId; // Идентификатор "поздравления"
	@Column(name = "NoticeInterval")
	public String     noticeInterval;
	@Column(name = "NoticeAt")
	public String     noticeAt;
	@Column(name = "Sent")
	public boolean    sent;
	// не отправленное
	@Column(name = "Pending")
	public boolean    pending;
	@Column(name = "Error")
	public String     error;
	@Column(name = "EventId")
	public int        eventId;

	/**
	 * A null master or client leaves masterId or hostObjectId at 0; ownerId, date and id stay
	 * unset here.
	 */
	public MarketingNotification(String type, String templateId, String noticeId, String noticeInterval, String noticeAt, final Contact client, final Master master) {
		this.type = type;
		this.templateId = templateId;
		this.noticeId = noticeId;
		this.noticeInterval = noticeInterval;
		this.noticeAt = noticeAt;
		if (master != null) {
			masterId = master.id;
		}
		if (client != null) {
			hostObjectId = client.id;
		}
		sent = false;
	}

	public MarketingNotification() {

	}

	@Override
	public String toString() {
		Contact c = SalonQueries.getContactForSalon(hostObjectId);
		return "MarketingNotification{" +
			"id='" + id + '\'' +
			", type='" + type + '\'' +
			", templateId='" + templateId + '\'' +
			", hostObjectId=" + hostObjectId +
			", ownerId=" + ownerId +
			", phone=" + (c != null ? c.phone : "") +
			", masterId=" + masterId +
			", date=" + date +
			", time=" + time +
			", noticeId='" + noticeId + '\'' +
			", noticeInterval='" + noticeInterval + '\'' +
			", noticeAt='" + noticeAt + '\'' +
			", sent=" + sent +
			", pending=" + pending +
			", error='" + error + '\'' +
			'}';
	}

	public Calendar getNoticeCalendar() {
		Calendar H = Calendar.getInstance();
		// date must be set, since Calendar.setTime rejects null. Only the hour is replaced and
		// minutes come from date unchanged, so time 14.5 gives hour 14.
		H.setTime(date);
		H.set(Calendar.HOUR_OF_DAY, (int)time);
		return H;
	}

	/**
	 * Собираем ИД для уведомления с учетом всех полей (и года если это не "событие в календаре")
	 */
	public String buildId() {
		// The id is built only while it is empty, so once set it survives later field changes.
		if (TextUtils.isEmpty(id)) {
			StringBuilder sb = new StringBuilder();
			sb.append(type != null ? type : "");
			// Fields are joined without separators, and a null templateId or noticeId appends the
			// text null. For example, type birthday, templateId t1, noticeId n2, host 15, owner 3
			// and master 7 give birthdayt1n21537, followed by the year unless the type is
			// calendar_event.
			sb.append(templateId);
			sb.append(noticeId);
			sb.append(hostObjectId);
			sb.append(ownerId);
			sb.append(masterId);
			if (!"calendar_event".equals(type) && date != null) {
				sb.append(getNoticeCalendar().get(Calendar.YEAR));
			}
			id = sb.toString();
		}
		return id;
	}

	@Override
	public Long saveWithReferences() {
		// The key must exist before saving because NotificationId is the unique column that
		// decides replacement.
		buildId();
		return super.save();
	}

	public String buildNoticeText(final Contact contact, final Master masterClient, final Master masterForSms)
	{
		String text = null;
		// type must be non-null. Custom types load their template by templateId and use its first
		// notice; other types load the template by type and pick the notice matching noticeId; the
		// result is null if no notice is found.
		if (type.equals("custom"))
		{
			final MarketingTemplate template = DateEventRepository.instance.getMarketingTemplate(templateId);
			MarketingTemplate.Notice notice = template.notices.get(0);
			if (notice != null)
			{
				SmsTemplateRenderer render = new SmsTemplateRenderer();
				SmsTemplateRenderer.TemplateValues v = new SmsTemplateRenderer.TemplateValues();
				// Missing masters give empty name, link and master_name values, so the
				// placeholders still get filled.
				v.put("client_name", contact.getLegalName());
				v.put("name", masterClient != null ? masterClient.getName() : "");
				v.put("link", masterClient != null ? masterClient.getMoiprofiLinkOrEmpty() : "");
				v.put("master_name", masterForSms != null ? masterForSms.getName() : "");
				text = render.renderTemplateChecked(notice.template, v);
			}
		}
		else
		{
			MarketingTemplate t = SalonQueries.getMarketingTemplateByType(type);
			MarketingTemplate.Notice g = t.findNoticeByAppId(noticeId);
			if (g != null) {
				SmsTemplateRenderer render = new SmsTemplateRenderer();
				SmsTemplateRenderer.TemplateValues v = new SmsTemplateRenderer.TemplateValues();
				v.put("client_name", contact.getLegalName());
				v.put("name", masterClient != null ? masterClient.getName() : "");
				v.put("link", masterClient != null ? masterClient.getMoiprofiLinkOrEmpty() : "");
				v.put("master_name", masterForSms != null ? masterForSms.getName() : "");
				text = render.renderTemplateChecked(g.template, v);
			}
		}
		return text;
	}

	/**
	 * Уведомление не просрочено, даже если ему пару дней.
	 */
	public boolean isExpired() {
		Calendar event = getNoticeCalendar();
		ParcelableItem interval = new ParcelableItem(noticeInterval);
		ParcelableItem schedule = new ParcelableItem(noticeAt);
		// Бывает, что интервал 0.
		if (interval.getValue() == 0) {
			event.add(Calendar.HOUR_OF_DAY, 2);
		} else {
			event.add(Calendar.DAY_OF_YEAR, interval.getValue() / 2 + 2);
		}
		long now = System.currentTimeMillis();
		long eventTime = event.getTimeInMillis();
		// The notification is expired once that extended moment is at or before the current time.
		return eventTime <= now;
	}
}
