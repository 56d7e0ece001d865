/*
 * Inflates the history list, ties its scroll offset and padding to the hosting card through the
 * inherited listener, then fills HistoryAdapter. loadEvents chooses the source: a server request
 * answered through ContactLoadCallback, or a local query over a date window filtered by
 * Event.EventPredicate.all. The adapter keeps its own copy of the events and switches the empty
 * text on or off with each new list. A row tap puts the card's contact on the event and opens
 * SessionActivity in view mode with the event id.
 */
package clientcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.screens.SessionActivity;

/**
 * History tab of the client card: the client's sessions, latest first. Online they come from the
 * server; offline from the sessions stored on the device. A tap opens the session.
 */
public final class CustomerHistoryFragment extends ClientCardFragment {

    /**
     * Both views are null until onCreateView runs, which is why setItems checks emptyView before
     * touching it.
     */
    public RecyclerView listView;
    public TextView emptyView;
    /**
     * Created with the fragment, so it exists before any view does. Being an inner class, it reads
     * resources, the activity and the contact from the fragment when it binds rows.
     */
    public final HistoryAdapter adapter = new HistoryAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_db_customer_history, container, false);
        listView = (RecyclerView) root.findViewById(R.id.list);
        emptyView = (TextView) root.findViewById(R.id.empty);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        // Reports the list's absolute vertical offset rather than the per-event delta dy, so the
        // host always gets the total position.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) {
                    listener.onScrolled(recyclerView.computeVerticalScrollOffset());
                }
            }
        });
        // Both host hooks are skipped when listener is null; the list still works, but the card is
        // not told about it.
        if (listener != null) {
            listener.bindScrollView(listView);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // The list scrolls under the card's tab selector and above its bottom bar.
            listener.setPaddingListener(new PaddingListener() {
                @Override
                public void onPaddingChanged(int top, int bottom) {
                    listView.setPadding(0, top, 0, bottom);
                }
            });
        }
        // Loading starts only after the padding hook is installed, so rows first appear with the
        // host's padding applied.
        loadEvents();
    }

    public final void loadEvents() {
        Contact contact = getContact();
        // With no contact there is nothing to query, and the list keeps whatever it already shows.
        if (contact == null) {
            return;
        }
        // A contact whose id is zero or below is always read from local storage, even when online.
        // The return after the request keeps the local query from also running.
        if (!ConnectionManager.instance.isOfflineRequired() && contact.id > 0) {
            SalonRepository.getInstance().getMasterEventsByCustomer(contact, new ContactLoadCallback(this));
            return;
        }
        // Offline: the stored sessions from a year back to three months ahead.
        Calendar from = Calendar.getInstance();
        // Only the day is reset; the hour and minutes stay at the current time. Example: on the
        // 20th of a May, from becomes the 1st of May a year earlier.
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.YEAR, -1);
        // to is a clone so that adding to it leaves from unchanged. Because the day is 1, adding
        // months never clamps at a month end. Continuing the example, 3 months plus 1 year later
        // gives the 1st of August of the current year.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 3);
        to.add(Calendar.YEAR, 1);
        adapter.setItems(AppUtils.filterList(SalonQueries.getContactEvents(contact, from, to),
                event -> Event.EventPredicate.all.check(event)));
    }

    public final HistoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * Session rows (list_item_client_session): services, date with time interval, and price.
     */
    public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.EventHolder> {
        public final ArrayList<Event> items = new ArrayList<>();

        public void setItems(List<Event> events) {
            // Copies the given events into this adapter's own list, so later changes to the
            // caller's list do not change the rows until setItems is called again.
            items.clear();
            items.addAll(events);
            notifyDataSetChanged();
            if (emptyView != null) {
                // The empty text shows exactly when no events were given.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_client_session, parent, false));
        }

        @Override
        public void onBindViewHolder(EventHolder holder, int position) {
            final Event event = items.get(position);
            // Service names are joined with ", ". A null or empty service list gives an empty
            // title.
            StringBuilder services = new StringBuilder();
            if (event.event_services != null) {
                for (EventService service : event.event_services) {
                    if (services.length() > 0) {
                        services.append(", ");
                    }
                    services.append(service.name);
                }
            }
            holder.title.setText(services.toString());
            // Active events use dark_accent; every other event is drawn in event_bg_red.
            holder.title.setTextColor(getResources().getColor(event.isActive() ? R.color.dark_accent : R.color.event_bg_red));
            // The end time is start_slot plus duration, both in the slot units that formatSlot
            // takes. For example, start_slot 20 with duration 4 shows formatSlot(20) to
            // formatSlot(24).
            holder.subtitle.setText(AppUtils.formatDate(event.date) + " " + getString(R.string.interval,
                    AppUtils.formatSlot(event.start_slot), AppUtils.formatSlot(event.start_slot + event.duration)));
            holder.cost.setText(AppUtils.formatPrice(getActivity(), event.total_price_with_discount, event.getCurrencyName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the fragment is detached, getActivity is null and the tap is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    // The row's own Event object receives the card's contact. The intent itself
                    // carries only the view flag and the event id.
                    event.contact = getContact();
                    Intent intent = new Intent(getActivity(), SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", event.id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class EventHolder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView subtitle;
            public final TextView cost;

            public EventHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.client_session_title);
                subtitle = (TextView) view.findViewById(R.id.client_session_subtitle);
                cost = (TextView) view.findViewById(R.id.client_session_subtitle_cost);
            }
        }
    }
}
