/*
 * Implements four functional interfaces and picks its behaviour by the int kind given at
 * construction. The public constants are the shared instances, one for each kind from 0 to 29.
 * Each constant is meant to be used through the interface its kind belongs to: combine for
 * EventService reducers, map for extractors and converters, apply for predicates, call for
 * consumers. Each method switches on kind and sends any kind it does not list to its default
 * branch, which casts the argument to that branch's own type.
 */
package app.screens;

import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import app.session.edit.ConfirmSessionScreen;
import app.listeners3.SmsSettingsFragment;
import predicates.Predicate;
import notifications.LatestNotificationTask;
import registration.flow.RegistrationFlowController;
import registration.service.edit.ServiceEditBaseFragment;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.reports.stock.ReportMovementListActivity;
import ru.dalvetix.screens.reports.visitors.VisitorsReportActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.sessionwizard.ServicesChooserFragment;

public final class FunctionalSelector
implements BiFunction, Function, Predicate, Consumer {
    /**
     * Reducers for combine. Kinds 0, 1 and 4 have their own branches, and kind 5 falls to the
     * default, which sums durations exactly like kind 1.
     */
    public static final FunctionalSelector sumPrice       = new FunctionalSelector(0);
    public static final FunctionalSelector sumDuration    = new FunctionalSelector(1);
    /**
     * Mappers for map. Kinds 28 and 29 have no case and both use the default branch.
     */
    public static final FunctionalSelector serviceToEvent = new FunctionalSelector(2);
    public static final FunctionalSelector isDigitsOnly   = new FunctionalSelector(3);
    public static final FunctionalSelector sumBasePrice   = new FunctionalSelector(4);
    public static final FunctionalSelector totalDuration  = new FunctionalSelector(5);
    public static final FunctionalSelector movementItemWrap = new FunctionalSelector(6);
    /**
     * Consumer for call; any other constant passed to call would be treated as a ProgressBar.
     */
    public static final FunctionalSelector handleBack     = new FunctionalSelector(7);
    public static final FunctionalSelector serviceName    = new FunctionalSelector(8);
    public static final FunctionalSelector isRegistrationFragment = new FunctionalSelector(9);
    public static final FunctionalSelector masterName     = new FunctionalSelector(10);
    public static final FunctionalSelector hasNonZeroPrice = new FunctionalSelector(11);
    public static final FunctionalSelector stockName      = new FunctionalSelector(12);
    public static final FunctionalSelector categoryId     = new FunctionalSelector(13);
    public static final FunctionalSelector outcomeSell    = new FunctionalSelector(14);
    public static final FunctionalSelector groupName      = new FunctionalSelector(15);
    public static final FunctionalSelector serviceItself  = new FunctionalSelector(16);
    public static final FunctionalSelector isNotSmsNumber = new FunctionalSelector(17);
    public static final FunctionalSelector isCustomerNotification = new FunctionalSelector(18);
    public static final FunctionalSelector isSmsNumberValid = new FunctionalSelector(19);
    public static final FunctionalSelector hasPhone       = new FunctionalSelector(20);
    public static final FunctionalSelector brandName      = new FunctionalSelector(21);
    public static final FunctionalSelector categoryName   = new FunctionalSelector(22);
    public static final FunctionalSelector isEventBookable = new FunctionalSelector(23);
    public static final FunctionalSelector hasActivityInfo = new FunctionalSelector(24);
    public static final FunctionalSelector isEventCreated  = new FunctionalSelector(25);
    public static final FunctionalSelector isContactActive = new FunctionalSelector(26);
    /**
     * Predicate for apply; kind 27 has no case and uses the default branch.
     */
    public static final FunctionalSelector isContactBlocked = new FunctionalSelector(27);
    public static final FunctionalSelector contactPhone    = new FunctionalSelector(28);
    public static final FunctionalSelector contactPhoneFallback = new FunctionalSelector(29);
    /**
     * Selects the branch in each method. It is fixed at construction, so a constant always behaves
     * the same way.
     */
    public final int kind;

    public FunctionalSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Object combine(Object t1, Object t2) {
        switch (kind) {
            // Price sum. A zero price_with_discount, compared with compareTo so that 0.00 also
            // counts, means the full price is added; otherwise the discounted price is. For
            // example, price 1000 adds 1000 when the discount price is 0 and adds 800 when it is
            // 800.
            case 0: {
                EventService es = (EventService) t1;
                BigDecimal acc = (BigDecimal) t2;
                int tmpDiscountPrice = SessionEditFragment.defaultValue;
                BigDecimal price = es.price_with_discount.compareTo(BigDecimal.ZERO) == 0
                    ? es.price : es.price_with_discount;
                return acc.add(price);
            }
            // Duration sum over a Float accumulator, boxed back to Float on return.
            case 1: {
                EventService es = (EventService) t1;
                Float acc = (Float) t2;
                int tmpDiscountPrice = SessionEditFragment.defaultValue;
                return acc + es.duration;
            }
            // Base price sum that ignores discounts and always adds price.
            case 4: {
                EventService es = (EventService) t1;
                BigDecimal acc = (BigDecimal) t2;
                return acc.add(es.price);
            }
            default: {
                EventService es = (EventService) t1;
                Float acc = (Float) t2;
                return acc + es.duration;
            }
        }
    }

    @Override
    public Object map(Object arg) {
        switch (kind) {
            // Builds a new EventService from each Service.
            case 2: {
                Service s = (Service) arg;
                int tmpDiscountPrice = SessionEditFragment.defaultValue;
                return new EventService(s);
            }
            // Wraps the movement item in a PendingMovement with the fixed first argument 3.
            case 6: {
                MovementItem mi = (MovementItem) arg;
                return new ConfirmSessionScreen.PendingMovement(3, mi);
            }
            case 8: {
                Service s = (Service) arg;
                return s.name;
            }
            case 10: {
                Master m = (Master) arg;
                return m.getName();
            }
            case 12: {
                Stock s = (Stock) arg;
                return s.name;
            }
            case 13: {
                StockCategory sc = (StockCategory) arg;
                return sc.id;
            }
            case 14: {
                StocksReports.StockMovements sm = (StocksReports.StockMovements) arg;
                return sm.outcomeSell;
            }
            case 15: {
                CustomerGroup cg = (CustomerGroup) arg;
                int tmpNoSelection = VisitorsReportActivity.NO_SELECTION;
                return cg.name;
            }
            // Identity map that returns the Service unchanged.
            case 16: {
                Service s = (Service) arg;
                int tmpInfoRequest = ServicesChooserFragment.ZERO_CODE;
                return s;
            }
            case 21: {
                VeltaVio sb = (VeltaVio) arg;
                return sb.name;
            }
            case 22: {
                StockCategory sc = (StockCategory) arg;
                return sc.name;
            }
            // Kinds 28 and 29, and any other unlisted kind, read the contact's phone, so
            // contactPhone and contactPhoneFallback give the same value.
            default: {
                Contact c = (Contact) arg;
                return c.phone;
            }
        }
    }

    @Override
    public void call(Object arg) {
        switch (kind) {
            case 7: {
                RegistrationFlowController fc = (RegistrationFlowController) arg;
                fc.handleBack();
                return;
            }
            // Any kind but 7 treats the argument as a ProgressBar. The bar is
            // removed from layout, not just hidden.
            default:
                ProgressBar pb = (ProgressBar) arg;
                pb.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean apply(Object arg) {
        switch (kind) {
            case 3:
                return TextUtils.isDigitsOnly((String) arg);
            // True for a ServiceEditBaseFragment or any subclass of it.
            case 9: {
                Fragment f = (Fragment) arg;
                int tmpRegisterRequest = RegistrationFlowActivity.DEFAULT_STEP;
                return f instanceof ServiceEditBaseFragment;
            }
            // Keeps movement items whose total price is not zero; compareTo treats 0 and 0.00
            // alike.
            case 11: {
                MovementItem mi = (MovementItem) arg;
                int tmpGroup = ReportMovementListActivity.GROUP_ID;
                return mi.total_price.compareTo(BigDecimal.ZERO) != 0;
            }
            // Kinds 17 and 19 are exact opposites over the same SmsSettings.isNotificationPeriod
            // check.
            case 17: {
                Integer a = (Integer) arg;
                int tmpRequest = SmsSettingsFragment.DEFAULT_FLAGS;
                return !SmsSettings.isNotificationPeriod(a);
            }
            case 18: {
                NotificationSetting ns = (NotificationSetting) arg;
                int tmpRequest = SmsSettingsFragment.DEFAULT_FLAGS;
                return ns.target == SmsSetting.Target.customer;
            }
            case 19: {
                Integer a = (Integer) arg;
                String tmpFlag = ModernAddNotificationActivity.SMS_SETTING_EXTRA;
                return SmsSettings.isNotificationPeriod(a);
            }
            case 20: {
                Contact c = (Contact) arg;
                return !TextUtils.isEmpty(c.phone);
            }
            case 23: {
                Event e = (Event) arg;
                // Only saved events, with a positive id, can pass. Unsaved ones fail before
                // isActive is asked.
                return e.id > 0 && e.isActive();
            }
            // True only when the resolve result carries activityInfo.
            case 24: {
                ResolveInfo ri = (ResolveInfo) arg;
                return ri.activityInfo != null;
            }
            case 25: {
                Notification n = (Notification) arg;
                int tmpNoId = LatestNotificationTask.NO_ID;
                return n.kind == Notification.NotificationKind.event_created;
            }
            case 26: {
                Contact c = (Contact) arg;
                return c.isReal();
            }
            // Kind 27 and any unlisted kind. True only for a non-null blocked contact, so a null
            // argument gives false instead of failing.
            default: {
                Contact c = (Contact) arg;
                if (c != null && c.isBlocked()) {
                    return true;
                }
                return false;
            }
        }
    }
}
