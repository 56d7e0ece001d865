/*
 * Lists one day's events for the selected employee inside a page of the calendar pager. The day
 * comes from the date_millis argument, falling back to the shared GlobalData calendar, and is
 * fixed for the fragment's life. refresh loads that single day from EventCache, sorts the result
 * by start and hands it to onDataChanged. onDataChanged filters the events into EventListAdapter
 * and switches between the list and the empty view. A DateHolder event on the EventBus triggers a
 * reload, and tapping a row opens the session screen in view mode or in non-working edit mode.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import helpers.ViewInflater;

import app.connection.ConnectionManager;
import app.util2.AppUtils;
import app.util2.EventCache;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SessionActivity;

import schedule2.DateHolder;
import helpers.MasterState;

public class DayEventsFragment extends EventCalendarFragment {
    public ListView eventsList;
    public EventListAdapter adapter;
    /**
     * Filled lazily by getDate and never reset, so the page's day cannot change after the first
     * read.
     */
    public Calendar date;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_today_page, container, false);

        eventsList = (ListView) view.findViewById(R.id.list_view);
        adapter = new EventListAdapter();

        // An empty header view sits above the first event, so list positions are one more than
        // adapter positions.
        Space s = new Space(getActivity(), null);
        eventsList.addHeaderView(s);

        eventsList.setAdapter(adapter);
        eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a non-empty event list has been loaded.
                if (!events.isEmpty()) {
                    // Subtracts the header row, so list position 1 maps to adapter item 0.
                    final Event event = (Event) adapter.getItem(position - 1);

                    // Bookable events open read-only in SessionActivity; busy blocks open in
                    // non-working edit mode, which needs a connection.
                    if (event.getKind() != Event.EventType.busy) {
                        final Intent intent = new Intent(getActivity(), SessionActivity.class);
                        intent.putExtra("view", true);
                        intent.putExtra("event_id", event.id);
                        startActivity(intent);
                    } else if (ConnectionManager.instance.isOnline()) {
                        final Intent intent = new Intent(getActivity(), SessionActivity.class);
                        intent.putExtra("edit_non_working", true);
                        intent.putExtra("event_id", event.id);
                        startActivity(intent);
                    } else {
                        // When offline, the toast depends on whether offline use is preferred:
                        // available_online_only if so, otherwise not_available_offline.
                        boolean b = ConnectionManager.instance.isOfflinePreferred();
                        AppUtils.showToast(getContext(), b ? R.string.available_online_only : R.string.not_available_offline);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void refresh() {
        // Start and end are the same day, so only this page's day is loaded.
        // Offline the day is served from the cache only.
        boolean cacheOnly = !isOnlineAllowed();
        EventCache.getInstance().loadEvents(getDate(), getDate(), cacheOnly,
                new EventCache.EventsCallback() {
                    @Override
                    public void onEventsLoaded(final List<Event> events) {
                        // Results that arrive while the page is not resumed, or when no master is
                        // current, are dropped without touching the list.
                        if(isResumed() && GlobalData.getInstance().getCurrentMaster() != null) {
                            DayEventsFragment.this.events = events;
                            // Sorting happens before filtering, so the adapter keeps the events in
                            // start order.
                            Collections.sort(DayEventsFragment.this.events, new EventStartComparator());
                            onDataChanged();
                        }
                    }
                });
    }

    @Override
    public void onDataChanged() {
        // Skipped when detached or viewless, since loaded data may arrive after the view is gone.
        if (getActivity() == null || getView() == null) {
            return;
        }

        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);

        // The cast requires the loaded events to be an ArrayList; the adapter keeps only the
        // accepted subset.
        adapter.setEvents((ArrayList<Event>) events, getDate());

        // Emptiness is judged after filtering, so a day holding only canceled events or other
        // employees' events shows the empty view.
        if (adapter.getCount() == 0) {
            getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.content_layout).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.empty).setVisibility(View.GONE);
            getView().findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        }
    }

    public final Calendar getDate() {
        if (date == null) {
            // Pages built by DayPagerAdapter always carry date_millis; without it, the current
            // shared calendar is used. getArguments must be non-null.
            long dateMillis = getArguments().getLong("date_millis", GlobalData.getInstance().getCalendar().getTimeInMillis());
            date = Calendar.getInstance();
            date.setTimeInMillis(dateMillis);
        }
        return date;
    }

    @Override
    public Calendar getStartDate() {
        // Start and end return the same Calendar instance, so the range is this single day.
        return getDate();
    }

    @Override
    public Calendar getEndDate() {
        return getDate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach, so DateHolder events reach this page only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Any DateHolder event reloads this page; the event's contents are not read.
     */
    public void onEventMainThread(final DateHolder event) {
        refresh();
    }

    public final class EventListAdapter extends BaseAdapter {
        /**
         * Shared by all rows in getView and cleared with setLength(0) before each use.
         */
        public StringBuilder textBuilder = new StringBuilder();

        /**
         * Filtered copy shown by the list, replaced in place by setEvents.
         */
        public ArrayList<Event> events = new ArrayList<>();

        /**
         * Keeps events that are not moved, canceled or rejected, have a date on the given day and
         * belong to the employee. The employee is the resolved one when employee selection is
         * enabled and the current master otherwise, and it must be non-null once any event reaches
         * the id check.
         */
        void setEvents(ArrayList<Event> events, Calendar date) {
            ArrayList<Event> acceptedEvents = new ArrayList<>();
            final Master employee = MasterState.isEmployeeSelectionEnabled() ? GlobalData.getInstance().resolveCurrentEmployee(true)
                                        : GlobalData.getInstance().getCurrentMaster();
            for (Event event : events) {
                if (event.state != Event.EventState.moved && event.state != Event.EventState.canceled &&
                        event.state != Event.EventState.rejected && event.date != null && event.isSameDay(date)
                        && event.master_id == employee.id) {
                    acceptedEvents.add(event);
                }
            }
            // Clearing and refilling the same list keeps the adapter's backing list object
            // unchanged before notifyDataSetChanged.
            this.events.clear();
            this.events.addAll(acceptedEvents);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list reloads.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows carry over the previous row's text and visibility, so these are set
            // again below.
            if (convertView == null) {
                view = ViewInflater.inflate(parent, R.layout.list_item_event_today, parent, false);
            } else {
                view = convertView;
            }

            final Event event = events.get(position);

            TextView serviceText = (TextView) view.findViewById(R.id.services);
            // Reset to visible because the busy branch may have hidden it in a recycled row.
            serviceText.setVisibility(View.VISIBLE);

            // Client sessions show the contact name and a services line such as "Cut, Color
            // (comment)": the service names are joined by commas, and the trimmed comment is added
            // in parentheses when it is not empty.
            if (event.contact != null) {
                ((TextView) view.findViewById(R.id.contact)).setText(event.contact.getName().trim());
                textBuilder.setLength(0);
                for (int x = 0; x < event.event_services.size(); ++x) {
                    if (x > 0) {
                        textBuilder.append(", ");
                    }
                    textBuilder.append(event.event_services.get(x).name.trim());
                }
                if (!TextUtils.isEmpty(event.getTrimmedComment())) {
                    textBuilder.append(" (").append(event.getTrimmedComment().trim()).append(")");
                }
                serviceText.setText(textBuilder.toString());
            } else if (event.getKind() == Event.EventType.busy) {
                ((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
                serviceText.setText(event.getTrimmedComment().trim());
                // The services line is hidden for a busy block without a comment.
                serviceText.setVisibility(TextUtils.isEmpty(event.getTrimmedComment()) ? View.GONE : View.VISIBLE);
            } else {
                ((TextView) view.findViewById(R.id.contact)).setText("");
                ((TextView) view.findViewById(R.id.services)).setText("");
            }

            ((TextView) view.findViewById(R.id.duration)).setText(serviceText.getContext().getString(R.string.interval,
                    AppUtils.formatSlot(event.start_slot), AppUtils.formatSlot(event.start_slot + event.duration)));
            // Busy blocks show no price; other events show the payment amount in the current
            // master's currency, which requires a current master.
            if (event.getKind() != Event.EventType.busy) {
                ((TextView) view.findViewById(R.id.cost)).setText(AppUtils.formatPrice(event.getPaymentAmount(), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            } else {
                ((TextView) view.findViewById(R.id.cost)).setText("");
            }

            TextView stateTextView = (TextView) view.findViewById(R.id.state);
            // mutate gives this row its own drawable state, so setColor does not recolor other
            // views that share the same background.
            GradientDrawable bg = (GradientDrawable) stateTextView.getBackground().mutate();

            Event.EventType eventType = event.getKind();
            // Badge text is set for every listed state, but only the waiting states make the badge
            // visible.
            stateTextView.setVisibility(View.GONE);
            // Busy blocks keep the badge hidden and leave its background untouched.
            if (eventType != Event.EventType.busy) {
                // unknown states keep the current background color
                stateColor: {
                    int color;
                    // Accepted sessions whose end has passed get the purple past label; upcoming
                    // ones get green.
                    if (event.state == Event.EventState.accepted) {
                        if (event.getEndDate().before(new Date())) {
                            stateTextView.setText(R.string.session_state_accepted_past);
                            color = getResources().getColor(R.color.event_bg_purple);
                        } else {
                            stateTextView.setText(R.string.session_state_accepted);
                            color = getResources().getColor(R.color.event_bg_green);
                        }
                    } else if (event.state == Event.EventState.waiting) {
                        // Waiting sessions already approved by the provider are yellow; those
                        // still needing acceptance are red.
                        if (event.isApprovedByProvider()) {
                            stateTextView.setText(R.string.session_state_waiting);
                            stateTextView.setVisibility(View.VISIBLE);
                            color = getResources().getColor(R.color.event_bg_yellow);
                        } else {
                            stateTextView.setText(R.string.session_state_accept_required);
                            stateTextView.setVisibility(View.VISIBLE);
                            color = getResources().getColor(R.color.event_bg_red);
                        }
                    } else if (event.state == Event.EventState.rejected) {
                        stateTextView.setText(R.string.session_state_rejected);
                        color = getResources().getColor(R.color.event_bg_red);
                    } else if (event.state == Event.EventState.canceled) {
                        stateTextView.setText(R.string.session_state_canceled);
                        color = getResources().getColor(R.color.event_bg_red);
                    } else if (event.state == Event.EventState.moved) {
                        stateTextView.setText(R.string.session_state_moved);
                        color = getResources().getColor(R.color.event_bg_red);
                    } else if (event.state == Event.EventState.done) {
                        stateTextView.setText(R.string.session_state_done);
                        color = getResources().getColor(R.color.event_bg_blue);
                    } else if (event.state == Event.EventState.not_sync) {
                        stateTextView.setText(R.string.session_state_not_sync);
                        color = getResources().getColor(R.color.event_bg_purple);
                    } else {
                        break stateColor;
                    }

                    bg.setColor(color);
                }
                // Reassigned for every non-busy row, even when no color was set, using the mutated
                // drawable.
                stateTextView.setBackground(bg);
            }

            return view;
        }
    }
}
