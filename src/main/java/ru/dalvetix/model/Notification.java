/*
 * A stored notification record that is also mapped to and from JSON. The table annotation and
 * column annotations bind its fields to a database table. The JSON annotations let the generated
 * mappers fill the same public fields. Kind and action strings are turned into enum values by
 * string converters, which fall back to unknown or none when a string is empty or has no match, so
 * parsing never leaves those fields null from a present value.
 */
package ru.dalvetix.model;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.util.Arrays;
import java.util.Date;

import app.result.FindResult;
import app.util2.AppUtils;

@Table(name = "Notifications")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Notification extends Model
{
	/**
	 * Values are matched against incoming action strings. none is the fallback for empty or
	 * unmatched input.
	 */
	public enum Action
	{
		open_new_customers, open_ordering_settings, open_sms_settings, open_discounts,
		open_cabinet, open_conversation,
		open_chat, open_offer, open_offer_list, open_service_payment_settings,
		open_event_confirmation, open_masters_me, open_master_profile, date_event_notice_reminder,
		send_whatsapp, send_reminder, avito,
		none

	}

	/**
	 * unknown is the fallback for empty or unmatched kind strings.
	 */
	public enum NotificationKind
	{
		event_moved,
		event_created, event_updated, event_approved,
		event_rejected, event_canceled, added_to_contact_list,
		event_remind_done, event_remind_start, real_customer_registered, event_remind_start_tomorrow,
		newsletter,
		event_remind_review,
		event_moved_to_new_master,
		event_moved_to_new_master_by_colleague,
		event_created_by_colleague, event_updated_by_colleague, event_canceled_by_colleague, event_moved_by_colleague, event_created_by_customer_for_employer,
		conversation_message_received,
		conversation_new_msg,
		service_payment,
		date_event_notice_reminder,
		date_event_notice,
		unknown
	}

	/**
	 * Saving a notification whose id already exists replaces the stored row instead of failing.
	 */
	@Column(name = "NotificationId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "CreatedAt")
	public Date created_at;
	@Column(name = "UpdatedAt")
	public Date updated_at;
	@Column(name = "IsRead")
	public boolean is_read;
	@Column(name = "Data")
	public NotificationData data;

	@Column(name = "Message")
	public String message;

	@Column(name = "ShortMessage")
	public String short_message;

	/**
	 * Only JSON uses this converter; the column annotation does not name it.
	 */
	@Column(name = "Kind")
	@JsonField(typeConverter = Notification.NotificationKindConverter.class)
	public Notification.NotificationKind kind;

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class NotificationData
	{
		public int id;
		public String landing;
		public String message;
		public String body;

		public int master_id;
		public int customer_id;
		public int offer_id;

		public String conversation_id;
		@JsonField(typeConverter = Notification.ActionConverter.class)
		public Action action;

		public String contact_phone;
		public String url;
		public String img_url;

		public int contact_id;
	}

	/**
	 * Converts between kind strings and NotificationKind, mapping empty or unmatched strings to
	 * unknown.
	 */
	public static class NotificationKindConverter extends StringBasedTypeConverter<NotificationKind>
	{

		@Override
		public NotificationKind getFromString(String string)
		{
			NotificationKind result;

			if (TextUtils.isEmpty(string))
				result = NotificationKind.unknown;
			else
			{
				// All enum values are searched with the matcher built from the string, and the
				// found value is read from the wrapped result.
				FindResult<NotificationKind> res = new FindResult<>(AppUtils.find(Arrays.asList(NotificationKind.values()), new TextMatcher(string, 1)));
				result = res.value == null ? NotificationKind.unknown : res.value;
			}

			return result;
		}

		@Override
		public String convertToString(NotificationKind object)
		{
			// Writes the enum's own name, so a value parsed from its name round-trips unchanged.
			return object.name();
		}
	}

	/**
	 * Converts between action strings and Action, using none for empty or unmatched input.
	 */
	public static class ActionConverter extends StringBasedTypeConverter<Action>
	{
		@Override
		public Action getFromString(String value)
		{
			Action action;
			if (TextUtils.isEmpty(value))
				action = Action.none;
			else
			{
				// All Action values are searched with a string matcher; when nothing matches, the
				// result value is null and none is used.
				FindResult<Action> res = new FindResult<>(AppUtils.find(Arrays.asList(Action.values()), new StringMatcher(value, 1)));
				action = res.value == null ? Action.none : res.value;
			}
			return action;
		}

		@Override
		public String convertToString(Action object)
		{
			// A null action is written as null rather than as the name of none.
			return object == null ? null : object.name();
		}
	}
}
