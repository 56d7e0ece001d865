/*
 * Packs many small callbacks into one class. Each instance carries an integer kind, and each of
 * the five interface methods switches on that kind to pick its behaviour. The public constants are
 * ready-made instances, so a caller picks a behaviour by passing the right constant wherever a
 * Predicate, Function, BiFunction, IdGetter or Consumer is expected. A kind only makes sense with
 * the method whose switch handles it. Calling any other method with it falls to that method's
 * default branch, which casts the argument to a fixed type. Instances hold nothing but the final
 * kind.
 */
package app.filter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.calendarsync2.CalendarEvent;
import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import app.ui.base.BaseSlideUpDialogFragment;
import app.util2.AppUtils;

import app.reflect.EntityChangeTracker.IdGetter;

import contacts.ContactItem;

import java.math.BigDecimal;
import java.util.ArrayList;

import paywall.confirm.TariffData;

import stock2.StockRemainsFragment;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;

import predicates.Predicate;

public final class DispatchFunction implements
  Predicate, Function, BiFunction, IdGetter, Consumer {

  /**
   * Номера операций, выполняемых экземпляром
   */
  static final int
    MASTER_KIND = 1,
    SERVICE_ID = 3,
    MASTER_KIND_GROUP_ID = 4,
    STOCK_CATEGORY_NAME = 6,
    STOCK_ID = 7,
    PERIOD = 8,
    MASTER_NAME = 9,
    MASTER_TITLE = 10,

    CUSTOMER_GROUP_ID = 11;

  /**
   * The constructor argument is the kind. Some constants have no case of their own in any switch
   * and rely on a default branch, e.g. TARIFF_MONTHLY (19) reaches the last line of apply.
   */
  public static final DispatchFunction BASE_FRAGMENT = new DispatchFunction(0),

    ANY = new DispatchFunction(1),
    SERVICE_ID_GETTER = new DispatchFunction(3),
    SERVICES_GROUP_ID_GETTER = new DispatchFunction(4),
    CATEGORY_NAME_GETTER = new DispatchFunction(6),
    STOCK_ID_GETTER = new DispatchFunction(7),
    OUTCOME_EVENT_GETTER = new DispatchFunction(8),
    MASTER_NAME_GETTER = new DispatchFunction(9),
    MASTER_TITLE_GETTER = new DispatchFunction(10),
    CUSTOMER_GROUP_ID_GETTER = new DispatchFunction(11),
    OTHER_MASTER = new DispatchFunction(12),
    CUSTOMER_NOTIFICATION = new DispatchFunction(13),
    CUSTOMER_NOTIFICATION_ALT = new DispatchFunction(14),
    NOT_NOTIFICATION_PERIOD = new DispatchFunction(15),
    STOCK_GROUP = new DispatchFunction(16),
    STOCK_WITH_CATEGORIES = new DispatchFunction(17),
    NOT_ALL_DAY = new DispatchFunction(18),
    TARIFF_MONTHLY = new DispatchFunction(19),
    AVATAR_FIELD = new DispatchFunction(20),
    MOVEMENT_ITEM = new DispatchFunction(21),
    CONTACT_HAS_PHONE = new DispatchFunction(22),
    HIDE_PROGRESS = new DispatchFunction(23),
    IGNORE_ERROR = new DispatchFunction(24),
    VALID_PHONE = new DispatchFunction(25),
    MARK_CONTACT = new DispatchFunction(26),
    LOG_GROUPS_ERROR = new DispatchFunction(27),
    OPEN_PLAY_STORE = new DispatchFunction(28),
    OPEN_PLAY_STORE_FALLBACK = new DispatchFunction(29)
  ;

  /**
   * Selects the branch in every method and is fixed at construction.
   */
  public final int kind;

  public DispatchFunction(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean apply(Object item) {
    // Kinds not listed here, such as 19, reach the last line, so their item must be a TariffData.
    switch (kind) {
      case 0:
        return item instanceof BaseSlideUpDialogFragment;
      case 12:
        // Keeps masters other than the one GlobalData holds as current, so a current master must
        // be set before filtering.
        return ((Master) item).id != GlobalData.getInstance().getCurrentMaster().id;
      case 13:
        NotificationSetting setting = (NotificationSetting) item;
        return setting.target == SmsSetting.Target.customer
          && setting.isActive();
      case 14:
        setting = (NotificationSetting) item;
        return setting.target == SmsSetting.Target.customer && setting.isActive();
      case 22:
        Contact contact = (Contact) item;
        // True for a contact that has a phone but whose isReal() is false. isReal must return a
        // non-null Boolean because it is unboxed.
        return !AppUtils.isEmpty(contact.phone) && !contact.isReal().booleanValue();
      case 15:
        // Unboxes the Integer, so the item must be non-null. Keeps values that SmsSettings does
        // not count as a notification period.
        return !SmsSettings.isNotificationPeriod(
          (Integer) item);
      case 17:
        ArrayList<StockCategory> categories = ((Stock) item).stock_item_categories;
        // A null category list and an empty one both count as having no categories.
        return categories != null && !categories.isEmpty();
      case 18:
        return !((CalendarEvent) item).allDay;
      case 20:
        // Matches changes to the field named avatar, so fieldName must be non-null.
        return ((EntityChanges.FieldChange) item).fieldName.equals("avatar");
      case 25:
        contact = (Contact) item;
        // Rejects phones containing * or #, phones AppUtils rejects, and phones of five characters
        // or fewer. For example, 12345 fails the length check while 123456 can pass. The phone
        // must be non-null.
        return !contact.phone.contains("*") && !contact.phone.contains("#") &&
          AppUtils.isValidPhone(contact.phone) && contact.phone.length() > 5;
    }
    // Default branch: keeps tariffs that last exactly one month.
    return ((TariffData) item).months == 1;
  }

  @Override
  public Object map(Object interam) {
    // Both title and name kinds return getName().
    switch (kind) {
      case MASTER_TITLE:
      case MASTER_NAME:
        return ((Master) interam).getName();
      case PERIOD:
        return ((StocksReports.StockMovements) interam).outcomeCalendarEvent;
      case STOCK_CATEGORY_NAME:
        return ((StockCategory) interam).name;
      case STOCK_ID:
        return ((Stock) interam).id;
      case MASTER_KIND:
        // Returns the item itself; the cast only checks its type.
        return (MasterKind) interam;
      case MASTER_KIND_GROUP_ID:
        return ((MasterKind) interam).services_group_id;
      case CUSTOMER_GROUP_ID:
        return ((CustomerGroup) interam).id;
      case 16: // STOCK_GROUP
        return new StockRemainsFragment.StockGroup((Stock) interam);
    }
    // Default branch for every other kind, e.g. MOVEMENT_ITEM (21). It deserializes the change's
    // stored entity, which must be a MovementItem or the cast throws ClassCastException.
    return (MovementItem) ((EntityChanges) interam).deserializeEntity();
  }

  @Override
  public Object combine(Object itema, Object itembs) {

    switch (kind) {
      // Appends the group's templates to the accumulator list and returns that same list, so the
      // list passed in is modified. A group whose templates are null leaves it unchanged.
      case 2:
        ProfGroup groupa = (ProfGroup) itema;
        ArrayList<MasterKind.TemplateService> groupServicesb = (ArrayList) itembs;

        ArrayList<MasterKind.TemplateService> groupServicesa =
          groupa.templates;

        if (groupServicesa != null) groupServicesb.addAll(groupServicesa);
        return groupServicesb;
    }
    // Default branch: the item comes first and the running BigDecimal total second. The item's
    // total_price is added and the new sum returned, e.g. 10.00 plus 2.50 gives 12.50.
    return ((BigDecimal) itembs)
      .add(((MovementItem) itema).total_price);
  }

  @Override
  public void call(Object param) {
    // Kind 27 logs the Throwable; kind 24 only casts it and does nothing else.
    switch (kind) {
      case 27:
        Throwable e = (Throwable) param;
        Log.e("DispatchFunction", "Customer groups request failed", e);
        break;
      case 23:
        ((ProgressBar) param).setVisibility(View.GONE);
        break;
      case 24:
        e = (Throwable) param;
        break;
      case 26:
        ((ContactItem) param).selected = true;
        break;
      default:
        // Default branch, reached by kinds 28 and 29 among others. It opens the hard-coded store
        // page URL with ACTION_VIEW, then finishes the activity. startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        Activity activity = (Activity) param;

        activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix.client")));
        activity.finish();
        break;
    }
  }

  @Override
  public int getId(Object item) {
    switch (kind) {
      case SERVICE_ID:
        return ((Service) item).id;
    }
    // Every kind other than SERVICE_ID treats the item as a Contact.
    Contact contact = (Contact) item;
    return contact.id;
  }
}
