/*
 * Works like DispatchFunction but with its own numbering. A shared instance's mode selects the
 * case in apply, getId, combine, map and call, and every other mode takes the default after the
 * switch. Because only the number counts, some names lead to other branches: templateFilter (6)
 * tests Event.isActive in apply, and contactGetter (16) picks the cheaper Discount in combine.
 * Each branch casts its Object arguments, so passing the wrong type throws ClassCastException.
 */
package app.transition;

import app.reflect.EntityChangeTracker;
import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import calendar.CalendarSource;
import predicates.Predicate;
import app.screens.CalendarFragment2;
import app.util2.AppUtils;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.MainActivity;
import rx.Observable;

/**
 * Same pattern as DispatchFunction: the mode chooses behaviour in apply, getId, combine, map
 * and call.
 */
public final class ModeDispatcher implements Predicate, Function, Consumer, EntityChangeTracker.IdGetter, BiFunction {

	/**
	 * Fixed per instance, and it selects the case in every switching method.
	 */
	public final int mode;

	/**
	 * Instances whose number has no case in a method take its default: contactIdSelector (0) keeps
	 * active contacts, reads Service ids, sums review ratings, maps Master names and clears
	 * selection.
	 */
	public static final ModeDispatcher contactIdSelector = new ModeDispatcher(0);
	public static final ModeDispatcher contactIdSelectorAlt = new ModeDispatcher(1);
	public static final ModeDispatcher serviceIdSelector = new ModeDispatcher(2);
	public static final ModeDispatcher serviceIdSelectorAlt = new ModeDispatcher(3);
	public static final ModeDispatcher eventFilter = new ModeDispatcher(4);
	public static final ModeDispatcher contactNullFilter = new ModeDispatcher(5);
	public static final ModeDispatcher templateFilter = new ModeDispatcher(6);
	public static final ModeDispatcher eventStateFilter = new ModeDispatcher(7);
	public static final ModeDispatcher phoneValidFilter = new ModeDispatcher(8);
	public static final ModeDispatcher conversationFilter = new ModeDispatcher(9);
	public static final ModeDispatcher chatMessageFilter = new ModeDispatcher(10);
	public static final ModeDispatcher templateTypeFilter = new ModeDispatcher(11);
	public static final ModeDispatcher contactIdGetter = new ModeDispatcher(12);
	public static final ModeDispatcher discountMinCombiner = new ModeDispatcher(13);
	public static final ModeDispatcher ratingSummer = new ModeDispatcher(14);
	public static final ModeDispatcher stocksReportsWrapper = new ModeDispatcher(15);
	public static final ModeDispatcher contactGetter = new ModeDispatcher(16);
	public static final ModeDispatcher tokenGetter = new ModeDispatcher(17);
	public static final ModeDispatcher masterKindGetter = new ModeDispatcher(18);
	public static final ModeDispatcher activityPhoneCleaner = new ModeDispatcher(19);
	public static final ModeDispatcher activityStatusSetter = new ModeDispatcher(20);
	public static final ModeDispatcher eventContactPhoneSetter = new ModeDispatcher(21);
	public static final ModeDispatcher contactFlagClearer = new ModeDispatcher(22);
	public static final ModeDispatcher smsMasterSetter = new ModeDispatcher(23);
	public static final ModeDispatcher byteArraySerializer = new ModeDispatcher(24);
	public static final ModeDispatcher textCounter = new ModeDispatcher(25);
	public static final ModeDispatcher extractorFirebase = new ModeDispatcher(26);
	public static final ModeDispatcher supplierUnused = new ModeDispatcher(27);
	public static final ModeDispatcher chatSetter = new ModeDispatcher(28);
	public static final ModeDispatcher contactActivityOpener = new ModeDispatcher(29);

	public ModeDispatcher(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean apply(Object item) {
		// Mode 6 keeps active events, 13 keeps finished events, 22 keeps visible conversations and
		// 23 keeps messages from other users.
		switch (mode) {
			case 6:
				return ((Event) item).isActive();
			case 7:
				// Casting null is allowed, so null contacts are dropped without an exception; a
				// non-Contact item still throws ClassCastException.
				return ((Contact) item) != null;
			case 11:
				return ((MarketingTemplate) item).type.equals("defender_day");
			case 13:
				return ((Event) item).state == Event.EventState.done;
			case 19:
				// A phone passes only without * or #, if isValidPhone accepts it, and if it has at
				// least six characters, so "12345" fails. A null phone throws NullPointerException
				// at contains.
				return !((Contact) item).phone.contains("*") && !((Contact) item).phone.contains("#") && AppUtils.isValidPhone(((Contact) item).phone) && ((Contact) item).phone.length() > 5;
			case 22:
				return !((Conversation) item).is_hidden;
			case 23:
				return !((ChatMessage) item).isFromCurrentUser();
			default:
				break;
		}
		// Any mode without its own branch keeps active contacts.
		return ((Contact) item).isActive();
	}

	@Override
	public final int getId(Object item) {
		// Modes 10, 25 and 26 read a Contact id; 28 and every other mode read a Service id.
		switch (mode) {
			case 10:
				return ((Contact) item).id;
			case 25:
				return ((Contact) item).id;
			case 26:
				return ((Contact) item).id;
			case 28:
				return ((Service) item).id;
			default:
				break;
		}
		return ((Service) item).id;
	}

	@Override
	public final Object combine(Object first, Object second) {
		switch (mode) {
			case 16:
				// Keeps the cheaper discount: a null second returns first, prices 100 and 80
				// return the 80 one, and equal prices return second.
				return ((Discount) second) != null && ((Discount) first).price.compareTo(((Discount) second).price) >= 0 ? second : first;
			default:
				break;
		}
		// The default adds this review's rating to the running total, so rating 4 with total 10
		// gives 14.
		return ((Review) first).rating + ((int) second);
	}

	@Override
	public final Object map(Object item) {
		switch (mode) {
			case 8:
				// Wraps the reports unchanged in an Observable, after a cast that checks their
				// type.
				return Observable.just((StocksReports) item);
			case 12:
				return ((Contact) item).id;
			case 18:
				return ((CalendarSource.CalendarEntry) item).summary;
			case 21:
				return ((MasterKind) item).services_group_id;
			default:
				break;
		}
		// The default maps a Master to its name.
		return ((Master) item).getName();
	}

	@Override
	public final void call(Object item) {
		switch (mode) {
			// Assigns the record to the current master.
			case 9:
				((BravaZa) item).masterId = GlobalData.getInstance().getCurrentMaster().id;
				break;
			case 14:
				// The static segment mode is set before showCalendar, so it already holds 2 when
				// the calendar is shown.
				CalendarFragment2.segmentMode = 2;
				((MainActivity) item).showCalendar();
				break;
			// Overwrites the contact's phone field with the value from getContactPhone; an event
			// without a contact throws NullPointerException.
			case 15:
				((Event) item).contact.phone = ((Event) item).contact.getContactPhone();
				break;
			// The default unselects the import-list item, the opposite of DispatchFunction's
			// contactSelector.
			default:
				((ImportContactsActivity.ContactsAdapter.ContactItem) item).selected = false;
				break;
		}
	}





}
