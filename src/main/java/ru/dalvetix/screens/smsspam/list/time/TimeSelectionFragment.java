/*
 * Shows three side-by-side vertical lists of time slots for three consecutive days, each under a
 * date and short weekday header. onAttach takes the host activity as the listener, and onCreate
 * reads the start date and shift from the arguments. onCreateView then passes that listener to one
 * TimeSlotAdapter per column, so a tap in any column goes straight to the activity. The adapters
 * are built from the listener field, so they depend on onAttach having run first, which the
 * fragment lifecycle ensures.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;

public class TimeSelectionFragment extends BaseFragment
{
	/**
	 * Day of the first column before the shift; it stays at the fragment's creation time unless a
	 * nonzero "start_date" argument is given.
	 */
	public Calendar calendar = Calendar.getInstance();
	/**
	 * Days the first column is moved past calendar; when arguments are present onCreate reduces it
	 * to 0, 1 or 2.
	 */
	public int shift = 0;
	public OnTimeSelectedListener listener;
	public RecyclerView leftList;
	public RecyclerView centerList;
	public RecyclerView rightList;
	public TimeSlotAdapter leftAdapter;
	public TimeSlotAdapter centerAdapter;
	public TimeSlotAdapter rightAdapter;

	public TimeSelectionFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);
		// Cloned so that stepping c forward one day per column leaves calendar itself unchanged.
		Calendar c = (Calendar) calendar.clone();
		c.add(Calendar.DATE, shift);

		// Left list

		leftList = (RecyclerView) view.findViewById(R.id.left_list);
		leftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		leftAdapter = new TimeSlotAdapter(c.getTime(), listener);
		leftList.setAdapter(leftAdapter);
		leftList.requestDisallowInterceptTouchEvent(true);

		// Center list

		c.add(Calendar.DATE, 1);
		centerList = (RecyclerView) view.findViewById(R.id.center_list);
		centerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		centerAdapter = new TimeSlotAdapter(c.getTime(), listener);
		centerList.setAdapter(centerAdapter);
		centerList.requestDisallowInterceptTouchEvent(true);

		// Right list

		c.add(Calendar.DATE, 1);
		rightList = (RecyclerView) view.findViewById(R.id.right_list);
		rightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		rightAdapter = new TimeSlotAdapter(c.getTime(), listener);
		rightList.setAdapter(rightAdapter);
		rightList.requestDisallowInterceptTouchEvent(true);

		// Headers
		c = (Calendar) calendar.clone();
		c.add(Calendar.DATE, shift);
		((TextView) view.findViewById(R.id.left_header_date)).setText(AppUtils.formatDate(c.getTime()));
		((TextView) view.findViewById(R.id.left_header_day)).setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

		c.add(Calendar.DATE, 1);
		((TextView) view.findViewById(R.id.center_header_date)).setText(AppUtils.formatDate(c.getTime()));
		((TextView) view.findViewById(R.id.center_header_day)).setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

		c.add(Calendar.DATE, 1);
		((TextView) view.findViewById(R.id.right_header_date)).setText(AppUtils.formatDate(c.getTime()));
		((TextView) view.findViewById(R.id.right_header_day)).setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

		// Posted to the view's queue so the scroll runs after onCreateView has returned the view,
		// not while it is still being built.
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				leftList.scrollToPosition(Math.min(48, leftAdapter.getItemCount()));
				centerList.scrollToPosition(Math.min(48, centerAdapter.getItemCount()));
				rightList.scrollToPosition(Math.min(48, rightAdapter.getItemCount()));
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity context)
	{
		super.onAttach(context);
		// A host that does not implement OnTimeSelectedListener fails here at attach time instead
		// of on the first tap.
		if (context instanceof OnTimeSelectedListener)
		{
			listener = (OnTimeSelectedListener) context;
		}
		else throw new RuntimeException(context.toString()
				+ " must implement OnListFragmentInteractionListener");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			long d = getArguments().getLong("start_date", 0);
			// A missing or zero start_date leaves calendar at the fragment's creation time.
			if(d != 0) calendar.setTimeInMillis(d);

			int contactId = getArguments().getInt("contact_id", 0);

			float duration = getArguments().getFloat("duration", 0);

			shift = getArguments().getInt("shift", 0);
			// Java's remainder keeps the sign, so abs is taken after it; e.g. 5 gives 2 and -4
			// gives -1, then 1.
			shift = Math.abs(shift%3);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	public interface OnTimeSelectedListener
	{
		/**
		 * Receives the slot index chosen in TimeSlotAdapter; ThreeDaysTimeSelectionActivity names
		 * this parameter slot.
		 */
		void onTimeSelected(Date date, int offset);
	}
}
