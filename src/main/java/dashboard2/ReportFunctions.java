/*
 * Packs several small functions into one class, with kind choosing the behaviour inside each
 * interface method. map turns a Master (kinds 0 to 2) or a Stock (kind 6) into its Integer id and
 * otherwise reads a stock movement's income; apply tests a MovementItem total (kind 5) or an
 * integer range; call adds an entry's expenses to a running BigDecimal. Each static instance only
 * works through the method matching its kind, because the other methods cast their argument to a
 * different type.
 */
package dashboard2;

import java.math.BigDecimal;

import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StocksReports;
import app.rx.Function;
import predicates.Predicate;
import rx.functions.Func2;

public final class ReportFunctions implements Function, Func2, Predicate {

    public static final ReportFunctions masterIdFunc = new ReportFunctions(0);
    public static final ReportFunctions masterIdFunc2 = new ReportFunctions(1);
    public static final ReportFunctions masterIdFunc3 = new ReportFunctions(2);
    public static final ReportFunctions movementNonZeroFilter = new ReportFunctions(5);
    /**
     * Kinds 7 and 8 both fall through to apply's default range check, so they behave the same
     * there.
     */
    public static final ReportFunctions timeSlotFilter = new ReportFunctions(7);
    public static final ReportFunctions scheduleHourFilter = new ReportFunctions(8);
    public static final ReportFunctions stockIdFunc = new ReportFunctions(6);
    public final int kind;

    public ReportFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object object) {
        switch (this.kind) {
            case 5:
                // compareTo ignores scale, so a total of 0.00 is treated as zero
                // here.
                return ((MovementItem) object).total_price.compareTo(BigDecimal.ZERO) != 0;
            default:
                // accepts values from 76 up to, but not including, 97
                int value = (Integer) object;
                return value >= 76 && value < 97;
        }
    }

    @Override
    public final Object call(Object object, Object obj) {
        switch (this.kind) {
            case 3:
                // The object is a Map.Entry whose value is a GeneralReportItem and obj is the
                // running sum; a new BigDecimal is returned, so 100 plus expenses of 25 gives 125.
                return ((BigDecimal) obj).add(((GeneralReportItem) ((java.util.Map.Entry) object).getValue()).expenses);
            default:
                return ((BigDecimal) obj).add(((GeneralReportItem) ((java.util.Map.Entry) object).getValue()).expenses);
        }
    }

    @Override
    public final Object map(Object object) {
        switch (this.kind) {
            case 0:
                return Integer.valueOf(((Master) object).id);
            case 1:
                return Integer.valueOf(((Master) object).id);
            case 2:
                return Integer.valueOf(((Master) object).id);
            case 6:
                return Integer.valueOf(((Stock) object).id);
            default:
                // Any kind other than 0, 1, 2 and 6 lands here and reads the income of a
                // StocksReports.StockMovements.
                return ((StocksReports.StockMovements) object).income;
        }
    }
}
