package ru.dalvetix.model;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util2.AppUtils;

import ru.dalvetix.api.json.GsonCustomFactory;

/**
 * A notification used to send an event reminder to the customer
 */
@Table(name = "ReminderNotification")
public class ReminderNotification extends Model {
	public static final String CHANNEL_PUSH = "push";
	public static final String CHANNEL_WHATSAPP = "whatsapp";

	/**
	 * Id of the event
	 */
	@Column(name = "EventId", index = true)
	public int eventId;

	/**
	 * Id of the master
	 */
	@Column(name = "MasterId", index = true)
	public int masterId;

	/**
	 * Notification text
	 */
	@Column(name = "Text")
	public String text;

	/**
	 * Hours before the event start the notification fires
	 */
	@Column(name = "Period", index = true)
	public int period;

	/**
	 * Date of the event
	 */
	@Column(name = "EventDate", index = true)
	public Date eventDate;

	/**
	 * Start hour of the event, the fractional part holds the minutes
	 */
	@Column(name = "EventHour", index = true)
	public float eventHour;

	/**
	 * Duration of the event
	 */
	@Column(name = "Duration")
	public float duration;

	/**
	 * Master name
	 */
	@Column(name = "MasterName")
	public String masterName;

	/**
	 * Customer name
	 */
	@Column(name = "CustomerName")
	public String customerName;

	/**
	 * Customer phone
	 */
	@Column(name = "CustomerPhone")
	public String customerPhone;

	/**
	 * Host master name
	 */
	@Column(name = "HostMasterName")
	public String hostMasterName;

	/**
	 * Broadcast channel
	 */
	@Column(name = "Channel")
	public String channel = CHANNEL_PUSH;

	/**
	 * Sent flag
	 */
	@Column(name = "Sent")
	public boolean sent;

	/**
	 * Used flag
	 */
	@Column(name = "Used")
	public boolean used;

	/**
	 * Closed flag
	 */
	@Column(name = "Closed")
	public boolean closed;

	/**
	 * Refused flag
	 */
	@Column(name = "Refused")
	public boolean refused;

	/**
	 * Params as a JSON object
	 */
	@Column(name = "Params")
	public String params;

	/**
	 * Notification Type
	 */
	@Column(name = "NotificationType")
	public String notificationType;

	/**
	 * One hour in milliseconds
	 */
	public static final int TIME_BEFORE_EXPIRE = 1 * 60 * 60 * 1000;

	/**
	 * Return event timed with hours and mins
	 *
	 * @return Calendar
	 */
	public Calendar getEventCalendar() {
		// eventDate must be set; Calendar.setTime throws on null. toString skips the firing time
		// when it is null.
		Calendar eventCalendar = Calendar.getInstance();

		eventCalendar.setTime(eventDate);
		eventCalendar = AppUtils.toStartOfDay(eventCalendar);

		eventCalendar.set(Calendar.HOUR_OF_DAY, (int) eventHour);
		// The fractional hour becomes minutes and is rounded. For example, 14.5 gives 14:30 and
		// 9.25 gives 9:15.
		eventCalendar.set(Calendar.MINUTE, Math.round((eventHour - (int) eventHour) * 60));
		eventCalendar.set(Calendar.SECOND, 0);
		eventCalendar.set(Calendar.MILLISECOND, 0);

		return eventCalendar;
	}

	@Override
	public String toString() {
		// Line breaks are stripped so the whole description stays on one line.
		return ("SmsNotification{" +
			"eventId=" + eventId +
			", masterId=" + masterId +
			", smsText='" + (text == null ? " " : text) + '\'' +
			", period=" + period +
			", eventDate=" + (eventDate == null ? "" : eventDate) +
			", eventHour=" + eventHour +
			", duration=" + duration +
			", firingTime=" + (eventDate == null ? "" : getFiringTime()) +
			", masterName='" + (masterName == null ? "" : masterName) + '\'' +
			", customerName='" + (customerName == null ? "" : customerName) + '\'' +
			", hostMasterName='" + (hostMasterName == null ? "" : hostMasterName) + '\'' +
			", customerPhone='" + (customerPhone == null ? "" : customerPhone) + '\'' +
			", sent=" + sent +
			", used=" + used +
			", closed=" + closed +
			", channel=" + channel +
			", params=" + params +
			", notificationType=" + (notificationType == null ? "" : notificationType) +
			'}')
				.replaceAll("[\n\r]", "");
	}

	/**
	 * Identity is eventId, channel, notificationType and period only. Text, dates and the status
	 * flags are ignored, so one reminder per event, lead time, channel and type is distinct.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ReminderNotification that = (ReminderNotification) o;

		if (eventId != that.eventId) {
			return false;
		}

		if (!TextUtils.equals(channel, that.channel)) {
			return false;
		}

		if (!TextUtils.equals(notificationType, that.notificationType)) {
			return false;
		}

		return period == that.period;
	}

	@Override
	public int hashCode() {
		// Must hash the same fields equals compares, or equal reminders would land in different
		// hash buckets.
		int result = 31 * 31 + eventId;

		result = 31 * result + period;
		// A null type hashes to a fixed 1, matching TextUtils.equals, which treats two nulls as
		// equal.
		result = 31 * result + (notificationType != null ? notificationType.hashCode() : 1);
		// channel must be non-null here. It starts as CHANNEL_PUSH.
		result = 31 * result + channel.hashCode();

		return result;
	}

	/**
	 * Return the time the notification fires at
	 */
	public Date getFiringTime() {
		Calendar e = getEventCalendar();

		// Subtracts period hours from the event start. For an event at 14:30, period 2 gives 12:30
		// and period 24 gives 14:30 the previous day.
		e.add(Calendar.HOUR_OF_DAY, -period);
		return e.getTime();
	}

	public Map<String, String> getParamsMap() {
		Map<String, String> paramsMap = GsonCustomFactory.getGson().fromJson(
			params, (new TypeToken<HashMap<String, String>>() {
			}).getType()
		);

		// Gson gives null for null or empty params. A fresh mutable map is returned instead, so
		// callers can add entries.
		return paramsMap == null ? new HashMap<String, String>() : paramsMap;
	}

	/**
	 * Fill with params
	 */
	public void fillParams(Event event, Master master) {
		// Existing params are loaded, handed to the action to modify, and whatever the map then
		// holds is stored back as JSON.
		SyncAction action = new SyncAction(event, master, 0);
		Map<String, String> paramsMap = getParamsMap();
		action.call(paramsMap);

		params = GsonCustomFactory.getGson().toJson(paramsMap);
	}
}
