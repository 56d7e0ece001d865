/*
 * Lists bookable time slots for one date in a RecyclerView and reports a tapped slot, together
 * with the date, to ThreeDaysCallbacks. With no slots it shows a single placeholder row: a
 * progress bar while loading is true, an empty message otherwise. Slot values are quarter-hour
 * numbers converted to displayed times. A row shows a discount badge when the hosting
 * ThreeDaysActivity reports a discount at that date and slot.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;

import ru.dalvetix.R;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

public final class ThreeDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Integer> slots;

    public Date date;
    /**
     * Starts as true, so an empty list shows the progress bar until this is cleared.
     */
    public boolean loading = true;

    public ThreeDaysFragment.ThreeDaysCallbacks listener;

    public ThreeDaysAdapter(Date firstDate, List<Integer> timeSlots, ThreeDaysFragment.ThreeDaysCallbacks listener) {
        this.date = firstDate;
        this.slots = timeSlots;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the placeholder type that getItemViewType returns when there are no slots.
        if (viewType == -1) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_slots_view, parent, false);

            return new EmptyViewHolder(rootView);
        }

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_time_single, parent, false);

        TextView text = (TextView) rootView.findViewById(R.id.time_single);

        text.setHorizontallyScrolling(false);

        return new TimeViewHolder(rootView);
    }

    @Override
    public final int getItemCount() {
        // Never 0: an empty list still has one row, which holds the placeholder.
        return (slots.size() > 0 ? slots.size() : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        if (slots.size() == 0) {
            return -1;
        }

        // All slot rows share the default view type.
        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeViewHolder) {
            final TimeViewHolder timeHolder = (TimeViewHolder) holder;

            // Stored on the holder, so the click listener reads the slot bound at tap time rather
            // than at the time the listener was created.
            timeHolder.time = slots.get(position);

            PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;

            // Example: slot 38 is 38 * 0.25 = 9.5 hours, which is passed to AppUtils.formatTime.
            timeHolder.timeText.setText(
                    String.valueOf(AppUtils.formatTime(slots.get(position).intValue() * 0.25f)));

            // The badge is updated only when hosted in a ThreeDaysActivity; in any other context
            // its visibility stays as the layout or the last binding left it.
            if ((timeHolder.timeText.getContext()) instanceof ThreeDaysActivity) {
                if (((ThreeDaysActivity) timeHolder.timeText.getContext()).hasDiscountAt(date, slots.get(position).intValue())) {
                    timeHolder.discountText.setVisibility(View.VISIBLE);
                } else {
                    timeHolder.discountText.setVisibility(View.GONE);
                }
            }

            timeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, a tap does nothing.
                    if (listener != null) {
                        listener.onAppointmentSelected(date, ((TimeViewHolder) holder).time);
                    }
                }
            });
        }

        if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;

            emptyHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            emptyHolder.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

            emptyText = (TextView) view.findViewById(R.id.empty);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }

        public ProgressBar progressBar;
        public TextView emptyText;

    }

    public final class TimeViewHolder extends RecyclerView.ViewHolder {

        public final TextView timeText;
        public final TextView discountText;
        /**
         * Holds the same root view that is passed to the base class constructor.
         */
        public final View itemView;
        public Integer time;

        public TimeViewHolder(final View rootView) {
            super(rootView);
            this.itemView = rootView;

            timeText = (TextView) rootView.findViewById(R.id.time_single);
            discountText = (TextView) rootView.findViewById(R.id.discount);
        }

    }

}
