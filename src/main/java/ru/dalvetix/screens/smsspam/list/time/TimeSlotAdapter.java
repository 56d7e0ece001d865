/*
 * Lists the time slots of one day that are still ahead, as tappable rows, or shows one placeholder
 * row when none remain. The constructor checks the 96 slot indexes of the day against the current
 * moment using AppUtils.dateForSlot and keeps the ones that are still ahead. Binding shows each
 * kept index through AppUtils.formatHours, and a tap passes the day and the index to the listener.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.R;

/**
 * Adapter for time slots
 */
public final class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public Date day;
	/**
	 * Integer slot indexes in ascending order, taken once in the constructor.
	 */
	public ArrayList slots;
	public boolean loading = true;
	public TimeSelectionFragment.OnTimeSelectedListener listener;

	public TimeSlotAdapter(Date slotDate, TimeSelectionFragment.OnTimeSelectedListener mListener)
	{
		day = slotDate;
		slots = new ArrayList();
		Date current = new Date();
		for (int i = 0; i < 96; i++) // Generate slots
		{
			// compareTo below zero means now is strictly before the slot's time, so a slot at
			// exactly the current moment is left out.
			if (current.compareTo(AppUtils.dateForSlot(slotDate, i)) < 0) slots.add(i);
		}
		// loading is already false once construction ends, so the placeholder shows its text and
		// not the progress bar unless the field is set again from outside.
		loading = false;
		listener = mListener;
	}

	@Override
	public int getItemCount()
	{
		// With no slots one row is still reported so the placeholder can appear; e.g. a day
		// already past gives a count of 1 and view type -1.
		return (slots.size() > 0) ? slots.size() : 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		// -1 marks the placeholder; any other value makes onCreateViewHolder inflate a slot row.
		if (slots.size() == 0) return -1; //Empty view
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view;
		if (viewType == -1)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_slots_view, parent, false);
			return new EmptyViewHolder(view);
		}
		else
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_single, parent, false);
			return new SlotViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof SlotViewHolder)
		{
			final SlotViewHolder slotHolder = (SlotViewHolder) holder;
			// Kept on the holder so the click listener reads the index bound most recently, even
			// after the holder is reused for another position.
			slotHolder.slot = (Integer) slots.get(position);
			// The index times 0.25 gives hours; e.g. index 10 becomes 2.5 before
			// AppUtils.formatHours formats it.
			slotHolder.timeText.setText(String.valueOf(AppUtils.formatHours(((Integer) slots.get(position)).intValue()*0.25F)));
			slotHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onTimeSelected(day, slotHolder.slot);
					}
				}
			});
		}

		if (holder instanceof EmptyViewHolder)
		{
			final EmptyViewHolder vh = (EmptyViewHolder) holder;
			vh.progressBar.setVisibility (loading ? View.VISIBLE : View.GONE);
			vh.emptyText.setVisibility(loading ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * ViewHolder for the item
	 */
	public final class SlotViewHolder extends RecyclerView.ViewHolder
	{
		public final View itemView;
		public final TextView timeText;
		public Integer slot;

		public SlotViewHolder(View view)
		{
			super(view);
			itemView = view;
			timeText = (TextView) view.findViewById(R.id.time_single);
		}
	}

	public final class EmptyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView emptyText;
		public ProgressBar progressBar;

		public EmptyViewHolder(View view)
		{
			super(view);
			emptyText = (TextView) view.findViewById(R.id.empty);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		}
	}
}
