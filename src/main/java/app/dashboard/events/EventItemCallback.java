/*
 * Sets the order and identity rules for the SortedList of event rows. Rows sort newest first, and
 * a month header sorts ahead of the events in its own month. The base callback passes the
 * resulting changes to the adapter it was given.
 */
package app.dashboard.events;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.util.Date;

import app.dashboard.events.EventsAdapter.EventRow;

public final class EventItemCallback extends SortedListAdapterCallback<EventRow> {

    @Override
    public int compare(EventRow o1, EventRow o2) {

        // Two event rows compare by end date, later first; no header logic is needed in that case.
        if (o1.event != null && o2.event != null) {
            return o2.event.getEndDate().compareTo(o1.event.getEndDate());
        } else {
            // At least one row is a header here, and a header beats an event that has the same
            // section date: a header for 1 March against an event on 17 March gives -1.
            if (o1.getSectionDate().equals(o2.getSectionDate()) && o1.isHeader() && !o2.isHeader())
                return -1;
            else if (o1.getSectionDate().equals(o2.getSectionDate()) && !o1.isHeader() && o2.isHeader())
                return 1;
            else {
                // Otherwise a header uses its own date and an event uses its end date, still
                // newest first.
                Date oDate2 = o2.headerDate != null ? o2.headerDate : o2.event.getEndDate();
                Date oDate1 = o1.headerDate != null ? o1.headerDate : o1.event.getEndDate();

                return oDate2.compareTo(oDate1);
            }
        }
    }

    @Override
    public boolean areContentsTheSame(EventRow oldItem, EventRow newItem) {
        // Relies on EventRow.equals, so whether a card is rebound depends on Event.equals.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(EventRow item1, EventRow item2) {
        // Events match by id and headers match by date; an event row never matches a header row.
        return item1.event != null && item2.event != null ?
                item1.event.id == item2.event.id :
                item1.headerDate != null && item2.headerDate != null && item1.headerDate.equals(item2.headerDate);
    }

    public EventItemCallback(
                    RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
