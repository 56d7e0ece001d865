/*
 * Shows one client's events in a list grouped into sections by month, switching between two
 * filtered copies of the same event list. The two-argument constructor splits the input with
 * filterEvents and then calls showPastEvents, which picks a list and has buildSections turn it
 * into parallel lists of section sizes and titles. The list view reads these through
 * numberOfSections, numberOfRows and getEvent, which maps a section and row back to a flat index
 * into events. A row click gives the event to the client fragment registered as listener and opens
 * the session screen for it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;

import app.screens.ClientViewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.screens.SessionActivity;

public final class ClientSessionsAdapter extends SectionAdapter {
    public LayoutInflater inflater = null;
    public Context context = null;
    public SessionListener listener;
    /**
     * sectionCounts and sectionTitles are parallel: entry i holds the row count and the header
     * text of section i, and the counts add up to events.size().
     */
    public ArrayList<Integer> sectionCounts;
    public ArrayList<String> sectionTitles;
    /**
     * Points at either pastEvents or upcomingEvents and is the list that every row index is
     * resolved against; it stays null until one of the show methods runs.
     */
    public List<Event> events;
    public ArrayList upcomingEvents, pastEvents;

    @Override
    public final boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public final View getRowView(int section, int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_client_session), parent, false);

        Event event = getEvent(section, position);
        String services = "";
        // Each name is prefixed with a comma and a space, and the first two characters are cut
        // afterwards, so services A and B give "A, B"; with no services the literal "empty" is
        // shown.
        for (EventService service : event.event_services)
            services += ", " + service.name;
        services = services.isEmpty() ? "empty" : services.substring(2);
        TextView title = (TextView) view.findViewById(R.id.client_session_title);
        title.setText(services);
        // Active events use the accent colour; an event in any other state shows in red.
        title.setTextColor(event.isActive() ?
                view.getContext().getResources().getColor(R.color.dark_accent) :
                view.getContext().getResources().getColor(R.color.event_bg_red));

        // The time range runs from start_slot to start_slot plus duration, and AppUtils.formatSlot
        // formats both ends.
        String subtitle = AppUtils.formatDate(event.date) + " " + context.getString(R.string.interval, AppUtils.formatSlot(event.start_slot), AppUtils.formatSlot(event.start_slot + event.duration));
        TextView subtitleView = (TextView) view.findViewById(R.id.client_session_subtitle);
        subtitleView.setText(subtitle);

        TextView subtitleCostView = (TextView) view.findViewById(R.id.client_session_subtitle_cost);
        subtitleCostView.setText(AppUtils.formatPrice(context, event.total_price_with_discount, event.getCurrencyName()));

        return view;
    }

    @Override
    public final View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_client_session_header), null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The header text is the month title that buildSections stored for this section index.
        String mFilterText = sectionTitles.get(section);
        textView.setText(mFilterText);
        return view;
    }

    @Override
    public final void onRowItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        // getEvent returns null while events is null, and the guard below then ignores the click.
        Event event = getEvent(section, position);
        SessionListener listener = this.listener;
        if (listener != null && event != null) {
            // The listener is always the client screen fragment
            ClientViewFragment fragment = (ClientViewFragment) listener;
            // The fragment's contact is attached to the event before the session screen starts;
            // the intent itself carries only the view flag and the event id.
            event.contact = fragment.getContact();
            Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
            intent.putExtra("view", true);
            intent.putExtra("event_id", event.id);
            fragment.startActivity(intent);
        }
    }

    public final void onReset() {

    }

    public final void onInvalidated() {

    }

    @Override
    public final int numberOfRows(int groupPosition) {
        // A section index past the built sections yields no rows instead of an index error.
        if (groupPosition >= sectionCounts.size())
            return 0;
        if (events != null)
            return sectionCounts.get(groupPosition);
        else
            return 0;
    }

    @Override
    public final int numberOfSections() {
        return sectionCounts.size();
    }

    public interface SessionListener {
    }

    /**
     * Leaves pastEvents, upcomingEvents and events null, so the adapter reports no sections, and a
     * show method needs its list to be set first.
     */
    public ClientSessionsAdapter(Context context) {
        this.sectionCounts = new ArrayList<>();
        this.sectionTitles = new ArrayList<>();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ClientSessionsAdapter(Context context, List<Event> events) {
        this.sectionCounts = new ArrayList<>();
        this.sectionTitles = new ArrayList<>();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // upcomingEvents is built with flag false, so it also holds cancelled and rejected events,
        // while pastEvents keeps only active ones; the past list is shown first.
        upcomingEvents = filterEvents(events, false);
        pastEvents = filterEvents(events, true);
        showPastEvents();
    }

    @Override
    public final Object getRowItem(int section, int row) {
        return getEvent(section, row);
    }

    /**
     * Adds up the sizes of all earlier sections to find where this section starts: with counts [2,
     * 3], section 1 row 1 maps to index 2 + 1 = 3.
     */
    public final Event getEvent(int section, int position) {
        if (events == null) {
            return null;
        }

        int index = 0;
        for (int i = 0; i < section; i++)
            index += sectionCounts.get(i);

        return events.get(index + position);
    }

    public final void showPastEvents() {
        events = pastEvents;
        // Both lists are cleared first because buildSections only appends, and without this the
        // old sections would stay in front of the new ones.
        sectionCounts.clear();
        sectionTitles.clear();
        buildSections();
        notifyDataSetChanged();
    }

    public final void showUpcomingEvents() {
        events = upcomingEvents;
        sectionCounts.clear();
        sectionTitles.clear();
        buildSections();
        notifyDataSetChanged();
    }

    /**
     * Sections follow the list order and group only adjacent events: titles A, A, B, A give counts
     * [2, 1, 1] and titles [A, B, A], so the list must be sorted by date to get one section per
     * month.
     */
    public final void buildSections() {
        String oldTitle = "";
        String mFilterText;

        // Starts at -1 so that the first new title moves it to 0, the index of the count added in
        // the same step.
        int sections = -1;
        for (Event event : events) {
            mFilterText = getTitle(context, event.date);

            if (mFilterText.equals(oldTitle)) {
                sectionCounts.set(sections, sectionCounts.get(sections) + 1);
            } else {
                oldTitle = mFilterText;
                sections++;
                // A new count starts at 0 and is raised to 1 at once for the event that opened the
                // section.
                sectionCounts.add(0);
                sectionCounts.set(sections, sectionCounts.get(sections) + 1);
                sectionTitles.add(mFilterText);
            }

        }
    }

    /**
     * Compares the event's month and year with the current date: an event in the current month
     * gets the this-month string after the shared prefix, and an event in any other month gets its
     * month name.
     */
    private String getTitle(Context context, Date eventDate) {
        final long date = eventDate.getTime();
        Calendar res = Calendar.getInstance();
        res.setTime(new Date(date));
        Calendar now = Calendar.getInstance();
        Resources resources = context.getResources();
        String title = resources.getString(R.string.view_client_sessions_title);
        String mounth;
        if (now.get(Calendar.MONTH) == res.get(Calendar.MONTH) &&
                now.get(Calendar.YEAR) == res.get(Calendar.YEAR)) {
            mounth = title + " " + resources.getString(R.string.view_client_this_mounth);
        } else {
            // Only the month is used here, so events from the same month of different years get
            // one title and, if they are adjacent, one section.
            switch (res.get(Calendar.MONTH)) {
                case Calendar.JANUARY:
                    mounth = title + " " + resources.getString(R.string.view_client_january);
                    break;
                case Calendar.FEBRUARY:
                    mounth = title + " " + resources.getString(R.string.view_client_february);
                    break;
                case Calendar.MARCH:
                    mounth = title + " " + resources.getString(R.string.view_client_march);
                    break;
                case Calendar.APRIL:
                    mounth = title + " " + resources.getString(R.string.view_client_april);
                    break;
                case Calendar.MAY:
                    mounth = title + " " + resources.getString(R.string.view_client_may);
                    break;
                case Calendar.JUNE:
                    mounth = title + " " + resources.getString(R.string.view_client_june);
                    break;
                case Calendar.JULY:
                    mounth = title + " " + resources.getString(R.string.view_client_july);
                    break;
                case Calendar.AUGUST:
                    mounth = title + " " + resources.getString(R.string.view_client_august);
                    break;
                case Calendar.SEPTEMBER:
                    mounth = title + " " + resources.getString(R.string.view_client_september);
                    break;
                case Calendar.OCTOBER:
                    mounth = title + " " + resources.getString(R.string.view_client_october);
                    break;
                case Calendar.NOVEMBER:
                    mounth = title + " " + resources.getString(R.string.view_client_november);
                    break;
                case Calendar.DECEMBER:
                    mounth = title + " " + resources.getString(R.string.view_client_december);
                    break;
                default:
                    mounth = title;
            }
        }
        return mounth;
    }

    // With flag set only active events are kept; otherwise cancelled and rejected ones are kept too.
    public final ArrayList<Event> filterEvents(List<Event> events, boolean flag) {
        final ArrayList<Event> ret = new ArrayList<>();
        // The input order is kept, and buildSections relies on that order for grouping.
        for (Event event : events) {
            if (event.isActive() || (!flag && (event.state == Event.EventState.canceled || event.state == Event.EventState.rejected)))
                ret.add(event);
        }
        return ret;
    }
}
