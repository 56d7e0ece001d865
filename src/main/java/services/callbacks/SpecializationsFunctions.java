/*
 * Stateless multi-role callback whose behaviour for mapping and filtering is picked by the kind
 * code in its shared constants. As a Function it extracts ids or values, as a Predicate it filters
 * events or integers, as a BiFunction it sums report amounts, as a Consumer it hides the progress
 * indicator after an error, and as an IdGetter it reads a Service id. Only map and apply read
 * kind; getId, call and combine behave the same for every instance.
 */
package services.callbacks;

import java.math.BigDecimal;
import java.util.Map;

import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import app.reflect.EntityChangeTracker;
import predicates.Predicate;
import app.util2.AppUtils;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;

public final class SpecializationsFunctions implements EntityChangeTracker.IdGetter, Function, Consumer, BiFunction, Predicate {
    /**
     * Kind 0 sends both map and apply to their default branches.
     */
    public static final SpecializationsFunctions SERVICE_ID = new SpecializationsFunctions(0);
    public static final SpecializationsFunctions MASTER_KIND = new SpecializationsFunctions(1);
    public static final SpecializationsFunctions MASTER_ID = new SpecializationsFunctions(2);

    /**
     * No constant uses kind 7 or 8. Kind 7 is tested only in combine, which returns the same sum
     * for kind 7 as for any other kind.
     */
    public static final SpecializationsFunctions INT_VALUE = new SpecializationsFunctions(3);
    public static final SpecializationsFunctions MASTER_KEY = new SpecializationsFunctions(4);

    public static final SpecializationsFunctions MASTER_LIST_ID = new SpecializationsFunctions(5);
    public static final SpecializationsFunctions EXCEPTION_LOG = new SpecializationsFunctions(6);

    public static final SpecializationsFunctions EVENT_FILTER = new SpecializationsFunctions(9);
    public static final SpecializationsFunctions HOUR_SLOT_FILTER = new SpecializationsFunctions(10);
    public static final SpecializationsFunctions STOCK_CATEGORY_ID = new SpecializationsFunctions(11);
    public static final SpecializationsFunctions STOCK_ID = new SpecializationsFunctions(12);
    public static final SpecializationsFunctions ERROR_CONSUMER = new SpecializationsFunctions(13);
    public static final SpecializationsFunctions OUTCOME_EVENT = new SpecializationsFunctions(14);

    public final int kind;

    @Override
    public final Object map(Object arg) {
        // Kinds 2, 3 and 5 map a Master to its id, and kind 1 returns the MasterKind unchanged
        // after a cast. Kind 4 truncates a BigDecimal, so 12.9 becomes 12. Any kind not listed,
        // including 0, 6 and 14, reads outcomeCalendarEvent from a StockMovements.
        switch (kind) {
            case 1:
                return (MasterKind) arg;
            case 2:
                return ((Master) arg).id;
            case 3:
                return ((Master) arg).id;
            case 4:
                return ((BigDecimal) arg).intValue();
            case 5:
                return ((Master) arg).id;
            case 11:
                return ((StockCategory) arg).id;
            case 12:
                return ((Stock) arg).id;

            default:
                return ((StocksReports.StockMovements) arg).outcomeCalendarEvent;
        }
    }

    public SpecializationsFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getId(Object arg) {
        return ((Service) arg).id;
    }

    @Override
    public final void call(Object throwable) {
        // A Throwable that is not an Exception fails this cast, and then the progress indicator is
        // not hidden.
        Exception e = (Exception) throwable;
        AppUtils.showProgress(false);
    }

    @Override
    public final Object combine(Object reportObj, Object acc) {
        // This is a fold step that adds the fact of the entry's GeneralReportItem to the
        // BigDecimal accumulator. For example, an accumulator of 100 and a fact of 25.50 give
        // 125.50. A null fact throws NullPointerException.
        if (kind == 7) {
            Map.Entry entry = (Map.Entry) reportObj;
            return ((BigDecimal) acc).add(((GeneralReportItem) entry.getValue()).fact);
        }

        Map.Entry entry = (Map.Entry) reportObj;
        return ((BigDecimal) acc).add(((GeneralReportItem) entry.getValue()).fact);
    }

    @Override
    public final boolean apply(Object arg) {
        // Kind 9 keeps active events of type event. Every other kind unboxes an Integer and
        // accepts 48 through 76, so 48 passes and 77 fails; a null value throws on unboxing.
        switch (kind) {
            case 9:
                Event event = (Event) arg;
                return (event.getKind() == Event.EventType.event && event.isActive());
            default:
                int intValue = (Integer) arg;
                return 48 <= intValue && intValue < 77;
        }
    }
}
