/*
 * Models one scheduled event (a busy block or a meeting with services) as an ActiveAndroid row in
 * the Events table. It is also a LoganSquare JSON object over its non-private fields and a
 * Parcelable. Time of day is not stored in date. Instead, start_slot and duration hold fractional
 * hours that the calendar helpers apply to the day of date. google_calendar_event_id holds a small
 * JSON map whose id, calendarId and fromMp keys are read and merged by the getters and setters.
 * Display colour, state title and price are derived from state, approval roles and the price
 * modifier. Nested converters and enums serve the JSON mapper.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.callbacks.IdMatchPredicate;
import app.data.SalonQueries;
import functions.Condition;
import helpers.QueryBuilder;
import helpers.ViewInflater;
import tasks.TaskManager;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;

@Table(name = "Events")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Event extends Model implements Parcelable {

	/**
	 * Parcel reconstruction goes through Event(Parcel), which must read fields in exactly the
	 * order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		@Override
		public Event[] newArray(int size) {
			return new Event[size];
		}
	};
	/**
	 * The EventId column is unique with REPLACE on conflict, so saving an event whose id already
	 * has a row overwrites that row. Until the server assigns an id it holds INVALID_ID, and
	 * getTotalPrice treats any id of 0 or less as unsaved.
	 */
	@Column(index = true, name = "EventId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id = INVALID_ID;
	/**
	 * Only the day of this Date matters to the time helpers. getStartDate and getEndDate reset it
	 * to start of day and apply start_slot and duration.
	 */
	@Column(index = true, name = "Date") public Date date = new Date();
	@Column(name = "EventType")
	@JsonField(typeConverter = Event.EventTypeConverter.class)
	public EventType kind = EventType.event;
	@Column(name = "EventServices") public ArrayList<EventService> event_services = new ArrayList<>();
	@Column(index = true, name = "State") @JsonField(typeConverter = EventStateConverter.class)
	public EventState state = EventState.invalid;
	/**
	 * owner_id has no column, so it lives only in JSON and memory and is lost on a database round
	 * trip.
	 */
	public int owner_id;
	/**
	 * Roles that have approved the event. isApprovedByProvider and isApprovedByConsumer scan it
	 * for their role.
	 */
	@Column public ArrayList<EventRole> approved_by = new ArrayList<>();
	@Column(name = "Images") public ArrayList<Integer> images = new ArrayList<>();
	@Column(name = "TotalPrice") public BigDecimal total_price = BigDecimal.ZERO;
	@Column(name = "TotalPriceWithDiscount")
	public BigDecimal total_price_with_discount = BigDecimal.ZERO;
	@Column(name = "BonusPoints") public BigDecimal bonus_points = BigDecimal.ZERO;
	@Column(name = "BonusGiven")
	public BigDecimal bonus_points_given_to_customer = BigDecimal.ZERO;
	@Column(name = "BonusWillGiven")
	public BigDecimal bonus_points_will_be_given_to_customer = BigDecimal.ZERO;
	@Column(name = "IsSync") public boolean is_cal_sync = true;
	@Column(index = true, name = "MasterId") public int master_id;
	@Column(index = true, name = "CustomerId") public int customer_id;
	@Column(name = "OriginalEventId") public int original_event_id;
	// date hour and minute of start
	@Column(name = "StartHour") public float start_slot;
	/**
	 * end_slot is stored and exchanged with the server, but getEndDate and getEndCalendar compute
	 * the end from start_slot plus duration instead.
	 */
	@Column(index = true, name = "EndHour") public float end_slot;
	/**
	 * Length in hours as a float; 1.25 means one hour fifteen minutes.
	 */
	@Column(name = "Duration") public float duration;
	@Column(name = "Comment") public String comment;
	@Column(name = "SMSNotifications")
	@JsonField(typeConverter = SmsSettings.SmsSettingsConverter.class)
	public SmsSettings remind_start_settings_for_customer;
	@Column(name = "ReminderNotifications")
	@JsonField(typeConverter = SmsSettings.SmsSettingsConverter.class)
	public SmsSettings remind_start_settings_for_master;
	@Column(name = "Employer") public int employer_id;
	@Column(name = "Promocode") public String promocode;
	/**
	 * Despite the name, this holds a JSON object string with the keys id, calendarId and fromMp.
	 * getGoogleEventId also accepts an older plain id string.
	 */
	@Column(name = "SyncEventId") public String google_calendar_event_id;
	@Column(name = "ThanksToMP") public boolean thanks_to_moiprofi;
	@Column(name = "PromocodeDiscount") public int promocode_discount;
	@Column(name = "PromocodeDescription") public String promocode_description;
	@Column(name = "ParticipatesInLoyaltyProgram")
	public boolean participates_in_loyalty_program;
	@Column(name = "Color") public String color;
	@Column(name = "DisputedByCustomer") public boolean disputed_by_customer;
	@Column(name = "CanBeDisputed") public boolean can_be_disputed_by_customer;
	@Column(name = "ReceivedMoney") public BigDecimal received_money;
	@Column(name = "ReceivedMoneyCustomer")
	public BigDecimal received_money_info_from_customer;
	@Column(name = "IsPaidConversion") public boolean is_paid_conversion;
	@Column(name = "ChainSource") public String chain_source;
	@Column(name = "IsFirstByNewConsumer") public boolean is_first_by_new_consumer;
	@Column(name = "PaymentPurposeId") public int payment_purpose_id;
	@Column(name = "PaymentStatus") @JsonField(typeConverter = EventPaymentStatusConverter.class)
	public PaymentStatus payment_status;
	/**
	 * Strings naming who confirmed a prepayment; isConfirmedByMaster looks for the exact value
	 * "master".
	 */
	@Column(name = "PrepaymentConfirm") public String[] confirmed;
	@Column(name = "Prepayment") public PrepaymentSettings.PaymentSetting prepayment;
	@Column(name = "EventPriceModifier") @JsonField(typeConverter = PriceModifierTypeConverter.class)
	public PriceModifierType price_buff_kind;
	/**
	 * Exchanged under the JSON key "amount" rather than the field name.
	 */
	@Column(name = "CreateAmount") @JsonField(name = "amount")
	public BigDecimal createAmount;
	@Column(name = "StockMovements") public ArrayList<MovementItem> stock_movements;
	/**
	 * Not a column. These photos are stored as separate Photo rows by saveWithReferences, keyed by
	 * this event's id.
	 */
	public ArrayList<Photo> images_links;
	/**
	 * Deleting the referenced contact row sets this column to null rather than deleting the event.
	 */
	@Column(index = true, name = "Contact", onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
	public Contact contact;

////////////
	public Event() {}

	// Collects the remind settings that differ from the defaults into a JSON array
	public static JsonArray diffRemindSettings(final SmsSettings settings, final SmsSettings defaults) {
		// The result stays empty when nothing differs, and it is also returned partly filled if
		// any exception interrupts the loop. Such an exception is recorded to Crashlytics instead
		// of propagating.
		final JsonArray result = new JsonArray();
		try {
			for (final SmsSetting setting : settings) {
				if (setting == null) {
					continue;
				}
				// When defaults has no entry for this period and target, the current master's own
				// settings are used as the baseline.
				SmsSetting base = defaults.findByPeriodAndTarget(setting.period, setting.target);
				if (base == null) {
					base = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().findByPeriodAndTarget(setting.period, setting.target);
				}
				final com.google.gson.JsonObject item = new com.google.gson.JsonObject();
				boolean changed = false;
				// Customer-targeted settings are compared on sms_text and all others on push_text,
				// so only one text field can appear per item.
				if (setting.target == SmsSetting.Target.customer) {
					if (!base.sms_text.equals(setting.sms_text)) {
						item.addProperty("sms_text", setting.sms_text);
						changed = true;
					}
				}
				else if (!base.push_text.equals(setting.push_text)) {
					item.addProperty("push_text", setting.push_text);
					changed = true;
				}
				// Flags are compared by reference and written as their isEnabled() value.
				if (base.is_send_sms_by_android != setting.is_send_sms_by_android) {
					item.addProperty("is_send_sms_by_android", setting.is_send_sms_by_android.isEnabled());
					changed = true;
				}
				if (base.is_send_push_by_android != setting.is_send_push_by_android) {
					item.addProperty("is_send_push_by_android", setting.is_send_push_by_android.isEnabled());
					changed = true;
				}
				if (base.enable_push != setting.enable_push) {
					item.addProperty("enable_push", setting.enable_push.isEnabled());
					changed = true;
				}
				if (base.is_send_whatsapp_by_android != setting.is_send_whatsapp_by_android) {
					item.addProperty("is_send_whatsapp_by_android", setting.is_send_whatsapp_by_android.isEnabled());
					changed = true;
				}
				// period is added only to items that changed, so it identifies which setting each
				// entry patches. For example, a customer setting for period 60 with a new sms_text
				// and no flag changes yields one item with only sms_text and period 60.
				if (changed) {
					item.addProperty("period", setting.period);
					result.add(item);
				}
			}
		}
		catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return result;
	}

	// Services of the latest event of the contact on the day of its last event
	public static ArrayList<Service> getLastServices(final Contact contact) {
		final ArrayList<Service> result = new ArrayList<>();
		// A null contact, or one never saved (getId() null), gives an empty list.
		if (contact != null && contact.getId() != null) {
			// Takes the newest event of the contact in the waiting, accepted, done or not_sync
			// states, ordered by the date column alone.
			Event last = (Event) QueryBuilder.select(Event.class).where("(Contact = ?)", contact.getId())
					.and("(State = ? OR State = ? OR State = ? OR State = ?)", EventState.accepted, EventState.done,
							EventState.waiting, EventState.not_sync).orderBy("Date DESC").executeSingle();
			if (last == null) {
				return result;
			}
			final Master master = GlobalData.getInstance().getCurrentMaster();
			final Date date = last.date;
			// Since ordering by date cannot separate events on one day, the master's events on
			// that day are filtered by IdMatchPredicate. The one with the latest start_slot wins.
			final List<Event> sameDay = SalonQueries.getEventsForUserByDate(master, date, date);
			if (!sameDay.isEmpty()) {
				for (final Object item : AppUtils.filter(sameDay, new IdMatchPredicate(contact, 1))) {
					final Event other = (Event) item;
					if (other.start_slot > last.start_slot) {
						last = other;
					}
				}
			}
			// The current master's services are filtered by CallbackAdapter against the chosen
			// event to form the result.
			result.addAll(AppUtils.filter(SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()),
					new CallbackAdapter(last, 13)));
		}
		return result;
	}

	/**
	 * Each event is saved independently. A unique or foreign-key violation on one is reported to
	 * Crashlytics with its id, type, state and contact details, and the loop continues with the
	 * rest. Other exceptions still propagate and stop the loop.
	 */
	public static void saveBulk(final List<Event> events) {
		for (final Event event : events) {
			try {
				event.saveWithReferences();
			}
			catch (SQLiteConstraintException e) {
				final RuntimeException error = new RuntimeException(
						QueryBuilder.newStringBuilder("Event saveBulk Constraint Exception: event_id=")
								.append(event.id).append(" event_type=").append(event.getKind().name())
								.append(" event_state=").append(event.state.name()).append(" contact_id=")
								.append(event.contact == null ? null : event.contact.getId())
								.append(event.contact != null
										? QueryBuilder.newStringBuilder(" contact_active=")
												.append(event.contact.isActive()).toString()
										: "")
								.toString(), e);
				FirebaseCrashlytics.getInstance().recordException(error);
			}
		}
	}

	@Override
	public final boolean equals(Object o) {
		// isInstance also rejects null, so equals(null) is false.
		if (!Event.class.isInstance(o)) {
			return false;
		}
		final Event from = (Event) o;

		// Only the fields also mixed into hashCode are compared, which keeps the two consistent.
		// Fields such as prices, promocode and approvals are ignored.
		if (from.id != id) return false;
		if (from.master_id != master_id) return false;
		if (from.start_slot != start_slot) return false;
		if (from.duration != duration) return false;
		if (!from.date.equals(date)) return false;
		// BigDecimal.equals is scale-sensitive, so 10.0 and 10.00 in received_money make two
		// events unequal.
		if (received_money == null ? from.received_money != null : !received_money.equals(from.received_money)) return false;
		if (!AppUtils.areEqual(from.comment, comment)) {
			return false;
		}
		if ((from.contact == null) != (contact == null)) {
			return false;
		}
		// Contacts are matched by their id field alone, once both are known to be non-null.
		if (contact != null && contact.id != from.contact.id) {
			return false;
		}
		if (from.kind != kind) {
			return false;
		}
		if (from.state != state) {
			return false;
		}
		if (!AppUtils.listsEqual(event_services, from.event_services)) {
			return false;
		}

		return true;
	}

//region getters/setters
	public final String getCurrencyName() {
		// The first service's currency stands for the whole event. Without services a fresh
		// Currency with id 1 supplies the name.
		if (!event_services.isEmpty()) {
			return event_services.get(0).currency_name;
		}
		return new Currency(1, "руб.").name;
	}

	@Override public final Long saveWithReferences() {

		// Existing photo rows for this event with PhotoId above 0 are deleted before the list is
		// re-saved. Otherwise the rows just saved would be removed too. Rows with PhotoId of 0 or
		// less are kept. A null images_links still performs the delete.
		ViewInflater.delete(Photo.class).where("EventId=? AND PhotoId > 0", id).execute();

		if (images_links != null) {
			for (final Photo item : images_links) if(item!=null) {
				// Each photo is stamped with this event's id so the delete above finds it on the
				// next save.
				item.event_id = id;
				item.save();
			}
		}
		return super.saveWithReferences();
	}

	public final int getColor(final Context context) {
		// A custom colour with a non-zero RGB part overrides every state-based colour.
		if (hasColor()) {
			return getColorInt();
		}
		if (state == EventState.accepted) {
			// An accepted event whose end has passed is shown in purple; one still ahead is shown
			// in green.
			if (getEndDate().before(new Date())) {
				return context.getResources().getColor(R.color.event_bg_purple);
			}
			return context.getResources().getColor(R.color.event_bg_green);
		}
		else if (state == EventState.waiting) {
			// A waiting event that the service provider has not yet approved is flagged red; one
			// awaiting only others is yellow.
			if (!isApprovedByProvider()) {
				return context.getResources().getColor(R.color.event_bg_red);
			}
			else {
				return context.getResources().getColor(R.color.event_bg_yellow);
			}
		}
		else if ((state == EventState.rejected) ||(state == EventState.canceled) || (state == EventState.moved)) {
			return context.getResources().getColor(R.color.event_bg_red);
		}
		else {
			// done is blue; the remaining states, invalid and not_sync, fall through to light
			// green.
			final int bg = (state == EventState.done) ? R.color.event_bg_blue
			                                          : R.color.light_green;
			return context.getResources().getColor(bg);
		}
	}

	/**
	 * Starts at 0, so an event without services, or with only negative discounts, returns 0.
	 */
	public final int getMaxLoyaltyDiscount() {
		int result = 0;
		for (final EventService service : event_services) {
			result = Math.max(result, service.loyalty_program_discount);
		}
		return result;
	}

	public final SmsSettings getRemindSettings() {
		final SmsSettings result = new SmsSettings();
		if (remind_start_settings_for_customer != null &&
		    !remind_start_settings_for_customer.isEmpty()) {
			// Customer reminders are included only when no TaskManager exists or the server is
			// reachable. Master reminders depend on
			// MasterRemindSettingsActivity.areNotificationsEnabled() instead.
			if (TaskManager.instance == null || TaskManager.instance.isServerAvailable())
				result.addAll(remind_start_settings_for_customer);
		}

		if (remind_start_settings_for_master != null &&
		    !remind_start_settings_for_master.isEmpty()) {
			if (TaskManager.instance == null || MasterRemindSettingsActivity.areNotificationsEnabled())
				result.addAll(remind_start_settings_for_master);
		}
		return result;
	}

	public final ArrayList<String> getServiceNames() {
		final ArrayList<String> result = new ArrayList<>();
		for (final EventService service : event_services) {
			result.add(service.name);
		}
		return result;
	}

	public final BigDecimal getTotalPrice() {
		// An id above 0 means the server has priced the event, so its stored totals are used. A
		// null price_buff_kind counts as none and returns total_price, while any other modifier
		// returns total_price_with_discount.
		if (id > 0) {
			final PriceModifierType mod =
					(price_buff_kind == null) ? PriceModifierType.none : price_buff_kind;
			if (mod == PriceModifierType.none) {
				return total_price;
			}
			return total_price_with_discount;
		}
		else {
			// For an unsaved event the price is summed over its services through EventFunctions,
			// starting from zero.
			return AppUtils.sum(event_services, new EventFunctions(this, 1),
					BigDecimal.ZERO);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public final int getStateTitleRes() {
		// Follows the same branching as getColor, so title and colour agree for each state.
		if (state == EventState.accepted) {
			if (getEndDate().before(new Date())) {
				return R.string.session_state_accepted_past;
			}
			else {
				return R.string.session_state_accepted;
			}
		}
		else if (state == EventState.waiting) {
			if (!isApprovedByProvider()) {
				return R.string.session_state_accept_required;
			}
			else {
				return R.string.session_state_waiting;
			}
		}
		else if (state == EventState.rejected) {
			return R.string.session_state_rejected;
		}
		else if (state == EventState.canceled) {
			return R.string.session_state_canceled;
		}
		else if (state == EventState.moved) {
			return R.string.session_state_moved;
		}
		else if (state == EventState.done) {
			return R.string.session_state_done;
		}
		else if (state == EventState.not_sync) {
			return R.string.session_state_not_sync;
		}
		// invalid and unknown states are titled as waiting.
		return R.string.session_state_waiting;
	}

	/**
	 * The client can be called once a phone number is known for the event's contact.
	 */
	public final boolean canCall() {
		return contact != null && !TextUtils.isEmpty(contact.getContactPhone());
	}

	public final boolean isApprovedByProvider() {
		// Duplicate roles are harmless; the first match returns true.
		for (final EventRole item : approved_by) {
			if (item == EventRole.service_provider) return true;
		}
		return false;
	}

	public final boolean isApprovedByConsumer() {
		for (final EventRole item : approved_by) {
			if (item == EventRole.consumer) return true;
		}
		return false;
	}

	public final boolean isConfirmedByMaster() {
		// A null or empty array means no prepayment confirmation.
		if (confirmed == null || confirmed.length == 0) {
			return false;
		}
		for (String s : confirmed) {
			// The match is exact and case-sensitive.
			if (s.equals("master")) {
				return true;
			}
		}
		return false;
	}

	public final boolean isActive() {
		// moved, canceled and rejected are inactive. Every other state counts as active, including
		// invalid and not_sync.
		return (state != EventState.moved) && (state != EventState.canceled) &&
		       (state != EventState.rejected);
	}

	public final boolean isFromAvitoChain() {
		// Accepts the second chain_source value in addition to the one isAvitoChain checks. A null
		// chain_source gives false because the literal is the receiver of equals.
		return isAvitoChain() || "avito_regular".equals(chain_source);
	}

	public final boolean isAvitoChain() {
		return "avito".equals(chain_source);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public final int getColorInt() {
		// Returns 0 for an empty colour string or one Color.parseColor rejects.
		int result = 0;
		if (!TextUtils.isEmpty(color)) {
			try {
				result = Color.parseColor(color);
			}
			catch (Exception e) {
				// invalid color string
			}
		}
		return result;
	}

	public final boolean hasColor() {
		// The alpha byte is masked off, so black in any form, such as "#000000" or "#80000000",
		// counts as no colour, as does an unparseable string.
		return !TextUtils.isEmpty(color) && (getColorInt() & 0x00FFFFFF) != 0;
	}

	public final void setColor(int abstractColor) {
		// Alpha is dropped and six uppercase hex digits are stored. For example, 0xFF33AA00
		// becomes "#33AA00".
		abstractColor = abstractColor & 0x00FFFFFF;
		this.color = String.format("#%06X", abstractColor);
	}

	@SuppressWarnings("unchecked")
	public final boolean isFromMp() {
		final HashMap<String, String> map;
		try {
			// Malformed JSON means no flag, so the method answers false.
			map = AppUtils.jsonToMap(google_calendar_event_id);
		} catch (JsonSyntaxException ex) {
			return false;
		}
		if (!map.containsKey("fromMp")) {
			return false;
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case.
		return Boolean.parseBoolean(map.get("fromMp"));
	}

	public final void setFromMp(final Boolean fromMp) {
		final Map<String, String> map =
				AppUtils.jsonToMap(google_calendar_event_id);
		final String value = Boolean.toString(fromMp);
		// The other map keys, id and calendarId, are kept when the flag is written back.
		map.put("fromMp", value);
		google_calendar_event_id = AppUtils.mapToJson(map);
	}

	public final EventType getKind() {
		// A null kind is reported as EventType.invalid so callers can switch on it safely.
		return (kind == null) ? EventType.invalid : kind;
	}

	public final BigDecimal getReceivedMoney() {
		if (received_money != null) {
			return received_money;
		}
		return BigDecimal.ZERO;
	}

	public final BigDecimal getPaymentAmount() {
		// Received money counts only when it is above zero. Otherwise the computed total price is
		// the amount. For example, received 0 with a total of 1500 gives 1500.
		if (getReceivedMoney().compareTo(BigDecimal.ZERO) > 0) {
			return getReceivedMoney();
		}
		return getTotalPrice();
	}

	public final BigDecimal getReceivedMoneyFromCustomer() {
		return (received_money_info_from_customer == null) ? BigDecimal.ZERO
		                                                   : received_money_info_from_customer;
	}

	public final String getTrimmedComment() {
		return (comment == null) ? "" : comment.trim();
	}

	public final Calendar getStartCalendar() {
		final Calendar result = Calendar.getInstance();
		result.setTime(date);

		// The integer part of start_slot is the hour and the fraction the minutes, truncated. 9.75
		// gives 09:45, and 9.333 gives 09:19 because 0.333 × 60 is 19.98.
		result.set(Calendar.HOUR_OF_DAY, (int) start_slot);
		result.set(Calendar.MINUTE, (int) ((start_slot - (int) start_slot) * 60));
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}

	public final Calendar getEndCalendar() {
		final Calendar result = getStartCalendar();
		// Calendar.add rolls over the date, so a 23.5 start with a 1.5 duration ends at 01:00 the
		// next day.
		result.add(Calendar.HOUR_OF_DAY, (int) duration);
		result.add(Calendar.MINUTE, (int) ((duration - (int) duration) * 60));
		return result;
	}

	public final String getCalendarId() {
		Map<String, String> map = null;
		try {
			map = AppUtils.jsonToMap(google_calendar_event_id);
		} catch(JsonSyntaxException ex) {
			// A malformed map, a missing key or a null value all fall back to the calendar chosen
			// in GoogleCalendarSyncActivity.
			return GoogleCalendarSyncActivity.getToCalendarId();
		}
		if (!map.containsKey("calendarId")) {
			return GoogleCalendarSyncActivity.getToCalendarId();
		}
		else if(map.get("calendarId")==null) {
			return GoogleCalendarSyncActivity.getToCalendarId();
		}
		return map.get("calendarId");
	}

	public final String getGoogleEventId() {
		Map<String, String> map = null;
		try {
			map = AppUtils.jsonToMap(google_calendar_event_id);
		} catch (JsonSyntaxException ex) {// old format with plain string not json
			// A value that is not JSON is taken as a bare event id. It is wrapped as the id key
			// and written back into the field, so this getter can change the stored value.
			map = new HashMap<>();
			map.put("id", google_calendar_event_id);
			google_calendar_event_id = AppUtils.mapToJson(map);
		}
		if (!map.containsKey("id")) {
			// Returns an empty string, not null, when no id is recorded.
			return "";
		}
		return map.get("id");
	}

////////////////////////////////////////////////////////////////////////////////////////////////
	public final void setRemindSettings(final SmsSettings settings) {
		// A null argument leaves both reminder lists as they are.
		if (settings != null) {
			remind_start_settings_for_customer = settings.getCustomerSettings();
			remind_start_settings_for_master = settings.getMasterSettings();
		}
	}

	public final void setCalendarId(final String id) {
		final Map<String, String> map =
				AppUtils.jsonToMap(google_calendar_event_id);
		// Merges into the existing map so the id and fromMp keys survive.
		map.put("calendarId", id);
		google_calendar_event_id = AppUtils.mapToJson(map);
	}

	public final void setGoogleEventId(String google_calendar_event_id) {
		if (google_calendar_event_id == null) {
			// A null id clears the whole field, dropping calendarId and fromMp along with the id.
			this.google_calendar_event_id = null;
		}
		else {
			final Map<String, String> map =
					AppUtils.jsonToMap(this.google_calendar_event_id);
			map.put("id", google_calendar_event_id);
			this.google_calendar_event_id = AppUtils.mapToJson(map);
		}
	}

	public final boolean isSameDay(Calendar start) {
		Calendar result = Calendar.getInstance();
		result.setTime(date);

		// Fields come from the default time zone for date and from the argument's own zone for
		// start. The time of day is ignored.
		if (result.get(Calendar.YEAR) != start.get(Calendar.YEAR)) {
			return false;
		}
		if (result.get(Calendar.MONTH) != start.get(Calendar.MONTH)) {
			return false;
		}
		if (result.get(Calendar.DAY_OF_MONTH) != start.get(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		return true;
	}

	public final boolean isPast() {
		Date endDate = getEndDate();
		// An event whose end equals the current millisecond already counts as past.
		return (endDate.getTime() - System.currentTimeMillis()) <= 0L;
	}

	public final Date getEndDate() {
		final Calendar result = Calendar.getInstance();
		result.setTime(date);

		final Calendar rCal = AppUtils.startOfDay(result);
		// The end is derived from start_slot plus duration, not from end_slot. Calendar is lenient
		// by default, so an hour of 24 or more rolls into the next day. For example, 22 + 3 = 25
		// gives 01:00 the following day.
		float end = start_slot + duration;
		rCal.set(Calendar.HOUR_OF_DAY, (int) end);
		rCal.set(Calendar.MINUTE, (int) ((end - (int) end) * 60));
		return rCal.getTime();
	}

	public final Date getStartDate() {
		final Calendar result = Calendar.getInstance();
		result.setTime(date);

		final Calendar rCal = AppUtils.startOfDay(result);
		rCal.set(Calendar.HOUR_OF_DAY, (int) start_slot);
		rCal.set(Calendar.MINUTE, (int) ((start_slot - (int) start_slot) * 60));
		return rCal.getTime();
	}

	@Override public final int describeContents() { return 0; }

	@Override public final int hashCode() {
		// Mixes the same fields that equals compares, with the usual multiplier of 31. The contact
		// contributes through the string form of its id.
		int result = id;
		result = 31 * result + master_id;
		result = 31 * result + (date != null ? date.hashCode() : 0);
		result = 31 * result + (start_slot != +0.0f ? Float.floatToIntBits(start_slot) : 0);
		result = 31 * result + (duration != +0.0f ? Float.floatToIntBits(duration) : 0);
		result = 31 * result + (received_money != null ? received_money.hashCode() : 0);
		result = 31 * result + (comment != null ? comment.hashCode() : 0);
		result = 31 * result + (contact != null ? String.valueOf(contact.id).hashCode() : 0);
		result = 31 * result + (kind != null ? kind.hashCode() : 0);
		result = 31 * result + (event_services != null ? event_services.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		return result;
	}

	@Override public final void writeToParcel(Parcel dest, int flags) {
		// Only a subset is parcelled. Fields not written here, such as kind, approved_by, prices
		// and payment data, come back with their field initializers or null. The write order must
		// match Event(Parcel) exactly.
		dest.writeInt(id);
		dest.writeInt(master_id);
		dest.writeInt(customer_id);
		dest.writeInt(original_event_id);

		dest.writeFloat(start_slot);
		dest.writeFloat(end_slot);
		dest.writeFloat(duration);

		dest.writeString(comment);

		dest.writeTypedList(event_services);

		dest.writeParcelable(remind_start_settings_for_customer, flags);
		dest.writeParcelable(remind_start_settings_for_master, flags);

		dest.writeInt(employer_id);
		dest.writeString(promocode);
		dest.writeString(google_calendar_event_id);
		dest.writeByte((byte) (thanks_to_moiprofi ? 1 : 0));
		dest.writeInt(promocode_discount);
		dest.writeString(promocode_description);
		dest.writeByte((byte) (participates_in_loyalty_program ? 1 : 0));
		dest.writeString(color);

		dest.writeTypedList(images_links);
		dest.writeParcelable(contact, flags);
		dest.writeLong(date.getTime());
		// The state is sent as its ordinal, so reordering EventState would change the meaning of
		// parcels.
		dest.writeInt(state.ordinal());
	}

	public Event(Parcel parcel) {
		id = parcel.readInt();
		master_id = parcel.readInt();
		customer_id = parcel.readInt();
		original_event_id = parcel.readInt();

		start_slot = parcel.readFloat();
		end_slot = parcel.readFloat();
		duration = parcel.readFloat();

		comment = parcel.readString();

		event_services = parcel.createTypedArrayList(EventService.CREATOR);

		remind_start_settings_for_customer =
				parcel.readParcelable(SmsSettings.class.getClassLoader());
		remind_start_settings_for_master =
				parcel.readParcelable(SmsSettings.class.getClassLoader());

		employer_id = parcel.readInt();
		promocode = parcel.readString();
		google_calendar_event_id = parcel.readString();
		thanks_to_moiprofi = (parcel.readByte() != 0);
		promocode_discount = parcel.readInt();
		promocode_description = parcel.readString();
		participates_in_loyalty_program = parcel.readByte() != 0;
		color = parcel.readString();

		images_links = parcel.createTypedArrayList(Photo.CREATOR);

		contact = parcel.readParcelable(Contact.class.getClassLoader());

		date = new Date(parcel.readLong());
		// Restores the state by ordinal, mirroring writeToParcel; an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		state = EventState.values()[parcel.readInt()];
	}

	public enum EventPredicate implements Condition<Event> {
		all {
			@Override
			public final boolean check(final Event event) {
				// all excludes only moved events; canceled and rejected ones still pass.
				return event.state != EventState.moved;
			}
		},
		completed {
			@Override
			public final boolean check(final Event event) {
				return event.state == EventState.done;
			}
		},
		rejected {
			@Override
			public final boolean check(final Event event) {
				return event.state == EventState.rejected;
			}
		},
		cancelled {
			@Override
			public final boolean check(final Event event) {
				return event.state == EventState.canceled;
			}
		},
		notCompleted {
			@Override
			public final boolean check(final Event event) {
				// Active and not yet done, so waiting, accepted, invalid and not_sync pass.
				return event.state != EventState.done && event.isActive();
			}
		},
		newEvents {
			@Override
			public final boolean check(final Event event) {
				// Counts an active event as new when any of its three source flags is set.
				return (event.thanks_to_moiprofi || event.isAvitoChain() || event.is_first_by_new_consumer)
						&& event.isActive();
			}
		}
	}

	public static class EventTypeConverter extends StringBasedTypeConverter<EventType> {
		@Override
		public EventType getFromString(final String string) {
			// valueOf throws IllegalArgumentException for any name that is not an exact constant
			// name.
			return EventType.valueOf(string);
		}

		@Override
		public String convertToString(final EventType object) {
			return object.name();
		}
	}

	public static class EventPaymentStatusConverter
			extends StringBasedTypeConverter<PaymentStatus> {
		@Override
		public PaymentStatus getFromString(final String s) {
			PaymentStatus result = null;
			try {
				// Unlike the other converters, an unknown or null name is swallowed and mapped to
				// null.
				result = PaymentStatus.valueOf(s);
			}
			catch (Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		public String convertToString(final PaymentStatus object) {
			return object.name();
		}
	}

	public static class EventRoleConverter extends StringBasedTypeConverter<EventRole> {
		@Override
		public EventRole getFromString(final String s) {
			return EventRole.valueOf(s);
		}

		@Override
		public String convertToString(final EventRole object) {
			return object.name();
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////

	public static class EventStateConverter extends StringBasedTypeConverter<EventState> {
		@Override
		public EventState getFromString(final String s) {
			return EventState.valueOf(s);
		}

		@Override
		public String convertToString(final EventState object) {
			return object.name();
		}
	}

	public static class PriceModifierTypeConverter
			extends StringBasedTypeConverter<PriceModifierType> {
		@Override
		public PriceModifierType getFromString(final String s) {
			return PriceModifierType.valueOf(s);
		}

		@Override
		public String convertToString(final PriceModifierType object) {
			return object.name();
		}
	}

	/**
	 * getTotalPrice returns total_price only for none (or a null modifier); every other constant
	 * selects total_price_with_discount.
	 */
	public enum PriceModifierType {
		/**
		 * Без акций и скидки
		 */
		none,

		/**
		 * Скидка
		 */
		discount,

		/**
		 * Применяется промокод
		 */
		promocode,

		/**
		 * Скидка постоянного клиента
		 */
		loyalty_program,

		/**
		 * Применяются бонусы
		 */
		bonus_points
	}

	/**
	 * Parcels carry this enum by ordinal, so constants must keep their order.
	 */
	public enum EventState {
		waiting,

		accepted,   // Встреча подтверждена

		moved,

		canceled,

		rejected,

		done,

		invalid,

		not_sync
	}

	public enum EventType {
		busy,

		event,      // встреча с услугами и т.д.

		invalid;

		EventType() { }
	}

	public static class TimeComparator implements Comparator {

		@Override
		public final int compare(Object a, Object b) {
			// Orders events by computed end time, earliest first; the raw Object arguments are
			// cast and must be Events.
			return ((Event) a).getEndDate().compareTo(((Event) b).getEndDate());
		}
	}

	public enum EventRole {
		service_provider,

		consumer,

		admin
	}

	/**
	 * платежный статус
	 */
	public enum PaymentStatus {
		new_event,
		repeat_event,
		own_consumer,
		not_get_called,
		client_made_mistake,
		master_rejected,
		client_rejected,
		event_remind,
		payment_link,
		paid,
		payment_rejected,
		took_without_payment,
		consultation,
		subscription
	}

	/**
	 * Default id of an event before the server assigns one; ids of 0 or less are treated as
	 * unsaved.
	 */
	public static int INVALID_ID = -1;
	public static int INVALID_TIME = -1;
}
