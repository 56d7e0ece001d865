/*
 * Fills one day's RecyclerView column with MasterSlot entries, showing each entry's time from its
 * integer slot index. Tapping a row passes the whole MasterSlot to the OnSlotSelectedListener, if
 * one is set, and then toggles that slot index for this adapter's date in the shared DaySlotMap.
 * An empty list shows a single placeholder row, whose progress bar or empty text is chosen by the
 * loading flag.
 */
package app.client.threedays;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import helpers.ViewInflater;

import app.slots.ThreeDaysFragment2;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.MasterSlot;

public final class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Date date;
    public List<MasterSlot> slots;
    public ThreeDaysFragment2.OnSlotSelectedListener listener;
    public DaySlotMap daySlots;
    /**
     * Starts true so a column with no slots yet shows the progress bar. Once its owner clears it,
     * an empty list shows the empty text.
     */
    public boolean loading = true;

    public TimeSlotAdapter(Date date, List<MasterSlot> slots, DaySlotMap daySlots, ThreeDaysFragment2.OnSlotSelectedListener listener) {
        new Date();
        this.date = date;
        this.slots = slots;
        this.listener = listener;
        this.daySlots = daySlots;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // -1 is the empty-state row
        if (viewType == -1) {
            view = ViewInflater.inflate(viewGroup, R.layout.empty_slots_view, viewGroup, false);
            return new EmptySlotsViewHolder(view);
        } else {
            view = ViewInflater.inflate(viewGroup, R.layout.list_item_time_single, viewGroup, false);
            return new TimeSlotViewHolder(view);
        }
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeSlotViewHolder) {
            ((TimeSlotViewHolder) holder).slot = this.slots.get(position);
            // slot index to hours
            ((TimeSlotViewHolder) holder).timeText.setText(String.valueOf(AppUtils.formatTime(this.slots.get(position).slot * 0.25f)));
            ((TimeSlotViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener gets the whole MasterSlot before the toggle below changes
                        // the map.
                        listener.onSlotSelected(date, ((TimeSlotViewHolder) holder).slot);
                    }
                    // The map is keyed by the integer slot index alone, so entries that share an
                    // index share one selection for this date.
                    daySlots.setSlot(date, ((TimeSlotViewHolder) holder).slot.slot, !daySlots.containsSlot(date, ((TimeSlotViewHolder) holder).slot.slot));
                    ((TimeSlotViewHolder) holder).itemView.setSelected(daySlots.containsSlot(date, ((TimeSlotViewHolder) holder).slot.slot));
                }
            });
            ((TimeSlotViewHolder) holder).itemView.setSelected(daySlots.containsSlot(date, slots.get(position).slot));
        }
        if (holder instanceof EmptySlotsViewHolder) {
            ((EmptySlotsViewHolder) holder).progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            ((EmptySlotsViewHolder) holder).emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        // An empty list still reports one item, which is the placeholder row.
        return this.slots.size() > 0 ? this.slots.size() : 1;
    }

    @Override
    public final int getItemViewType(int i) {
        if (this.slots.size() == 0) {
            // With no slots, every position gets the placeholder type. With slots, the default
            // type selects the time row.
            return -1;
        }
        return super.getItemViewType(i);
    }

    public final class EmptySlotsViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView emptyText;

        public EmptySlotsViewHolder(View view) {
            super(view);
            this.emptyText = (TextView) view.findViewById(R.id.empty);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    public final class TimeSlotViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView timeText;
        public MasterSlot slot;

        public TimeSlotViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.timeText = (TextView) view.findViewById(R.id.time_single);
        }
    }
}
