/*
 * Computes the balance for the period. It adds the money received for events of every hosted
 * master and the current master, then subtracts every consumption dated between from and to.
 */
package salon.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import helpers.QueryBuilder;
import app.convert.ItemFunctions;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.consumption.Consume;

public final class BalanceReport extends ReportPeriod {

    public BalanceReport(Date date, Date date1) {
        super(date, date1);
    }

    @Override
    public final Object compute() {
        List list2;
        HashSet hashset;
        Iterator iterator;
        // A set, so an event returned for more than one master is counted once, as far as Event
        // equality allows.
        hashset = new HashSet();
        ArrayList arraylist = new ArrayList();
        arraylist.addAll(SalonQueries.getCurrentHostedMasters());
        arraylist.add(GlobalData.getInstance().getCurrentMaster());
        Master master;
        for(iterator = arraylist.iterator(); iterator.hasNext(); hashset.addAll(SalonQueries.getEventsForUserByDate(master, from, to)))
            master = (Master)iterator.next();

        // The bounds are the raw epoch milliseconds of from and to, both inclusive, and are not
        // passed through normalizeDate.
        list2 = EntityChangeTracker.resolveChanges(ItemFunctions.consumeId, QueryBuilder.selectFrom(Consume.class).where("Date >= ? AND Date <= ?", new Object[] {
                Long.valueOf(from.getTime()), Long.valueOf(to.getTime())
        }).execute(), Consume.class);

        Event event;
        BigDecimal bigdecimal = BigDecimal.ZERO;
        for(iterator = hashset.iterator(); iterator.hasNext();) {
            event = (Event)iterator.next();
            // Only events of kind event count; other kinds add nothing.
            if (event.getKind() == Event.EventType.event)
                bigdecimal = bigdecimal.add(event.getReceivedMoney());
        }

        // Example: received amounts of 1000 and 500 with a consumption of 300 give 1200. With no
        // data the result is zero, and it can go below zero.
        for(iterator = list2.iterator(); iterator.hasNext(); bigdecimal = bigdecimal.subtract(((Consume)iterator.next()).amount));
        return bigdecimal;
    }
}
