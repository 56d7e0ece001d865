/*
 * Bundles many small callbacks into one class: each instance carries an integer kind, and every
 * interface method switches on it to pick a mapping, predicate, id getter, reducer or error sink.
 * The static constants are preset instances, one per kind. A kind works as intended only in the
 * method whose switch lists it. Calling any other method with that kind runs that method's default
 * branch instead. Apart from the final kind there are no instance fields, so the shared constants
 * hold no per-call state.
 */
package app.convert;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.reflect.EntityChangeTracker;
import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import app.listeners3.SmsSettingsFragment;
import app.profile.DashboardFragment;
import app.notify.NotificationItem;
import dashboard3.StoriesConfig.StoryButtonAction;
import stock2.StockListEntry;
import contacts.ContactItem;
import predicates.Predicate;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.reports.stock.ReportMovementListActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

public final class ItemFunctions implements Function, BiFunction, Predicate, EntityChangeTracker.IdGetter, Consumer, StoryButtonAction {

    public static final ItemFunctions templateName  = new ItemFunctions(0); // TemplateService -> name
    public static final ItemFunctions masterName    = new ItemFunctions(1); // Master -> getName
    public static final ItemFunctions veltaVioName = new ItemFunctions(3); // VeltaVio -> name
    public static final ItemFunctions stockIncome   = new ItemFunctions(4); // StocksReports$StockMovements -> income
    public static final ItemFunctions groupId       = new ItemFunctions(5); // CustomerGroup -> id
    public static final ItemFunctions masterId      = new ItemFunctions(6); // Master -> id
    public static final ItemFunctions stockItemWrapper = new ItemFunctions(10); // StockItem -> StockListEntry
    public static final ItemFunctions movementItemFromChanges = new ItemFunctions(12); // EntityChanges -> MovementItem
    public static final ItemFunctions contactId     = new ItemFunctions(15); // Contact -> id
    public static final ItemFunctions serviceId     = new ItemFunctions(25); // Service -> id
    public static final ItemFunctions photoId       = new ItemFunctions(26); // Photo -> id
    public static final ItemFunctions masterServicesGroupId = new ItemFunctions(27); // MasterKind -> services_group_id

    public static final ItemFunctions brandMovementTotal = new ItemFunctions(2); // (MovementItem, BigDecimal) -> BigDecimal
    public static final ItemFunctions contactDataCollector = new ItemFunctions(20); // (Contact, ArrayList) -> ArrayList

    public static final ItemFunctions notificationEnabled    = new ItemFunctions(7); // NotificationSetting -> hasAnyChannel
    public static final ItemFunctions smsNotificationEnabled  = new ItemFunctions(8); // NotificationSetting -> android sms
    public static final ItemFunctions nonEmptyText            = new ItemFunctions(9); // NotificationItem -> has text
    public static final ItemFunctions activeCalendarEvent     = new ItemFunctions(11); // Event -> synced
    public static final ItemFunctions coverPhotoChanged       = new ItemFunctions(13); // FieldChange -> cover_photo
    public static final ItemFunctions marketplaceContact      = new ItemFunctions(19); // Contact -> is_from_marketplace
    public static final ItemFunctions pendingEventFilter      = new ItemFunctions(21);
    public static final ItemFunctions syncableEventFilter     = new ItemFunctions(22); // Event -> syncable

    public static final ItemFunctions consumeId = new ItemFunctions(14); // Consume -> id
    public static final ItemFunctions contactIdAlt   = new ItemFunctions(24);

    public static final ItemFunctions ignoreError = new ItemFunctions(16); // empty body
    public static final ItemFunctions ignoreErrorAlt = new ItemFunctions(17); // empty body

    public static final ItemFunctions masterNameGetter = new ItemFunctions(23);
    public static final ItemFunctions defaultMasterName = new ItemFunctions(28);
    public static final ItemFunctions unusedSelector = new ItemFunctions(29);

    /**
     * Chooses the branch in every interface method. Because it is final, one instance keeps one
     * behaviour for its whole life.
     */
    public final int kind;

    /**
     * Accepts any int. A value not listed in a method's switch falls to that method's default
     * branch.
     */
    public ItemFunctions(int kind) {
        this.kind = kind;
    }

    // ─── Function.map(Object) ────────────────────────────────────────────
    @Override
    public final Object map(Object o) {
        // Each branch casts its argument to the type its kind expects, so a mismatched argument
        // throws ClassCastException. Kinds not listed here, such as 23 and 28, reach the default
        // branch and read the Master name.
        switch (kind) {
            case 0: return ((MasterKind.TemplateService) o).name;
            case 1: return ((Master) o).getName();
            case 3: return ((VeltaVio) o).name;
            case 4: return ((StocksReports.StockMovements) o).income;
            case 5: {
                CustomerGroup g = (CustomerGroup) o;
                int none = GroupFilterActivity.DEFAULT_FLAGS;
                return g.id;
            }
            case 6: return ((Master) o).id;
            // Builds a fresh StockListEntry on every call, so mapping the same StockItem twice
            // gives two distinct wrappers.
            case 10: return new StockListEntry((StockItem) o);
            // The cast succeeds only when the change record deserializes to a MovementItem; any
            // other entity type throws ClassCastException here.
            case 12: return (MovementItem) ((EntityChanges) o).deserializeEntity();
            case 15: return ((Contact) o).id;
            case 26: return ((Photo) o).id;
            case 27: return ((MasterKind) o).services_group_id;
            default: return ((Master) o).getName();
        }
    }

    // ─── Consumer.call(Object) ───────────────────────────────────────────
    @Override
    public final void call(Object o) {
        // Kinds 16 and 17 take a Throwable and return at once, so whatever error is passed to them
        // is discarded.
        switch (kind) {
            case 16: {
                Throwable t = (Throwable) o;
                // empty body
                return;
            }
            case 17: {
                Throwable t2 = (Throwable) o;
                // empty body
                return;
            }
        }
        ((ProgressBar) o).setVisibility(View.VISIBLE);
    }

    // ─── Predicate.apply(Object) ─────────────────────────────────────────
    @Override
    public final boolean apply(Object o) {
        // The default branch handles kind 21 and any unlisted kind by treating the argument as an
        // Event. That event must be active and its kind must be Event.EventType.event.
        switch (kind) {
            case 7: {
                NotificationSetting s = (NotificationSetting) o;
                return s.hasAnyChannel();
            }
            case 8: {
                NotificationSetting s2 = (NotificationSetting) o;
                int flags = SmsSettingsFragment.DEFAULT_FLAGS;
                // Both conditions must hold, so an active setting whose Android SMS channel is not
                // enabled is rejected.
                return s2.isActive() && s2.is_sms_android == ChannelStatus.enabled;
            }
            case 9: {
                NotificationItem n = (NotificationItem) o;
                String extra = ModernAddNotificationActivity.SMS_SETTING_EXTRA;
                // TextUtils.isEmpty is true for both null and "", so items with missing text and
                // with blank-length text are both rejected.
                return !TextUtils.isEmpty(n.text);
            }
            case 11: {
                Event e = (Event) o;
                // The id check rejects an event with id 0 or below, even when it is active and
                // marked for calendar sync.
                return e.id > 0 && e.isActive() && e.is_cal_sync;
            }
            case 13: {
                EntityChanges.FieldChange fc = (EntityChanges.FieldChange) o;
                // fieldName must be non-null, because equals is called on it.
                return fc.fieldName.equals("cover_photo");
            }
            case 19: {
                Contact c = (Contact) o;
                // A null contact and a null flag both end up as false, so only an explicit
                // Boolean.TRUE passes.
                Boolean fromMarketplace = c != null ? c.is_from_marketplace : null;
                return fromMarketplace != null ? fromMarketplace : false;
            }
            case 22: {
                Event e3 = (Event) o;
                int none2 = DashboardFragment.NO_FLAGS;
                // Passes events that are active, not yet past, and not approved by the provider;
                // failing any one of the three excludes the event.
                return e3.isActive() && !e3.isPast() && !e3.isApprovedByProvider();
            }
            default: {
                Event e4 = (Event) o;
                return e4.isActive() && e4.getKind() == Event.EventType.event;
            }
        }
    }

    // ─── IdGetter.getId(Object) ──────────────────────────────────────────
    @Override
    public final int getId(Object o) {
        // Any kind other than 14 reads the Service id, so case 25 and the default branch behave
        // the same.
        switch (kind) {
            case 14: return ((Consume) o).id;
            case 25: return ((Service) o).id;
            default: return ((Service) o).id;
        }
    }

    // ─── BiFunction.combine(Object, Object) ──────────────────────────────
    @Override
    public final Object combine(Object o1, Object o2) {
        // Reducer form: the first argument is the current element and the second is the running
        // accumulator. Each branch returns the next accumulator value.
        switch (kind) {
            case 2: {
                MovementItem mi = (MovementItem) o1;
                BigDecimal total = (BigDecimal) o2;
                int none = ReportMovementListActivity.NONE;
                // BigDecimal is immutable, so add returns a new total. For example, 10.50 plus an
                // item of 4.25 returns 14.75. total_price must be non-null.
                return total.add(mi.total_price);
            }
            case 20: {
                Contact c = (Contact) o1;
                ArrayList list = (ArrayList) o2;
                // Mutates the passed list in place and returns that same list, so one list gathers
                // the phones of every contact across successive calls.
                list.addAll(c.getAllPhones());
                return list;
            }
            default: {
                ContactItem item = (ContactItem) o1;
                // Unboxing means o2 must be non-null. Once the accumulator is true it stays true:
                // starting from false, a first item with selected=true gives true for all later
                // calls.
                boolean other = (Boolean) o2;
                return other || item.selected;
            }
        }
    }
}
