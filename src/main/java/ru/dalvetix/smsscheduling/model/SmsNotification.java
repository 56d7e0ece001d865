/*
 * Models one SMS notification as public fields, with two nested enums for status and mode.
 * toString leaves out visible and entitySourceId, so log lines do not show them.
 */
package ru.dalvetix.smsscheduling.model;

import java.util.Date;

public class SmsNotification {
	/**
	 * The Status values are declared here, but no field in this class has this type.
	 */
	public enum Status {
		waiting,
		sent,
		notSent,
		error,
		inProgress
	}

	public enum Mode {
		auto,
		notification,
		manual,
		external;
	}

	public int uid;

	public String sourceId;

	public String groupId;

	public String name;
	public String phone;

	public Date date;
	public float time;
	public String text;

	public boolean sent;
	public boolean used;
	public String error;

	public Mode mode;
	/**
	 * Starts as true, so each new notification is visible until a caller sets this to false.
	 */
	public boolean visible = true;

	public String param1;
	public String param2;
	public String param3;

	public String params;

	public String entitySourceId;

	@Override
	public final String toString() {
		return "SmsNotification{" +
				"uid=" + uid +
				", sourceId='" + sourceId + '\'' +
				", groupId='" + groupId + '\'' +
				", name='" + name + '\'' +
				", phone='" + phone + '\'' +
				", date=" + date +
				", time=" + time +
				", text='" + text + '\'' +
				", sent=" + sent +
				", used=" + used +
				", error='" + error + '\'' +
				", mode=" + mode +
				", param1='" + param1 + '\'' +
				", param2='" + param2 + '\'' +
				", param3='" + param3 + '\'' +
				", params='" + params + '\'' +
				'}';
	}
}
