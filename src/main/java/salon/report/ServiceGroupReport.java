/*
 * Splits the money received in the period among each event's services, totalling it by service
 * name in a map sorted by name. Events with zero or negative received money are skipped. When a
 * payment covers its services, each service is credited its discounted price and any surplus goes
 * to the localised other entry. When it falls short, the payment is shared out in proportion to
 * the prices.
 */
package salon.report;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;

public final class ServiceGroupReport extends ReportPeriod {
    /**
     * Key for surpluses; a service with exactly this name shares the same total.
     */
    public String otherGroupName;

    public ServiceGroupReport(Context context, Date date, Date date1) {
        super(date, date1);
        otherGroupName = context.getString(R.string.service_group_other);
    }

    @Override
    public final Object compute() {
        // The TreeMap orders keys by natural String order, so a service with a null name throws
        // NullPointerException.
        TreeMap<String, BigDecimal> result = new TreeMap<>();
        Iterator iterator;
        iterator = loadEvents().iterator();
        while (iterator.hasNext()) {
            ArrayList<EventService> categories;
            BigDecimal receivedMoney;
            int compareTo;

            final Event next = (Event) iterator.next();
            // equals also compares scale, so 0.00 passes this test, but it is then dropped by the
            // positive check below.
            if (!next.getReceivedMoney().equals(BigDecimal.ZERO)) {
                categories = new ArrayList<>(next.event_services);
                receivedMoney = next.getReceivedMoney();

                // Если по событию получена положительная сумма
                if (receivedMoney.compareTo(BigDecimal.ZERO) > 0) {

                    // Сведем вместе полную стоимость всех услуг, оказанных по событию
                    BigDecimal fullEventServices = BigDecimal.ZERO;
                    // An event with no services totals zero, so any positive payment goes entirely
                    // to the other entry.
                    for (final EventService service2 : categories) {
                        fullEventServices = fullEventServices.add(service2.price_with_discount);
                    }

                    // Example: with prices 300.00 and 200.00 and 600.00 received, the services get
                    // 300.00 and 200.00 and the other entry gets 100.00. Receiving exactly 500.00
                    // adds nothing to the other entry.
                    compareTo = receivedMoney.compareTo(fullEventServices);
                    Iterator<EventService> it = categories.iterator();

                    // Если получено не меньше полной стоимости, прибавляем стоимость каждой услуги к сумме её группы
                    if (compareTo >= 0) {
                        while (it.hasNext()) {
                            final EventService service3 = it.next();
                            String name;
                            BigDecimal bigDecimal;

                            // A name seen in an earlier event, or twice in this one, adds to its
                            // existing total.
                            if (result.containsKey(service3.name)) {
                                name = service3.name;
                                bigDecimal = result.get(name).add(service3.price_with_discount);
                            }
                            else {
                                name = service3.name;
                                bigDecimal = service3.price_with_discount;
                            }

                            result.put(name, bigDecimal);
                        }

                        // Превышение полученной суммы над стоимостью услуг записываем в группу «прочее»
                        if (receivedMoney.compareTo(fullEventServices) > 0) {
                            String otherGroupName;
                            BigDecimal bigDecimal;
                            if (result.containsKey(this.otherGroupName)) {
                                otherGroupName = this.otherGroupName;
                                bigDecimal = result.get(otherGroupName).add(receivedMoney.subtract(fullEventServices));
                            } else {
                                otherGroupName = this.otherGroupName;
                                bigDecimal = receivedMoney.subtract(fullEventServices);
                            }
                            result.put(otherGroupName, bigDecimal);
                        }
                        continue;
                    }

                    // Получили меньше, чем стоимость услуг: распределяем полученную сумму по услугам пропорционально их стоимости
                    while (it.hasNext()) {
                        // Here fullEventServices is greater than receivedMoney, which is above
                        // zero, so the division is never by zero. The price is multiplied by the
                        // received money first; the quotient keeps the product's scale, rounded down.
                        // Example: prices 300.00 and 200.00, received 400.00, give 0.60*400.00 =
                        // 240 and 0.40*400.00 = 160.
                        final EventService service4 = it.next();
                        String name;
                        BigDecimal bigDecimal;
                        // Floor rounding can leave the shares short of the payment. Prices 1.00
                        // and 2.00 with 1.00 received give 0.3333 and 0.6666, so 0.0001 is not
                        // assigned to any name.
                        if (result.containsKey(service4.name)) {
                            name = service4.name;
                            bigDecimal = result.get(name)
                                    .add(service4.price_with_discount.multiply(receivedMoney)
                                    .divide(fullEventServices, RoundingMode.FLOOR));
                        } else {
                            name = service4.name;
                            bigDecimal = service4.price_with_discount.multiply(receivedMoney)
                                    .divide(fullEventServices, RoundingMode.FLOOR);
                        }
                        result.put(name, bigDecimal);
                    }
                }
            }
        }
        return result;
    }
}
