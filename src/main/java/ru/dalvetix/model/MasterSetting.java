/*
 * Plain settings object of five boolean switches and an optional SMS text, read and written as
 * JSON by its mapper.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MasterSetting {
	public boolean  enable_email;
	public boolean  enable_notification;
	public boolean  enable_sms;
	public String   sms_text;
	public boolean is_send_sms_by_android;
	public boolean is_send_whatsapp_by_android;
}
