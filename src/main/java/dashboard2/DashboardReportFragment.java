/*
 * Builds an events dashboard that compares the selected period with the one before it.
 * onCreateView binds the diagrams, presenters and summary cards and wires taps to event or client
 * lists, and onViewCreated adds the master filter and starts the first load. reloadData clears
 * both event lists and requests both periods; loadReport waits until both lists are present, then
 * hands the counting to ReportLoadCallback on a computation thread, which posts the figures and
 * their changes back through the main looper. Period or master changes call reloadData again.
 */
package dashboard2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;


import fonts.AppTypefaces;

import app.api.callbacks.SalonRepository;
import app.calendarsync.MultiActionListener;
import app.connection.ConnectivityAwareActivity;
import app.dashboard.listeners.DashboardClickListener;
import app.reports.dashboard.EmployeeFilterRow;
import app.reports.dashboard.MasterPicker;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.income.DateRange;
import app.ui.binding.ReportValueHolder;
import app.util2.CountryCodes;
import app.util2.EventCache;
import app.util2.ErrorConsumer;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SyncAction;
import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;
import ru.eldenex.screens.reports.diagrams.graph.GraphDiagram;
import rx.Observable;
import rx.schedulers.Schedulers;
import androidx.core.util.Predicate;

public class DashboardReportFragment extends ConnectivityAwareActivity {
    public BarDiagramView incomeDiagram;
    public ReportValueHolder totalPresenter;
    public ReportValueHolder newPresenter;
    public ReportValueHolder regularPresenter;
    public ReportValueHolder sleepingPresenter;
    public GraphDiagram eventsDiagram;
    public GraphDiagram clientsDiagram;
    public GraphDiagram newEventsDiagram;
    public GraphDiagram averageDiagram;
    public SummaryCardHolder eventCountHolder;
    public SummaryCardHolder eventClientsHolder;
    public SummaryCardHolder newEventCountHolder;
    public SummaryCardHolder averageHolder;
    /**
     * Unique clients of the current period, refilled by ReportLoadCallback.call;
     * ReportClickListener type 1 opens them as a client list, and the list is empty until the
     * first report completes.
     */
    public ArrayList<Contact> contacts = new ArrayList();
    public EmployeeFilterRow reportHeader;
    public ReportPeriodFilter periodSelector;
    /**
     * Holds the previous period's events after master filtering and de-duplication; it is null
     * until each load finishes, and loadReport waits for it together with allEvents.
     */
    public ArrayList visibleEvents;
    /**
     * Current-period events that ReportLoadCallback.call counts; reloadData sets it to null, and
     * loadReport does nothing until it is set again.
     */
    public ArrayList allEvents;
    /**
     * Made visible by reloadData and hidden only by ReportUpdateTask at the end of the second
     * update.
     */
    public View progressView;
    public CardView totalLayout;
    public CardView newLayout;
    public CardView regularLayout;
    public CardView sleepingLayout;
    public CardView eventCountCard;
    public CardView eventClientsCard;
    public CardView eventNewCountCard;
    public CardView eventAverageCard;
    public TextView reportTitle;

    /**
     * Change that formatChange reports when both values are zero.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Each accumulator folds events one at a time; reset lets ReportLoadCallback reuse the same
     * objects for a second pass over the previous period.
     */
    public abstract static class EventAccumulator<T> {
        public abstract void accept(T event);

        public abstract void reset();
    }

    /**
     * Static, unlike its siblings, so it can be built without a fragment instance.
     */
    public static final class ClientAccumulator extends EventAccumulator<Event> {
        public int count;
        public HashMap<Integer, Contact> contactsById = new HashMap<>();

        @Override
        public final void accept(Event event) {
            if (event.contact != null) {
                if (!contactsById.containsKey(event.contact.id)) {
                    ++count;
                }
                // Events without a contact are skipped; a repeated id leaves count unchanged and
                // only replaces the stored contact, so contacts 7, 7 and 9 give count 2.
                contactsById.put(event.contact.id, event.contact);
            }
        }

        @Override
        public final void reset() {
            contactsById.clear();
            count = 0;
        }
    }

    /**
     * Averages received money over done events; only events whose amount is not equal to
     * BigDecimal.ZERO add to both total and count.
     */
    public final class RevenueAccumulator extends EventAccumulator<Event> {
        public BigDecimal total = BigDecimal.ZERO;
        public int count;

        public final int average() {
            if (count == 0) {
                return 0;
            }
            // Divides with CountryCodes.roundContext and truncates with intValue: amounts 1500 and
            // 2000 over 2 events give 1750; count 0 returns 0 instead of dividing.
            return total.divide(BigDecimal.valueOf(count), CountryCodes.roundContext).intValue();
        }

        @Override
        public final void accept(Event event) {
            if (event.state == Event.EventState.done) {
                BigDecimal money = event.getReceivedMoney();
                if (!money.equals(BigDecimal.ZERO)) {
                    total = total.add(money);
                    ++count;
                }
            }
        }

        @Override
        public final void reset() {
            count = 0;
            total = BigDecimal.ZERO;
        }
    }

    /**
     * Extends the raw EventAccumulator, so accept takes Object and casts it; anything that is not
     * an Event throws ClassCastException.
     */
    public final class CountAccumulator extends EventAccumulator {
        public int count;
        public Predicate<Event> predicate;

        public CountAccumulator(Predicate<Event> predicate) {
            this.predicate = predicate;
        }

        @Override
        public final void accept(Object o) {
            Event e = (Event) o;
            count += predicate.test(e) ? 1 : 0;
        }

        @Override
        public final void reset() {
            count = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_db_report_events, container, false);
        reportTitle = view.findViewById(R.id.report_title);

        AppTypefaces.setTypeface(AppTypefaces.regular, reportTitle);

        incomeDiagram = view.findViewById(R.id.income_diagram);
        eventsDiagram = view.findViewById(R.id.db_diagram_events);
        clientsDiagram = view.findViewById(R.id.db_diagram_clients_count);
        newEventsDiagram = view.findViewById(R.id.db_diagram_events_new);
        averageDiagram = view.findViewById(R.id.db_diagram_average);

        eventCountCard = view.findViewById(R.id.db_event_count);
        eventClientsCard = view.findViewById(R.id.db_event_clients);
        eventNewCountCard = view.findViewById(R.id.db_event_new_count);
        eventAverageCard = view.findViewById(R.id.db_event_average);

        totalLayout = view.findViewById(R.id.db_total_layout);
        newLayout = view.findViewById(R.id.db_new_layout);
        regularLayout = view.findViewById(R.id.db_regular_layout);
        sleepingLayout = view.findViewById(R.id.db_sleeping_layout);
        BarTypeSwitch bts = view.findViewById(R.id.income_diagram_switch);
        this.progressView = view.findViewById(R.id.progress);

        totalPresenter = new ReportValueHolder(totalLayout);
        newPresenter = new ReportValueHolder(newLayout);
        regularPresenter = new ReportValueHolder(regularLayout);
        sleepingPresenter = new ReportValueHolder(sleepingLayout);

        eventCountHolder = new SummaryCardHolder(eventCountCard);
        eventClientsHolder = new SummaryCardHolder(eventClientsCard);
        newEventCountHolder = new SummaryCardHolder(eventNewCountCard);
        averageHolder = new SummaryCardHolder(eventAverageCard);

        // Each layout opens the list behind the count ReportLoadCallback puts on it: regularLayout
        // shows rejected, newLayout cancelled and totalLayout completed events; eventCountCard,
        // eventNewCountCard and eventClientsCard open all events, new events and the client list.
        regularLayout.setOnClickListener(new AllEventsClickListener(this, 0));
        newLayout.setOnClickListener(new CancelledEventsClickListener(this, 0));
        totalLayout.setOnClickListener(new ReportClickListener(this, 0));
        sleepingLayout.setOnClickListener(new DashboardClickListener(this, 5));

        eventCountCard.setOnClickListener(new AllEventsClickListener(this, 1));
        eventNewCountCard.setOnClickListener(new CancelledEventsClickListener(this, 1));
        eventClientsCard.setOnClickListener(new ReportClickListener(this, 1));

        // The anonymous filter reloads both periods whenever its interval changes; the listeners
        // and reloadData read the result through the static selectedInterval.
        periodSelector = new ReportPeriodFilter(
                R.string.dash_events_report_events_title, this) {
            @Override
            public DateRange getInterval() {
                return new DateRange(2, Calendar.getInstance());
            }

            @Override
            public void onIntervalChanged() {
                reloadData();
            }
        };
        periodSelector.bindTitle(reportTitle);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The filter row is found in the host activity's view tree, so getActivity() must be
        // non-null here; picking masters reloads because ReportLoadCallback filters the previous
        // period by the saved masters.
        reportHeader = new EmployeeFilterRow(getActivity().findViewById(R.id.report_root), this, new MasterPicker.MasterPickListener() {
            @Override
            public void onMastersSelected(List<Master> selected) {
                reloadData();
            }
        });
        // Runs after onCreateView has set progressView, which reloadData uses at once.
        reloadData();
    }

    // Percentage change from oldVal to newVal, followed by the absolute difference in brackets
    public final String formatChange(int newVal, int oldVal) {
        BigDecimal oldBd = BigDecimal.valueOf(oldVal);
        BigDecimal newBd = BigDecimal.valueOf(newVal);

        // hundredths of a percent
        int change = oldVal == 0 && newVal == 0 ? ZERO_VALUE : oldBd.equals(BigDecimal.ZERO) ? 10000 :
                newBd.subtract(oldBd).divide(
                        oldBd.movePointLeft(2),
                        CountryCodes.roundContext).abs().
                        multiply(BigDecimal.valueOf(newBd.subtract(oldBd).signum())).movePointRight(2).intValue();
        // Traces: 80 to 60 gives -20 / 0.80 = -25, stored as -2500 and shown as "-25.0% (-20)"; 0
        // to 5 gives "100.0% (5)"; 0 to 0 gives "0.0% (0)". intValue drops any digits past
        // hundredths of a percent.
        return (change / 100f) + "% (" + (newVal - oldVal) + ")";
    }

    public final void reloadData() {
        // Clearing both lists makes loadReport wait for fresh data for both periods instead of
        // counting stale lists.
        allEvents = null;
        visibleEvents = null;
        progressView.setVisibility(View.VISIBLE);
        SalonRepository.getInstance().clearCache();
        // Loads the current period through MultiActionListener; the third argument is the negation
        // of isOnlineAllowed.
        EventCache.getInstance().
                loadEvents(ReportPeriodFilter.selectedInterval.getStart(), ReportPeriodFilter.selectedInterval.getEnd(), !isOnlineAllowed(),
                        new MultiActionListener(this, 19));
        // The preceding period goes to ReportLoadCallback, which fills visibleEvents for the
        // comparison figures.
        DateRange prevPeriod = ReportPeriodFilter.selectedInterval.getPrevious();
        EventCache.getInstance().loadEvents(prevPeriod.getStart(), prevPeriod.getEnd(), !isOnlineAllowed(), new ReportLoadCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result is offered to the period picker and the master picker, and the header
        // label is refreshed afterwards so it shows any new master selection.
        this.periodSelector.handlePickerResult(requestCode, resultCode, data);
        reportHeader.picker.handleResult(requestCode, resultCode, data);
        reportHeader.updateLabel();
    }

    public final void loadReport() {
        // Returns early until both lists are set, so calling it after either load only counts once
        // both are in.
        if (allEvents == null || visibleEvents == null) {
            return;
        }

        ReportLoadCallback lcb = new ReportLoadCallback(this);
        // This main-looper Handler goes to SyncAction with the callback; ReportLoadCallback.call
        // casts its argument to Handler and posts view updates through it, since counting runs on
        // a computation thread.
        Handler handler = new Handler(Looper.getMainLooper());

        Observable.create(new SyncAction(lcb, handler, 5)).
                subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new ErrorConsumer());
    }
}
