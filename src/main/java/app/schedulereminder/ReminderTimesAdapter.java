/*
 * Shows a list of time slots the user can toggle, or one placeholder row with a progress bar or
 * empty text when there are no slots. Each item is an integer that is multiplied by 0.25 before
 * formatting. Membership in selectedItems drives both the row's selected look and its
 * "unavailable" label. Clicks change selectedItems in place, so the list passed in holds the
 * user's choice without any callback. updateTimes replaces both lists and merges the selected
 * values into the item list.
 */
package app.schedulereminder;

import helpers.ViewInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;

import ru.dalvetix.R;

public final class ReminderTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Integer> items;
    /** Items visually selected in list. */
    public List<Integer> selectedItems;

    /**
     * Read only when the list is empty, to choose between the progress bar and the empty text; a
     * change shows only after a refresh.
     */
    public boolean loading = true;

    public ReminderTimesAdapter(final List<Integer> items, List<Integer> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
    }

    /**
     * Adds to and sorts the given items list, so that list must be modifiable. Example: items [36,
     * 40] with availableTimes [38] become [36, 38, 40], with 38 selected.
     */
    public void updateTimes(final List<Integer> items, List<Integer> availableTimes) {
        this.items = items;
        this.selectedItems = availableTimes;

        for (final Integer availableTime : availableTimes) {
            if (!items.contains(availableTime)) {
                items.add(availableTime);
            }
        }

        Collections.sort(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == -1) {
            final View view = ViewInflater.inflate(parent, R.layout.empty_slots_view, parent, false);
            return new EmptySlotsViewHolder(view);
        } else {
            final View view = ViewInflater.inflate(parent, R.layout.list_item_time_single_schedule_reminder, parent, false);
            return new TimeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TimeViewHolder) {
            final TimeViewHolder timeHolder = (TimeViewHolder) holder;
            // Holders are reused, so the bound item is kept on the holder, and the click listener
            // reads it at click time.
            timeHolder.selectedTime = items.get(position);

            // An item of 38 reaches AppUtils.formatHours as 9.5.
            timeHolder.timeText.setText(String.valueOf(AppUtils.formatHours(items.get(position) * 0.25f)));
            timeHolder.unavailableText.setVisibility(selectedItems.contains(timeHolder.selectedTime) ? View.VISIBLE : View.GONE);
            timeHolder.itemView.setSelected(selectedItems.contains(timeHolder.selectedTime));

            timeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItems.contains(timeHolder.selectedTime)) {
                        v.setSelected(false);
                        // selectedTime is an Integer, so this removes by value; an int here would
                        // call the remove-by-index overload instead.
                        selectedItems.remove(timeHolder.selectedTime);
                        timeHolder.unavailableText.setVisibility(View.GONE);
                    } else {
                        v.setSelected(true);
                        selectedItems.add(timeHolder.selectedTime);
                        timeHolder.unavailableText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (holder instanceof EmptySlotsViewHolder) {
            final EmptySlotsViewHolder emptyHolder = (EmptySlotsViewHolder) holder;
            emptyHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            emptyHolder.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A type of -1 makes onCreateViewHolder build the placeholder layout; every time row uses
        // the default type.
        if (items.size() == 0) { // empty response
            return -1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size();
        } else { // empty slots or progress
            // Keeps one row while items is empty so the placeholder can show.
            return 1;
        }
    }

    public final class TimeViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView timeText;
        public final TextView unavailableText;
        public Integer selectedTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeText = itemView.findViewById(R.id.time_single);
            unavailableText = itemView.findViewById(R.id.unavailable);
        }
    }

    public final class EmptySlotsViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyText;
        public ProgressBar progressBar;

        public EmptySlotsViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
