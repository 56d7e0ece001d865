/*
 * One class implements five functional interfaces and chooses its behaviour by kind, so each
 * static instance is a ready-made filter, mapper, reducer, id getter or consumer. Every method
 * switches on kind, and kinds a method does not list fall to its default branch, which casts the
 * argument to one fixed type. Calling a method on an instance meant for another method therefore
 * runs that default or throws ClassCastException; for example, apply on photoIdGetter (kind 1)
 * treats its argument as TariffData.
 */
package app.salon.flows;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import helpers.QueryBuilder;

import app.reflect.EntityChangeTracker;

import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;

import app.profile.DashboardFragment;

import app.util2.AppUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import paywall.confirm.TariffData;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;
import ru.eldenex.screens.reports.fragments.stock.DBReportMovementListActivity;

import stock2.StockListEntry;

import dashboard3.StoriesConfig;

import predicates.Predicate;

public final class ReportFunction implements Function, BiFunction, EntityChangeTracker.IdGetter, Predicate, Consumer {
    public final static ReportFunction brandIdGetter = new ReportFunction(3);
    public final static ReportFunction serviceIdGetter = new ReportFunction(7);
    public final static ReportFunction brandNameGetter = new ReportFunction(9);
    public final static ReportFunction masterNameGetter = new ReportFunction(5);
    public final static ReportFunction masterNameFallback = new ReportFunction(6);
    public final static ReportFunction masterIdPrefixer = new ReportFunction(2);
    public final static ReportFunction photoIdGetter = new ReportFunction(1);
    public final static ReportFunction stockOutcomeGetter = new ReportFunction(4);
    public final static ReportFunction smsSettingsFilter = new ReportFunction(8);
    public final static ReportFunction stockViewWrapper = new ReportFunction(10);
    public final static ReportFunction eventNotMovedFilter = new ReportFunction(11);
    public final static ReportFunction contactPhoneFilter = new ReportFunction(12);
    public final static ReportFunction contactIdGetter = new ReportFunction(13);
    public final static ReportFunction errorIgnorer = new ReportFunction(14);
    public final static ReportFunction contactIdStringer = new ReportFunction(16);
    public final static ReportFunction veltaVioIdGetter = new ReportFunction(17);
    public final static ReportFunction phoneDigitsNormalizer = new ReportFunction(18);
    public final static ReportFunction eventRejectedFilter = new ReportFunction(19);
    public final static ReportFunction activityCloser = new ReportFunction(20);
    public final static ReportFunction resultReporter = new ReportFunction(21);
    public final static ReportFunction photoUrlGetter = new ReportFunction(22);
    public final static ReportFunction photoPathGetter = new ReportFunction(23);
    public final static ReportFunction genericFilter = new ReportFunction(24);
    public final static ReportFunction profitSummer = new ReportFunction(25);
    public final static ReportFunction profitAccumulator = new ReportFunction(26);
    public final static ReportFunction decimalToInt = new ReportFunction(27);
    public final static ReportFunction genericMapper = new ReportFunction(28);
    public final static ReportFunction trialStatusFilter = new ReportFunction(29);
    /**
     * Fixed at construction; kinds 0 and 15 have branches but no static instance here.
     */
    public final int kind;

    public ReportFunction(final int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 8, 11, 12 and 19 have their own tests; trialStatusFilter, genericFilter and every
     * other kind check a TariffData for a one-month plan.
     */
    public boolean apply(final Object object) {
        switch (this.kind) {
            case 8: {
                final Integer id = (Integer) object;
                final String smsSettingExtra = ModernAddNotificationActivity.SMS_SETTING_EXTRA;
                // True for ids that SmsSettings does not count as a notification period.
                return !SmsSettings.isNotificationPeriod(id);
            }
            case 11: {
                final Event event = (Event) object;
                // A null event passes, since its state reads as null and null is not moved.
                return (((event != null) ? event.state : null) != Event.EventState.moved);
            }
            case 12: {
                final Contact contact = (Contact) object;
                // Keeps contacts that are not real but have a phone; TextUtils.isEmpty rejects
                // both a null and an empty phone.
                return !contact.isReal() && !TextUtils.isEmpty(contact.phone);
            }
            case 19: {
                final Event event2 = (Event) object;
                final int no_FLAGS = DashboardFragment.NO_FLAGS;
                // Example: a canceled event passes only if isApprovedByConsumer is true, while a
                // rejected one passes either way.
                return event2.getKind() == Event.EventType.event && (event2.state == Event.EventState.rejected || (event2.state == Event.EventState.canceled && event2.isApprovedByConsumer()));
            }
            default: {
                final TariffData tariffData = (TariffData) object;
                final TrialFragment.Companion companion = TrialFragment.Companion;
                return tariffData.months == 1;
            }
        }
    }

    /**
     * Kind 7 reads a Service id; every other kind, contactIdGetter included, reads a Contact id.
     */
    public int getId(final Object o) {
        if (this.kind != 7) {
            return ((Contact) o).id;
        }
        return ((Service) o).id;
    }

    /**
     * The element comes first and the running BigDecimal or prefix second; BigDecimal.add returns
     * a new value and leaves the accumulator unchanged.
     */
    public Object combine(final Object o, final Object o2) {
        switch (this.kind) {
            default: {
                final BigDecimal bigDecimal = (BigDecimal) o2;
                final MovementItem movementItem = (MovementItem) o;
                final int unset = DBReportMovementListActivity.UNSET;
                // Kinds other than 2, 25 and 26 sum the movement items' total prices.
                return bigDecimal.add(movementItem.total_price);
            }
            case 25: {
                final Map.Entry entry = (Map.Entry) o;
                // Example: a running total of 10.50 with an entry whose item profit is 2.25
                // returns 12.75; a null profit makes add throw NullPointerException.
                return ((BigDecimal) o2).add(((GeneralReportItem) entry.getValue()).profit);
            }
            case 26: {
                final Map.Entry entry2 = (Map.Entry) o;
                return ((BigDecimal) o2).add(((GeneralReportItem) entry2.getValue()).profit);
            }
            case 2: {
                // Builds the string from the prefix passed as the second argument, followed by the
                // master id.
                return QueryBuilder.newBuilder((String) o2).append(((Master) o).id).toString();
            }
        }
    }

    public Object map(Object o) {
        switch (this.kind) {
            // The default branch covers every unlisted kind, 17 among them, and expects a
            // VeltaVio.
            default: {
                return ((VeltaVio) o).id;
            }
            case 23: {
                return ((Photo) o).photo;
            }
            case 22: {
                return ((Photo) o).photo;
            }
            case 18: {
                // Removes every plus sign, so "+12 34" becomes "12 34"; other characters stay.
                return ((String) o).replace("+", "");
            }
            case 16: {
                // Kind 16 gives the contact id as a String, and kind 13 below gives it as a boxed
                // Integer.
                return Integer.toString(((Contact) o).id);
            }
            case 13: {
                return ((Contact) o).id;
            }
            case 10: {
                // Wraps each Stock in a new list entry.
                return new StockListEntry((Stock) o);
            }
            case 9: {
                return ((VeltaVio) o).name;
            }
            case 6: {
                return ((Master) o).getName();
            }
            case 5: {
                return ((Master) o).getName();
            }
            case 4: {
                return ((StocksReports.StockMovements) o).outcome;
            }
            case 3: {
                return ((VeltaVio) o).id;
            }
            case 0: {
                return ((Service) o).name;
            }
            case 27: {
                // Drops the fraction, so 12.75 becomes 12; values outside the int range keep only
                // their low 32 bits.
                return ((BigDecimal) o).intValue();
            }
            case 1: {
                return ((Photo) o).id;
            }
        }
    }

    /**
     * Kinds 14, 15 and 20 have their own steps; errorIgnorer is kind 14 and activityCloser kind
     * 20, and any other kind, resultReporter among them, treats the argument as an Exception.
     */
    public void call(Object o) {
        switch (this.kind) {
            default: {
                // The cast runs before setBusy, so a non-Exception argument throws and leaves the
                // busy flag unchanged.
                o = (Exception) o;
                AppUtils.setBusy(false);
                return;
            }
            // The bar stops taking layout space.
            case 15: {
                ((ProgressBar) o).setVisibility(View.GONE);
                return;
            }
            case 14: {
                // The error is ignored.
                o = (Throwable) o;
                return;
            }
            case 20: {
                final Activity activity = (Activity) o;
                final List<StoriesConfig> chapters = StoriesConfig.storyChapters;
                // Starts the SMS settings screen, then closes the activity that launched it.
                SmsSettingsActivity.start(activity);
                activity.finish();
                return;
            }
        }
    }
}
