/*
 * Base for reports over a date range: subclasses implement compute, and loadEvents supplies the
 * events they aggregate. loadEvents takes the masters saved in the master selection, or the
 * current master when none are saved. It then queries each one's events in the period that are
 * accepted, done, waiting or not synced.
 */
package salon.report;

import com.activeandroid.query.From;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.core.DateRangeStore;
import app.util2.AppUtils;
import helpers.QueryBuilder;
import employee.selection.MasterSelectionHelper;
import sync.EventChangeSync;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public abstract class ReportPeriod<T> {

    /**
     * In loadEvents both ends are inclusive, after being passed through AppUtils.normalizeDate.
     */
    public Date from;
    public Date to;

    public abstract T compute();

    public ReportPeriod(Date date, Date date2) {
        from = date;
        to = date2;
    }

    public final HashSet<Event> loadEvents() {
        ArrayList arraylist;
        HashSet<Event> hashset;
        arraylist = new ArrayList();
        arraylist.addAll(MasterSelectionHelper.loadSavedMasters(SalonApp.instance, false));
        if(arraylist.isEmpty())
            arraylist.add(GlobalData.getInstance().getCurrentMaster());
        hashset = new HashSet<>();
        for(Iterator<Master> iterator = arraylist.iterator(); iterator.hasNext();) {
            Master master = iterator.next();
            Date date1 = from;
            Date date2 = to;
            ArrayList ids = new ArrayList();
            ids.add(Integer.valueOf(master.getUserId()));
            // Each master gets fresh calendars, and setTime copies the instant, so normalising
            // them leaves from and to unchanged.
            Calendar calendar = DateRangeStore.instance.newCalendar();
            Calendar calendar1 = DateRangeStore.instance.newCalendar();
            calendar.setTime(date1);
            calendar1.setTime(date2);
            Calendar start = AppUtils.normalizeDate(calendar);
            Calendar end = AppUtils.normalizeDate(calendar1);
            From select = QueryBuilder.selectFrom(Event.class);
            StringBuilder builder;
            String condition;
            // Клиента ищем по CustomerId, мастера по MasterId
            if (Customer.class.isInstance(master)) {
                builder = new StringBuilder();
                condition = "CustomerId IN (";
            } else {
                builder = new StringBuilder();
                condition = "MasterId IN (";
            }
            // The IN list holds only this master's user id, because each master is queried
            // separately.
            List events = select.where(builder.append(condition).append(AppUtils.join(ids)).append(")").toString())
                    .and("(Date >= ? AND Date <= ?)", Long.valueOf(start.getTimeInMillis()),
                    Long.valueOf(end.getTimeInMillis()))
                    .and("(State = ? OR State = ? OR State = ? OR State = ?)", Event.EventState.accepted,
                    Event.EventState.done, Event.EventState.waiting, Event.EventState.not_sync).orderBy("Date ASC")
                    .execute();
            EventChangeSync.attachChanges(events);
            // The Date ASC order of each query is lost once the events enter the HashSet, so
            // callers receive them in no particular order.
            hashset.addAll(events);
        }
        return hashset;
    }
}
