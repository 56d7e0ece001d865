/*
 * Handles the free-slot response for TimeChooseMasterActivity. It stores the slot list on the
 * activity, adds the slots covered by startTime and duration when eventId is set, and, when the
 * intent asks for it, trims the list to the unbroken run starting at startTime's slot. It then
 * rebuilds the adapters and hides the progress bar. All work goes through the activity's public
 * fields, so startTime, duration, eventId and contactId are read as they stand when the response
 * arrives.
 */
package timechoose;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;

public final class SlotsCallback implements Callback
{
	public final TimeChooseMasterActivity activity;

	public SlotsCallback(TimeChooseMasterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void success(Object p, Response response)
	{
		activity.availableSlots = (ArrayList<Integer>) p;
		// Emptiness is taken before any slots are added, and later decides between toggleFreeSlots
		// and showing the adapter.
		boolean empty = activity.availableSlots.isEmpty();

		if (activity.eventId != Event.INVALID_ID)
		{
			// добавить релевантные слоты
			ArrayList<Integer> oldSlots = activity.availableSlots;
			// Slots are 0.25-unit steps: startTime 10.5 and duration 1 give 4 slots, indices 42,
			// 43, 44 and 45.
			int slots = Math.round(activity.duration / 0.25F);

			for (int i = 0; i < slots; ++i)
			{
				int newSlot = Math.round((i * 0.25F + activity.startTime) / 0.25F);

				if (!oldSlots.contains(newSlot))
				{
					oldSlots.add(newSlot);
				}
			}

			Collections.sort(oldSlots);
		}

		if (activity.getIntent().hasExtra("cut_overlapping_slots"))
		{
			if (activity.indexOfSlot(activity.toSlotIndex(activity.startTime)) >= 0
						&& activity.availableSlots.size() > 1)
			{
				ArrayList<Integer> newSlots = new ArrayList<>();
				int firstSlotIndex = activity.indexOfSlot(activity.toSlotIndex(activity.startTime));
				int firstSlot = activity.availableSlots.get(firstSlotIndex);

				// оставить только непрерывную цепочку слотов, начиная с текущего
				newSlots.add(firstSlot);

				int oldIndex = firstSlotIndex + 1;

				while (oldIndex < activity.availableSlots.size())
				{
					// Comparing with the int ++firstSlot unboxes the element, so this is a numeric
					// check; [40, 42, 43, 44, 46] with start slot 42 becomes [42, 43, 44].
					if (activity.availableSlots.get(oldIndex) != ++firstSlot)
					{
						break;
					}

					newSlots.add(firstSlot);
					oldIndex++;
				}

				activity.availableSlots = newSlots;
			}
		}
		activity.loadSlotAdapters();

		// A contactId of -1 skips the toggle even when no slots came back.
		if (empty && activity.contactId != -1)
		{
			activity.toggleFreeSlots();
		}
		else
		{
			activity.headerList.setAdapter(activity.freeSlotsAdapter);
		}

		activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	@Override
	public final void failure(RetrofitError retrofitError)
	{
		// On failure the slot list and adapters are left as they were.
		activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}
}
