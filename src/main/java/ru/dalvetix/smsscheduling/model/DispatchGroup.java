/*
 * Holds one dispatch group as public fields. It reuses SmsNotification.Mode, so groups and
 * notifications share the same set of modes.
 */
package ru.dalvetix.smsscheduling.model;

import java.util.Date;

public class DispatchGroup {
	public int uid;

	public String sourceId;
	public String groupId;

	public String name;

	public SmsNotification.Mode mode;

	public Date date;
	public float time;

	public boolean sent;

}
