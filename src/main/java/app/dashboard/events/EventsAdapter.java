/*
 * Backs the dashboard event list. setEvents turns a list of events into rows and adds a month
 * header before each run of events from a new month. It passes the rows to a SortedList, whose
 * EventItemCallback keeps them ordered and reports changes to this adapter. The list has three
 * view types: event cards, month headers and one create-event row, which appears when a load
 * returns nothing. hasEmptyState tells "not loaded yet" (no rows shown) apart from "loaded but
 * empty" (the placeholder row). Binding fills each card from its Event and labels each header
 * relative to the current month.
 */
package app.dashboard.events;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.core.DateRangeStore;
import app.ui.binding.DashboardCardBinding;
import app.ui.binding.EventPartitionBinding;
import app.util2.AppUtils;
import helpers.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import androidx.viewbinding.ViewBindings;

public final class EventsAdapter extends RecyclerView.Adapter {

    /**
     * One list row, which is either a month header (headerDate set) or an event (event set); the
     * other field stays null.
     */
    public static final class EventRow {
        public Event event;
        public Date headerDate;
        public Date monthStart;

        /**
         * Header row for the month that begins at headerDate.
         */
        public EventRow(Date headerDate) {
            this.headerDate = headerDate;
        }

        /**
         * Needs a non-null event with a date; monthStart comes from event.date, not from the end
         * date that sorting uses.
         */
        public EventRow(Event event) {
            this.event = event;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(event.date);
            this.monthStart = AppUtils.clearTime(calendar).getTime();
        }

        /**
         * A row is a header exactly when it has a headerDate.
         */
        public final boolean isHeader() {
            return this.headerDate != null;
        }

        /**
         * Gives the comparator a common key, so a header and its month's events share one section
         * date.
         */
        public final Date getSectionDate() {
            Calendar calendar = AppUtils.startOfDayCalendar(this.headerDate != null ? this.headerDate : this.monthStart);

            // An event on 17 March gives 1 March at 00:00.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTime();
        }

        /**
         * Two rows are equal when their headerDates are equal or both null, and likewise their
         * events.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || EventRow.class != other.getClass()) {
                return false;
            }
            EventRow row = (EventRow) other;
            if (this.headerDate != null ? !this.headerDate.equals(row.headerDate) : row.headerDate != null) {
                return false;
            }
            return this.event != null ? this.event.equals(row.event) : row.event == null;
        }

        /**
         * Matches equals: 31 times the header hash plus the event hash, with 0 for a null part.
         */
        @Override
        public final int hashCode() {
            int headerHash;
            if (this.headerDate != null) {
                headerHash = this.headerDate.hashCode();
            } else {
                headerHash = 0;
            }

            int result = headerHash * 31;
            return result + (this.event != null ? this.event.hashCode() : 0);
        }
    }

    /**
     * Sorted row store; its callback forwards insert, remove, move and change notifications to
     * this adapter.
     */
    public SortedList<EventRow> items = new SortedList<>(EventRow.class, new EventItemCallback(this));
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    final static int
            TYPE_EVENT = 1,
            TYPE_PARTITION = 3,
            TYPE_CREATE_EVENT = 2;
    /**
     * Stays false until the first setEvents call. While it is false an empty list shows nothing;
     * after that call an empty list shows the create row.
     */
    public boolean hasEmptyState = false;
    /**
     * Read only when a create-row holder is created, so a later change affects only holders
     * created after it.
     */
    public boolean showCreateButton = true;
    /**
     * Top padding for a header at position 0; 0 means none.
     */
    public int headerPadding = 0;
    /**
     * Bottom padding for the event row in the last position; 0 means none.
     */
    public int footerPadding = 0;

    /**
     * Builds rows in input order and adds a header each time the month changes. Events on 3 May,
     * 20 May and 1 June give: May header, 3 May, 20 May, June header, 1 June. An unsorted list can
     * give one month several headers.
     */
    public final void setEvents(List<Event> events) {
        // When only the placeholder is showing and real events arrive, its removal is announced
        // first. This keeps the adapter's count in step with the inserts that replaceAll reports
        // from an empty SortedList.
        if ( getItemCount() == 1 && getItemViewType(0) == TYPE_CREATE_EVENT && events.size() > 0 && hasEmptyState ) {
            notifyItemRemoved( 0 );
        }
        // The epoch instant is a starting value that the first event's month normally differs
        // from, so the first event opens a header.
        Date lastMonth = new Date(0L);
        Calendar calendar = Calendar.getInstance();
        ArrayList<EventRow> rows = new ArrayList<>();
        Iterator<Event> iterator = events.iterator();

        while(iterator.hasNext()) {
            Event event = iterator.next();
            calendar.setTime(event.date);
            // startOfDay returns a calendar, so calendar is reassigned; setting day 1 then gives
            // the month key.
            calendar = AppUtils.startOfDay(calendar);

            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date month = calendar.getTime();
            if (!month.equals(lastMonth)) {
                // Each new month gets a header row
                rows.add( new EventRow(month) );
                // Events from the same month after this one add no further header.
                lastMonth = month;
            }
            rows.add( new EventRow(event) );
        }

        // Rows that are not empty replace the list in one batch. On the first load an empty result
        // announces the placeholder at 0. A later empty load clears the old rows first and then
        // announces it. An empty load when the list is already empty changes nothing.
        if (!rows.isEmpty()) {
            items.replaceAll(rows);
        } else if (!hasEmptyState){
            notifyItemInserted( 0 );
        } else if (items.size() > 0) {
            items.clear();
            notifyItemInserted( 0 );
        }
        // Set after the branches because they read the previous value; from here on getItemCount
        // never returns 0.
        hasEmptyState = true;
    }

    @Override
    public int getItemCount() {

        // Before any load with no rows the count is 0; after a load with no rows it is 1, the
        // create row; otherwise it is the number of rows.
        int size = items.size();
        if (size == 0 && !hasEmptyState) {
            return size;
        } else {
            return size > 0 ? size : 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 of an empty, loaded list is the create row; any other position is read from
        // items and must be below items.size().
        return items.size() == 0 && position == 0 && hasEmptyState ? TYPE_CREATE_EVENT :
                ((items.get( position ).event != null) ? TYPE_EVENT : TYPE_PARTITION);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each branch sets padding because recycled holders may still carry the padding of an
        // earlier row.
        if (getItemViewType(position) == TYPE_EVENT) {
            // Only the row in the last position gets footerPadding.
            if (position == items.size() - 1 && footerPadding != 0) {
                holder.itemView.setPadding(0, 0, 0, footerPadding);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            EventViewHolder viewHolder = (EventViewHolder) holder;
            Event event = items.get( position ).event;
            // Stored on the holder so that its click listener opens this event.
            viewHolder.event = event;
            Context context = ((FrameLayout) viewHolder.binding.rootView).getContext();
            Objects.requireNonNull(event);

            viewHolder.binding.subtitleView.setText(context.getString(R.string.dash_contact_card_event_time,
                    AppUtils.formatShortDate(event.getStartCalendar().getTime()),
                    AppUtils.formatTime(event.getStartCalendar().getTime()),
                    AppUtils.formatTime(event.getEndCalendar().getTime())));

            // Currency id 1 shows the formatted amount followed by the ruble sign; any other
            // currency is formatted by AppUtils with the currency object. titleView holds the
            // amount and amountView holds the service names.
            if (GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().id == 1) {
                viewHolder.binding.titleView.setText(AppUtils.formatAmount(event.getPaymentAmount())
                        + " " + "\u20BD");
            } else {
                viewHolder.binding.titleView.setText(AppUtils.formatAmountWithCurrency(event.getPaymentAmount(), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            }
            viewHolder.binding.amountView.setText(AppUtils.joinServiceNames(event.getServiceNames()));

            ((TextView) viewHolder.binding.iconView).setVisibility(View.VISIBLE);
            // mutate() gives this card its own drawable state, so recolouring does not change
            // other views that share the same background.
            GradientDrawable background = (GradientDrawable) ((TextView) viewHolder.binding.iconView).getBackground().mutate();
            background.setColor(event.getColor(context));
            ((TextView) viewHolder.binding.iconView).setText(context.getString(event.getStateTitleRes()));

            // Each of done, rejected, canceled and moved gets a fixed colour. Other states get one
            // fixed colour if the event is past, another if the provider approved it, and
            // otherwise keep event.getColor. Every label set so far is replaced by the final
            // upper-cased label that follows. That label comes from the state: accepted depends on
            // whether the end time has passed, waiting depends on provider approval, the other
            // states map one to one, and any other state shows the waiting label.
            if (event.state == Event.EventState.done) {
                ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_done);

                background.setColor(0xff6765ff);
            } else if (event.state == Event.EventState.rejected) {
                ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_rejected);

                background.setColor(context.getResources().getColor(R.color.event_bg_purple));
            } else if (event.state == Event.EventState.canceled) {
                background.setColor(context.getResources().getColor(R.color.event_bg_purple));

                ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_cancelled);
            } else if (event.state == Event.EventState.moved) {
                background.setColor(context.getResources().getColor(R.color.event_bg_purple));

                ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_moved);
            } else {
                if (event.isPast()) {
                    ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_not_done);
                    background.setColor(0xfffd4e68);
                } else
                if (event.isApprovedByProvider()) {
                    ((TextView) viewHolder.binding.iconView).setText(R.string.new_client_status_approved);
                    background.setColor(0xff2da73b);
                }
            }

            ((TextView) viewHolder.binding.iconView).setText(context.getString(
                    event.state == Event.EventState.accepted ? event.getEndDate().before( new Date() ) ? R.string.session_state_accepted_past : R.string.session_state_accepted :
                    (event.state == Event.EventState.waiting ? (!event.isApprovedByProvider() ? R.string.session_state_accept_required : R.string.session_state_waiting)
                            : (event.state == Event.EventState.rejected ? R.string.session_state_rejected
                            : (event.state == Event.EventState.canceled ? R.string.session_state_canceled
                            :
                            (event.state == Event.EventState.moved ? R.string.session_state_moved
                                    : (event.state == Event.EventState.done ?
                                    R.string.session_state_done
                                    : (event.state == Event.EventState.not_sync ?
                                    R.string.session_state_not_sync :
                                    R.string.session_state_waiting)))))))
                    .toUpperCase());
        } else if (getItemViewType(position) == TYPE_PARTITION) {

            // Only a header in the first position gets headerPadding.
            if (position == 0 && headerPadding != 0) {
                holder.itemView.setPadding(0, headerPadding, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            PartitionViewHolder viewHolder = (PartitionViewHolder) holder;
            Date headerDate = items.get( position ).headerDate;
            Objects.requireNonNull( viewHolder );
            // The current month's first day at start of day is built the same way setEvents builds
            // header dates, so the current month's header matches exactly.
            Calendar nowCalendar = AppUtils.startOfDayCalendar( new Date() );
            nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
            long nowMillis = nowCalendar.getTimeInMillis();
            long headerMillis = AppUtils.startOfDayCalendar( headerDate ).getTimeInMillis();
            TextView txt = viewHolder.binding.dateView;

            if (nowMillis == headerMillis) {
                txt.setText( R.string.dash_contact_card_event_this_month );
            } else {
                // Any other month shows its stand-alone month name ("LLLL") and year in the
                // store's locale, capitalised.
                txt.setText( AppUtils.capitalize( new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale()).format(headerDate) ) );
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewResId only records the header layout; each branch inflates its own layout.
        int viewResId = -1;
        RecyclerView.ViewHolder viewHolder;
        if( viewType == TYPE_CREATE_EVENT ) {

            // The hint drops its layout weight and wraps its content, so it sizes to its text
            // instead of taking leftover space.
            View v = ViewInflater.inflate(parent, R.layout.item_db_event_empty, parent, false);
            View hint = v.findViewById(R.id.hint);
            LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) hint.getLayoutParams();
            p1.weight = 0;
            p1 = (LinearLayout.LayoutParams) hint.getLayoutParams();
            p1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // showCreateButton is read here, when the holder is created.
            viewHolder = new CreateEventHolder( v, showCreateButton );

        } else if (viewType == TYPE_PARTITION) {
            viewResId = R.layout.list_item_event_partition;
            View v2 = ViewInflater.inflate(parent, viewResId, parent, false);
            int errId = -1;
            // A missing date view fails at once with a message that names the missing resource.
            TextView date = (TextView) ViewBindings.findChildViewById(v2, R.id.date);

            if (date == null) {
                errId = R.id.date;
                String errMsg = "Missing required view with ID: ".concat(
                        v2.getResources().getResourceName(errId)
                );
                throw new NullPointerException(errMsg);
            }

            EventPartitionBinding newBinding = new EventPartitionBinding((LinearLayout) v2, date);
            viewHolder = new PartitionViewHolder(newBinding);
        } else {
            // Required children are looked up one at a time, and missingId always holds the id
            // being checked. When a lookup returns null, control falls to the throw, which names
            // exactly that view.
            View v3 = ViewInflater.inflate(parent, R.layout.item_db_contact_event, parent, false);
            int missingId = R.id.db_event_price;
            TextView priceView = (TextView) ViewBindings.findChildViewById(v3, R.id.db_event_price);
            if (priceView != null) {
                missingId = R.id.db_event_time;
                TextView timeView = (TextView) ViewBindings.findChildViewById(v3, R.id.db_event_time);
                if (timeView != null) {
                    missingId = R.id.db_events_count_card;
                    CardView countCard = (CardView) ViewBindings.findChildViewById(v3, R.id.db_events_count_card);
                    if (countCard != null) {
                        missingId = R.id.db_profile;
                        RelativeLayout profileLayout = (RelativeLayout) ViewBindings.findChildViewById(v3, R.id.db_profile);
                        if (profileLayout != null) {
                            missingId = R.id.db_services;
                            TextView servicesView = (TextView) ViewBindings.findChildViewById(v3, R.id.db_services);
                            if (servicesView != null) {
                                missingId = R.id.status;
                                TextView statusView = (TextView) ViewBindings.findChildViewById(v3, R.id.status);
                                if (statusView != null) {
                                    // Only when all six children exist is the binding built and
                                    // returned.
                                    FrameLayout rootLayout = (FrameLayout) v3;
                                    final DashboardCardBinding newBinding = new DashboardCardBinding(rootLayout, priceView,
                                            timeView, countCard, profileLayout, servicesView, statusView);
                                    return new EventViewHolder(newBinding);
                                }
                            }
                        }
                    }
                }
            }
            String errMsg = "Missing required view with ID: ".concat(v3.getResources().getResourceName(missingId));
            throw new NullPointerException(errMsg);
        }

        return viewHolder;
    }
}
