/*
 * Shared instances of one class stand in for several functional interfaces, and each instance is
 * fixed to an int mode. apply, getId, combine, map and call each switch on that mode. Any mode
 * without its own case takes that method's default branch, so an instance's number, not its name,
 * decides its behaviour. Items arrive as Object and are cast to the type each branch expects, so a
 * wrong type throws ClassCastException. run deletes Events and Notifications rows older than one
 * year and then compacts the database.
 */
package app.transition;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Calendar;

import app.reflect.EntityChangeTracker;
import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import calendar.CalendarSource;
import app.calendar2.InviteSection;
import predicates.Predicate;
import registration.flow.RegistrationFlowController;
import app.util2.AppUtils;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactDispatch;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.Stocks;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.MainActivity;
import rx.Observable;

/**
 * One class serves many single-method interfaces. Each shared instance is built with the mode that
 * its switching methods check. run ignores the mode.
 */
public final class DispatchFunction implements EntityChangeTracker.IdGetter, Function, AppUtils.Job, Predicate, BiFunction, Consumer {

	/**
	 * Fixed at construction, so each instance keeps one branch per interface for its whole life.
	 */
	public final int mode;

	/**
	 * Modes 0 to 3 and 11 have no case in any switching method, so those instances always reach
	 * each method's default branch.
	 */
	public static final DispatchFunction transitionEndNotifier = new DispatchFunction(0);
	public static final DispatchFunction versionExtractor = new DispatchFunction(1);
	public static final DispatchFunction failureReporter = new DispatchFunction(2);
	public static final DispatchFunction broadcastContinuation = new DispatchFunction(3);
	public static final DispatchFunction contactIdGetter = new DispatchFunction(4);
	public static final DispatchFunction masterKindGroupId = new DispatchFunction(5);
	public static final DispatchFunction stocksSaver = new DispatchFunction(6);
	public static final DispatchFunction stockItemsSaver = new DispatchFunction(7);
	public static final DispatchFunction masterIdMapper = new DispatchFunction(8);
	public static final DispatchFunction stockItemsSaverAlt = new DispatchFunction(9);
	public static final DispatchFunction contactIdGetterAlt = new DispatchFunction(10);
	public static final DispatchFunction oldRecordsCleaner = new DispatchFunction(11);
	public static final DispatchFunction valentinesTemplateFilter = new DispatchFunction(12);
	public static final DispatchFunction activeNoticeFilter = new DispatchFunction(13);
	public static final DispatchFunction sentDispatchCombiner = new DispatchFunction(14);
	public static final DispatchFunction quarterStepMapper = new DispatchFunction(15);
	public static final DispatchFunction otherChatUserFilter = new DispatchFunction(16);
	public static final DispatchFunction calendarEntrySummary = new DispatchFunction(17);
	public static final DispatchFunction contactPhonesCollector = new DispatchFunction(18);
	public static final DispatchFunction contactSelector = new DispatchFunction(19);
	public static final DispatchFunction chatMessageFilter = new DispatchFunction(20);
	public static final DispatchFunction chatMessageIdMapper = new DispatchFunction(21);
	public static final DispatchFunction masterIdMapperAlt = new DispatchFunction(22);
	public static final DispatchFunction reminderSentCounter = new DispatchFunction(23);
	public static final DispatchFunction serviceIdGetter = new DispatchFunction(24);
	public static final DispatchFunction booleanOrCombiner = new DispatchFunction(27);
	public static final DispatchFunction integerParser = new DispatchFunction(28);
	public static final DispatchFunction inviteSender = new DispatchFunction(29);

	public DispatchFunction(int mode) {
		this.mode = mode;
	}


	@Override
	public final void run() {
		// Drop events and notifications older than one year, then compact the database
		final Calendar yearAgo = Calendar.getInstance();
		// The cutoff is the current moment minus one calendar year.
		yearAgo.add(Calendar.YEAR, -1);
		// The bound is passed as epoch milliseconds, so the Date and CreatedAt columns are
		// compared against millisecond timestamps.
		ActiveAndroid.execSQL("DELETE FROM Events WHERE Date < ?", new Object[] { yearAgo.getTimeInMillis() });
		ActiveAndroid.execSQL("DELETE FROM Notifications WHERE CreatedAt < ?", new Object[] { yearAgo.getTimeInMillis() });
		// VACUUM runs after both deletes, so the space freed by the removed rows is reclaimed in
		// the same pass.
		ActiveAndroid.execSQL("VACUUM");
	}

	@Override
	public final boolean apply(Object item) {
		// Only modes 12, 13 and 16 have their own tests; every other mode, e.g. chatMessageFilter
		// (20), keeps the chat messages sent by the current user.
		switch (mode) {
			case 12:
				return ((MarketingTemplate) item).type.equals("valentines_day");
			case 13:
				return ((MarketingTemplate.Notice) item).isSmsEnabled() && ((MarketingTemplate.Notice) item).active;
			case 16:
				// Keeps every chat user whose chat_user_id differs from the signed-in user's cache
				// key.
				return !((ChatUser) item).chat_user_id.equals(GlobalData.getInstance().getCurrentUser().getCacheKey());
			default:
				return ((ChatMessage) item).isFromCurrentUser();
		}
	}

	@Override
	public final int getId(Object item) {
		// Modes 4 and 10 read a Contact id; every other mode, such as serviceIdGetter (24), falls
		// through to the Service id after the switch.
		switch (mode) {
			case 4:
				return ((Contact) item).id;
			case 10:
				return ((Contact) item).id;
			default:
				break;
		}
		return ((Service) item).id;
	}

	@Override
	public final Object combine(Object first, Object second) {
		switch (mode){
		case 14:
			// True only if the dispatch was sent and the accumulated value is true; unboxing a
			// null second throws NullPointerException.
			return ((ContactDispatch) first).sent && (boolean) second;
		// Appends the contact's phones to the list passed as second and returns that same list, so
		// the accumulator is mutated in place.
		case 18:
			((ArrayList) second).addAll(((Contact) first).getAllPhones());
			return second;
		case 23:
			// Counts reminders that are sent, not used and not refused: with second = 3, such a
			// reminder gives 4, and any other reminder returns 3 unchanged.
			return ((ReminderNotification) first).sent && !((ReminderNotification) first).used && !((ReminderNotification) first).refused ? ((int) second) + 1 : second;
		default:
			// The default, reached by booleanOrCombiner (27), is the logical OR of two booleans.
			return ((Boolean) first).booleanValue() || (boolean) second;
		}
		}


	@Override
	public final Object map(Object item) {
		switch (mode) {
			case 5:
				return ((MasterKind) item).services_group_id;
			// Stamps each stock with the current master's id before saving it, then emits the list
			// wrapped in an Observable.
			case 6: {
				Stocks stocks = (Stocks) item;
				for (Stock stock : stocks.stocks) {
					stock.masterId = GlobalData.getInstance().getCurrentMaster().id;
					stock.save();
				}
				return Observable.just(stocks.stocks);
			}
			// Saves every stock item and passes the whole result on, wrapped in an Observable.
			case 7: {
				StockItemResult result = (StockItemResult) item;
				for (StockItem stockItem : result.stock_items) {
					stockItem.save();
				}
				return Observable.just(result);
			}
			case 8:
				return ((Master) item).id;
			// Does the same as mode 7.
			case 9: {
				StockItemResult result = (StockItemResult) item;
				for (StockItem stockItem : result.stock_items) {
					stockItem.save();
				}
				return Observable.just(result);
			}
			case 15:
				// Counts whole quarter steps, truncating toward zero: 1.6 becomes 6.4 and then 6,
				// and -0.3 becomes -1.
				return ((int) (((Float) item).floatValue() / 0.25F));
			case 17:
				return ((CalendarSource.CalendarEntry) item).summary;
			case 21:
				return ((ChatMessage) item).id;
			case 22:
				return ((Master) item).id;
			default:
				break;
		}
		// The default, used by integerParser (28), parses a decimal string; a null or non-numeric
		// string throws NumberFormatException.
		return Integer.parseInt((String) item);
	}

	@Override
	public final void call(Object item) {
		switch (mode) {
			case 19:
				((ImportContactsActivity.ContactsAdapter.ContactItem) item).selected = true;
				break;
			// Modes 25 and 26 are reached only through an instance built with that number, because
			// none of the shared instances above carries it.
			case 25:
				((RegistrationFlowController) item).setState(5);
				break;
			case 26:
				((RegistrationFlowController) item).startRegistration();
				break;
			default:
				// The default, used by inviteSender (29), expects the MainActivity that sendInvite
				// works on.
				InviteSection.sendInvite((MainActivity) item);
				break;
		}
	}


}
