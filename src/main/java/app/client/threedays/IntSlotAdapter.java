/*
 * Fills one day's RecyclerView column with free time slots given as integer indexes. Tapping a
 * slot row tells the ThreeDaysCallbacks listener, if one is set, and then toggles that slot for
 * this adapter's date in the shared DaySlotMap. When the slot list is empty, the adapter shows a
 * single placeholder row. The loading flag chooses whether that row shows a progress bar or the
 * empty text.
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

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

public final class IntSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Date date;
    public List<Integer> slots;
    public ThreeDaysFragment.ThreeDaysCallbacks listener;
    public DaySlotMap daySlots;
    /**
     * Starts true so a column with no slots yet shows the progress bar. Once its owner sets this
     * to false, an empty list shows the empty text instead.
     */
    public boolean loading = true;

    public IntSlotAdapter(Date date, List<Integer> slots, DaySlotMap daySlots, ThreeDaysFragment.ThreeDaysCallbacks listener) {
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
            ((TextView)view.findViewById(R.id.time_single)).setHorizontallyScrolling(false);
            return new IntTimeSlotViewHolder(view);
        }
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IntTimeSlotViewHolder) {
            ((IntTimeSlotViewHolder) holder).slot = this.slots.get(position);
            // slot index to hours
            ((IntTimeSlotViewHolder) holder).timeText.setText(String.valueOf(AppUtils.formatTime(this.slots.get(position) * 0.25f)));
            ((IntTimeSlotViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener sees the slot before the toggle below changes the map.
                        listener.onAppointmentSelected(date, ((IntTimeSlotViewHolder) holder).slot);
                    }
                    // A slot already stored for this date is removed, and otherwise it is added.
                    // The row's highlight is then read back from the map.
                    daySlots.setSlot(date, ((IntTimeSlotViewHolder) holder).slot, !daySlots.containsSlot(date, ((IntTimeSlotViewHolder) holder).slot));
                    ((IntTimeSlotViewHolder) holder).itemView.setSelected(daySlots.containsSlot(date, ((IntTimeSlotViewHolder) holder).slot));
                }
            });
            ((IntTimeSlotViewHolder) holder).itemView.setSelected(daySlots.containsSlot(date, slots.get(position)));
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

    public final class IntTimeSlotViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView timeText;
        public Integer slot;

        public IntTimeSlotViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.timeText = (TextView) view.findViewById(R.id.time_single);
        }
    }
}
