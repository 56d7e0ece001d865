/*
 * Receives results for IncomeHorizontalReportView in two roles. As a Consumer it stores a loaded
 * report map as the view's current data and calls updateTotals again. As an EventCache callback it
 * filters the events, keeps one per key through a map, and adds the received money of each event
 * of kind event with a positive amount to a PeriodSeries grouped by the current period's span
 * kind, which becomes the bar diagram's data.
 */
package app.reports.income2;

import services.callbacks.SpecializationsFunctions;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendarsync.MultiActionListener;
import app.reports.series.PeriodSeries;
import app.rx.Consumer;
import app.util2.AppUtils;
import app.util2.EventCache;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;

public final class IncomeReportDataCallback implements Consumer, EventCache.EventsCallback {
    public final IncomeHorizontalReportView owner;

    @Override
    public void call(Object result) {
        // The cast is unchecked; it relies on the report load delivering a map of dates to report
        // items.
        owner.currentData = (Map<Date, GeneralReportItem>) result;
        owner.updateTotals();
    }

    @Override
    public void onEventsLoaded(List events) {
        final IncomeHorizontalReportView self = owner;
        final List<Event> updatesOnly = AppUtils.filter(events, SpecializationsFunctions.EVENT_FILTER);
        // Events are collected into the index and the list is replaced by its values.
        final Map<String, Event> eventIndex = new HashMap<>();
        AppUtils.forEach(updatesOnly, new MultiActionListener(eventIndex, 22));
        // The filtered list is cleared and refilled, so the loop below sees one event per key, in
        // the HashMap's order.
        updatesOnly.clear();
        updatesOnly.addAll(eventIndex.values());

        // Grouping follows the current period's span kind, so the bars match the selected
        // interval.
        final PeriodSeries periodData = new PeriodSeries(self.currentPeriod.getSpanKind());
        for (Event event : updatesOnly) {
            // Events with zero or negative received money add nothing to the series.
            if (event.getKind() == Event.EventType.event && event.getReceivedMoney().signum() > 0) {
                periodData.add(event.date, event.getReceivedMoney());
            }
        }

        self.diagramView.setDataAdapter(new IncomeBarDiagramAdapter(periodData));
        // Hides the progress shown while the events loaded.
        AppUtils.hideProgress(false);
    }

    public IncomeReportDataCallback(IncomeHorizontalReportView owner) {
        this.owner = owner;
    }
}
