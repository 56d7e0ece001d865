/*
 * Provides seventeen shared instances, selector0 to selector16, each fixed to one kind, and
 * callers pick one by the interface they need. apply, map, combine and call switch on kind to
 * choose a cast and a rule, and any kind they do not list falls to their default branch. check
 * ignores kind. An element type that does not match the kind makes the cast throw
 * ClassCastException.
 */
package app.clients;

import android.app.Activity;

import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;


import java.math.BigDecimal;
import java.util.Map;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.NewClientsActivity;

import paywall.confirm.TariffData;
import contacts.ContactItem;
import predicates.Predicate;
import functions.Condition;
import kotlin.jvm.internal.Intrinsics;

// Shared implementation of several functional interfaces; the behaviour is chosen by kind.
final public class ReportPredicates implements Consumer, Predicate, Function,
        Condition, BiFunction {
    public final int kind;

    public static final ReportPredicates selector0 = new ReportPredicates(0);
    public static final ReportPredicates selector1 = new ReportPredicates(1);
    public static final ReportPredicates selector2 = new ReportPredicates(2);
    public static final ReportPredicates selector3 = new ReportPredicates(3);
    public static final ReportPredicates selector4 = new ReportPredicates(4);
    public static final ReportPredicates selector5 = new ReportPredicates(5);
    public static final ReportPredicates selector6 = new ReportPredicates(6);
    public static final ReportPredicates selector7 = new ReportPredicates(7);
    public static final ReportPredicates selector8 = new ReportPredicates(8);
    public static final ReportPredicates selector9 = new ReportPredicates(9);
    public static final ReportPredicates selector10 = new ReportPredicates(10);
    public static final ReportPredicates selector11 = new ReportPredicates(11);
    public static final ReportPredicates selector12 = new ReportPredicates(12);
    public static final ReportPredicates selector13 = new ReportPredicates(13);
    public static final ReportPredicates selector14 = new ReportPredicates(14);
    public static final ReportPredicates selector15 = new ReportPredicates(15);
    public static final ReportPredicates selector16 = new ReportPredicates(16);

    public ReportPredicates(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean apply(Object event) {
        switch (kind) {
            case 2:
                Event event4 = (Event) event;
                return event4.getKind() == Event.EventType.event;
            case 4:
                TariffData data = (TariffData) event;
                return data.months == 12;
            case 7:
                Event event3 = (Event) event;
                return event3.getKind() == Event.EventType.event && event3.state != Event.EventState.moved;
            default:
                Integer integer;
                integer = (Integer) event;
                Intrinsics.checkNotNull(integer, "it");
                return integer >= 0 && integer < 48;
        }
    }

    @Override
    public Object map(Object event) {
        switch (kind) {
            case 5:
                return ((MasterKind) event).services_group_id;
            case 6:
                return ((MasterKind) event).services_group_id;
            case 11:
                return ((Master) event).id;
            case 13:
                return ((VeltaVio) event).id;
            case 14:
                return ((StockCategory) event).id;
            default:
                return ((StocksReports.StockMovements) event).outcomeSell;
        }
    }

    @Override
    public Object combine(Object t, Object u) {
        switch (kind) {
            case 9:
                Map.Entry entry = (Map.Entry) t;
                return ((BigDecimal) u).add(
                        ((GeneralReportItem) entry.getValue()).plan
                );
            case 10:
                Map.Entry entry2 = (Map.Entry) t;
                return ((BigDecimal) u).add(
                        ((GeneralReportItem) entry2.getValue()).plan
                );
            default:
                final MovementItem current = (MovementItem) t;
                final BigDecimal total = (BigDecimal) u;
                return total.add(current.total_price);
        }
    }

    @Override
    public boolean check(Object entry) {
        Event event2 = (Event) entry;
        return event2.thanks_to_moiprofi;
    }

    @Override
    public void call(Object t) {
        switch (kind) {
            case 0:
                t = (Throwable) t;
                return;
            case 1:
                ((ContactItem) t).selected = false;
                return;
            default:
                Activity activity = (Activity) t;
                NewClientsActivity.start(activity);
                activity.finish();
                return;
        }
    }
}
