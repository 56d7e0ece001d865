/*
 * Counts the events of kind event loaded for the period's selected masters and sums the money
 * received for them, returning both as Totals.
 */
package salon.report;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import ru.dalvetix.model.Event;

public final class EventTotalsReport extends ReportPeriod {
    /**
     * Result holder: the number of counted events and the sum of their received money.
     */
    public static final class Totals {
        public int count;
        public BigDecimal sum;

        public Totals(int i, BigDecimal bigdecimal) {
            count = i;
            sum = bigdecimal;
        }
    }
    public EventTotalsReport(Date date, Date date1) {
        super(date, date1);
    }

    @Override
    public final Object compute() {
        Totals totals;
        HashSet hashset;
        Iterator iterator;
        hashset= loadEvents();
        int i = 0;
        BigDecimal bigdecimal = BigDecimal.ZERO;
        iterator = hashset.iterator();
        Event event;
        do {
            if(!iterator.hasNext())
                break;
            event = (Event) iterator.next();
            // Example: three events receiving 100, 0 and 50, plus one event of another kind, give
            // a count of 3 and a sum of 150. An empty set gives 0 and zero.
            if (event.getKind() == Event.EventType.event) {
                i++;
                BigDecimal bigdecimal2 = event.getReceivedMoney();
                BigDecimal  bigdecimal1 = bigdecimal;
                bigdecimal =  bigdecimal1.add(bigdecimal2);
            }
        } while(true);
                Totals totals1;
        totals1 = new Totals(i, bigdecimal);
        totals = totals1;
        return totals;

    }
}
