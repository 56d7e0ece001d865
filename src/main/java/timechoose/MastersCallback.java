package timechoose;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;

public final class MastersCallback implements Callback
{
	public final TimeChooseMasterActivity activity;

	public MastersCallback(TimeChooseMasterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void success(Object p, Response response)
	{
		Map<String, ArrayList<Integer>> dates = (Map<String, ArrayList<Integer>>) p;

		// Only the first entry's list is used; an empty map yields an empty list, and with several
		// entries the pick depends on the map's iteration order.
		activity.availableSlots = dates.isEmpty() ? new ArrayList<Integer>() : dates.values().iterator().next();

		// availableSlots is assigned before the adapters are rebuilt from it.
		activity.loadSlotAdapters();
		activity.headerList.setAdapter(activity.freeSlotsAdapter);
		activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	@Override
	public final void failure(RetrofitError retrofitError)
	{
		activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}
}
