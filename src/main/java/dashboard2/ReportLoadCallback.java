/*
 * Handles both halves of a dashboard load. onEventsLoaded receives the previous period's events,
 * narrows them to the selected masters, de-duplicates them into visibleEvents and asks the
 * fragment to build the report. call then runs off the main thread: it feeds allEvents through
 * eight accumulators, posts the current totals, resets the accumulators, feeds visibleEvents
 * through the same objects and posts ReportUpdateTask, which reads the previous-period results
 * from them.
 */
package dashboard2;

import java.math.BigDecimal;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.callbacks.ContactFilterPredicate;
import app.clients.ReportPredicates;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.util2.EventCollector;
import app.data.SalonQueries;
import dashboard2.DashboardReportFragment.ClientAccumulator;
import dashboard2.DashboardReportFragment.CountAccumulator;
import dashboard2.DashboardReportFragment.EventAccumulator;
import dashboard2.DashboardReportFragment.RevenueAccumulator;
import employee.selection.MasterSelectionHelper;
import services.callbacks.SpecializationsFunctions;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import app.rx.Consumer;

public final class ReportLoadCallback implements EventCache.EventsCallback, Consumer {
    public final DashboardReportFragment fragment;

    public ReportLoadCallback(DashboardReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEventsLoaded(List list) {
        DashboardReportFragment fragment = this.fragment;
        int i = DashboardReportFragment.ZERO_VALUE;
        // With no activity the result is dropped and no report is built.
        if (fragment.getActivity() != null) {
            fragment.visibleEvents = AppUtils.filter(list, ReportPredicates.selector7);
            ArrayList list2 = AppUtils.map(MasterSelectionHelper.loadSavedMasters(fragment.getActivity(), false), SpecializationsFunctions.MASTER_ID);
            // When the only saved master is the current one, the list widens to every hosted
            // master plus the current one, so saved [3] with current 3 and hosted 8 and 9 becomes
            // [8, 9, 3]; any other selection is used as saved.
            if (list2.size() == 1 && ((Integer) list2.get(0)).intValue() == GlobalData.getInstance().getCurrentMaster().id) {
                list2.clear();
                list2.addAll(AppUtils.map(SalonQueries.getCurrentHostedMasters(), ReportFunctions.masterIdFunc));
                list2.add(Integer.valueOf(GlobalData.getInstance().getCurrentMaster().id));
            }
            // Narrows the events already passed through ReportPredicates.selector7 to the id list
            // through ContactFilterPredicate.
            fragment.visibleEvents = AppUtils.filter(fragment.visibleEvents, new ContactFilterPredicate(list2, 5));
            HashMap map = new HashMap();
            // Rebuilding the list from the map values leaves one event per key that EventCollector
            // stored, in HashMap order; the same list object is cleared and refilled rather than
            // replaced.
            AppUtils.forEach(fragment.visibleEvents, new EventCollector(map, 1));
            fragment.visibleEvents.clear();
            fragment.visibleEvents.addAll(map.values());
            // loadReport returns at once while allEvents is still null.
            fragment.loadReport();
        }
    }

    @Override
    public final void call(Object obj) {
        int newTotal;
        int allTotal;
        int completedTotal;
        int cancelledTotal;
        int rejectedTotal;
        int notCompletedTotal;
        int uniqueClientsTotal;
        int averageTotal;
        DashboardReportFragment fragment = this.fragment;
        // The argument is the main-looper Handler built in loadReport; this method runs on a
        // computation thread, so every view change is posted through it.
        Handler handler = (Handler) obj;
        int i8 = DashboardReportFragment.ZERO_VALUE;
        // CountAccumulator and RevenueAccumulator are inner classes and need fragment.new;
        // ClientAccumulator is static.
        CountAccumulator allAccumulator = fragment.new CountAccumulator(Event.EventPredicate.all);
        CountAccumulator completedAccumulator = fragment.new CountAccumulator(Event.EventPredicate.completed);
        CountAccumulator cancelledAccumulator = fragment.new CountAccumulator(Event.EventPredicate.cancelled);
        CountAccumulator rejectedAccumulator = fragment.new CountAccumulator(Event.EventPredicate.rejected);
        CountAccumulator notCompletedAccumulator = fragment.new CountAccumulator(Event.EventPredicate.notCompleted);
        ClientAccumulator uniqueClientsAccumulator = new ClientAccumulator();
        CountAccumulator newAccumulator = fragment.new CountAccumulator(Event.EventPredicate.newEvents);
        RevenueAccumulator averageAccumulator = fragment.new RevenueAccumulator();
        // One list holds all eight accumulators, so both passes feed each event to every one of
        // them.
        List arrayList = Arrays.asList(new EventAccumulator[]{allAccumulator, completedAccumulator, cancelledAccumulator, rejectedAccumulator, notCompletedAccumulator, uniqueClientsAccumulator, newAccumulator, averageAccumulator});
        Iterator it = fragment.allEvents.iterator();
        while (true) {
            if (it.hasNext()) {
                Event event = (Event) it.next();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    ((EventAccumulator) it2.next()).accept(event);
                }
            } else {
                break;
            }
        }
        // The totals are copied into locals before the reset below, because the posted lambda and
        // ReportUpdateTask still need the current-period values after the accumulators are reused.
        allTotal = allAccumulator.count;
        completedTotal = completedAccumulator.count;
        cancelledTotal = cancelledAccumulator.count;
        rejectedTotal = rejectedAccumulator.count;
        notCompletedTotal = notCompletedAccumulator.count;
        uniqueClientsTotal = uniqueClientsAccumulator.count;
        newTotal = newAccumulator.count;
        averageTotal = averageAccumulator.average();
        // Replaces contacts with the current period's unique clients before the reset clears
        // contactsById.
        fragment.contacts.clear();
        fragment.contacts.addAll(uniqueClientsAccumulator.contactsById.values());
        // The current period's values go up first; ReportUpdateTask adds the changes against the
        // previous period.
        handler.post(() -> {
            fragment.eventCountHolder.valueView.setText(String.valueOf(allTotal));
            fragment.totalPresenter.setValue(String.valueOf(completedTotal));
            fragment.newPresenter.setValue(String.valueOf(cancelledTotal));
            fragment.regularPresenter.setValue(String.valueOf(rejectedTotal));
            fragment.sleepingPresenter.setValue(String.valueOf(notCompletedTotal));
            fragment.eventClientsHolder.valueView.setText(String.valueOf(uniqueClientsTotal));
            fragment.newEventCountHolder.valueView.setText(String.valueOf(newTotal));
            // The average is formatted in the current master's currency or its default.
            fragment.averageHolder.valueView.setText(AppUtils.formatAmount(BigDecimal.valueOf(averageTotal),
                    GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
        });
        // Without this reset the previous-period pass would add onto the current counts.
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            ((EventAccumulator) it3.next()).reset();
        }
        for (Event event2 : (ArrayList<Event>) fragment.visibleEvents) {
            Iterator it4 = arrayList.iterator();
            while (it4.hasNext()) {
                ((EventAccumulator) it4.next()).accept(event2);
            }
        }
        // Posted after the lambda on the same Handler, so the change texts appear after the
        // values; at this point the accumulators hold the previous-period results.
        handler.post(new ReportUpdateTask(fragment, allTotal, allAccumulator, completedTotal, completedAccumulator, cancelledTotal, cancelledAccumulator, rejectedTotal, rejectedAccumulator, notCompletedTotal, notCompletedAccumulator, uniqueClientsTotal, uniqueClientsAccumulator, newTotal, newAccumulator, averageTotal, averageAccumulator));
    }
}
