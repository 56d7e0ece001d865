/*
 * Shows one page of the quick tour overlay, chosen by a TourPage passed in the arguments as its
 * ordinal. onCreate restores the page and onCreateView fills its title and description. onAttach
 * requires the activity to implement OnNextButtonClickListener, which receives the page when next
 * (or OK, on the two single-button pages) is tapped. Shown state is kept as one boolean per page
 * in "salon_preferences": isShown reads it and markShown writes it. The skip button marks the four
 * main pages shown at once.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.DateRangeStore;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import androidx.fragment.app.FragmentTransaction;

public class QuickTourFragment extends BaseFragment {

	public OnNextButtonClickListener listener;
	public TourPage tourPage;

	public Button nextButton;
	public Button skipButton;

	/**
	 * Attached to both buttons in onCreateView, but onViewCreated replaces the skip button's
	 * listener, so in effect it serves the next button. The page is marked shown before the
	 * activity is notified, and taps are ignored once listener is cleared on detach.
	 */
	public View.OnClickListener nextSkipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				markShown();
				listener.onNextClicked(tourPage);
			}
		}
	};

	/**
	 * Returns false when the page has no key or when reading fails, for example when getBoolean
	 * finds a non-boolean value stored under that key and throws ClassCastException.
	 */
	public static boolean isShown(Context context, TourPage tourPage) {
		SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		String prefKey = getPreferenceKey(tourPage);
		if (AppUtils.isBlank(prefKey)) {
			return false;
		}
		try{
			return prefs.getBoolean(prefKey, false);
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * These keys index persisted preferences, so renaming one makes that page count as not shown
	 * again.
	 */
	public static String getPreferenceKey(TourPage tourPage) {
		String prefKey = "";
		switch (tourPage) {
			case FRAGMENT_CLIENTS:
				prefKey = "is_quick_client_shown";
				break;
			case FRAGMENT_CALENDAR:
				prefKey = "is_quick_calendar_shown";
				break;
			case FRAGMENT_NOTIFICATION:
				prefKey = "is_quick_notification_shown";
				break;
			case FRAGMENT_PROFILE:
				prefKey = "is_quick_profile_shown";
				break;
			case FRAGMENT_NEW_CLIENTS:
				prefKey = "is_quick_get_gift_shown";
				break;
			case FRAGMENT_CALENDAR_HINT:
				prefKey = "is_quick_calendar_hint_shown";
				break;
		}
		return prefKey;
	}

	public static QuickTourFragment newInstance(TourPage tourPage) {
		QuickTourFragment fragment = new QuickTourFragment();
		Bundle args = new Bundle();
		// Stored as an ordinal, so reordering TourPage changes which page an existing argument
		// bundle restores.
		args.putInt("quick_tour_fragment_id", tourPage.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on tourPage having been set in onCreate from the arguments that newInstance
		// supplies; a switch on a null enum throws NullPointerException.
		View v = inflater.inflate(R.layout.fragment_quick_tour, container, false);

		nextButton = (Button) v.findViewById(R.id.next);
		nextButton.setOnClickListener(nextSkipClickListener);
		skipButton = (Button) v.findViewById(R.id.skip);
		skipButton.setOnClickListener(nextSkipClickListener);

		TextView title = (TextView) v.findViewById(R.id.quick_tour_title);

		String titleText = "";
		switch (tourPage) {
			case FRAGMENT_CLIENTS:
				titleText = getString(R.string.title_clients);
				break;
			// The hint page shares the calendar title but has its own description.
			case FRAGMENT_CALENDAR_HINT:
				titleText = getString(R.string.title_calendar);
				break;
			case FRAGMENT_CALENDAR:
				titleText = getString(R.string.title_calendar);
				break;
			case FRAGMENT_NOTIFICATION:
				titleText = getString(R.string.title_notifications);
				break;
			case FRAGMENT_PROFILE:
				titleText = getString(R.string.title_profile);
				break;
			case FRAGMENT_NEW_CLIENTS:
				titleText = getString(R.string.title_new_clients);
				break;
		}
		title.setText(titleText);

		TextView desc = (TextView) v.findViewById(R.id.quick_tour_desc);
		String descText = "";
		switch (tourPage) {
			case FRAGMENT_CLIENTS:
				descText = getString(R.string.quick_tour_client_desc);
				break;
			case FRAGMENT_CALENDAR_HINT:
				descText = getString(R.string.quick_tour_calendar_hint);
				break;
			case FRAGMENT_CALENDAR:
				descText = getString(R.string.quick_tour_calendar_desc);
				break;
			case FRAGMENT_NOTIFICATION:
				descText = getString(R.string.quick_tour_notification_desc);
				break;
			case FRAGMENT_PROFILE:
				descText = getString(R.string.quick_tour_profile_desc);
				break;
			case FRAGMENT_NEW_CLIENTS:
				descText = getString(R.string.quick_tour_new_clients);
				break;
		}
		desc.setText(descText);

		// swallow clicks on the tour background
		v.setOnClickListener(new NoOpClickListener());

		return v;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// all-ok dialog
		if (tourPage == TourPage.FRAGMENT_NEW_CLIENTS || tourPage == TourPage.FRAGMENT_CALENDAR_HINT) {
			// These two pages keep only the next button, relabeled OK, and it still goes through
			// nextSkipClickListener.
			skipButton.setVisibility(View.GONE);
			nextButton.setText(R.string.alert_dialog_ok);
		}

		// Replaces the skip listener set in onCreateView. Skipping marks the four main pages shown
		// (not the new-clients or hint pages) and never notifies the activity listener.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// commit() writes synchronously, so the flags are stored before the next screen
				// can read them.
				getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("is_quick_calendar_shown", true)
						.putBoolean("is_quick_client_shown", true)
						.putBoolean("is_quick_notification_shown", true)
						.putBoolean("is_quick_profile_shown", true)
						.commit();

				// When isGerman is false, the new clients screen is opened through a posted
				// runnable; otherwise this fragment is only removed. The activity is checked again
				// inside the runnable because the fragment may detach before it runs.
				if (!DateRangeStore.instance.isGerman()) {
					view.post(new Runnable() {
						@Override
						public void run() {
							if(getActivity() != null) {
								((MainActivity) getActivity()).showNewClients();
							}
						}
					});
				} else {
					if(getActivity() != null) {
						// close this quick tour
						androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.remove(QuickTourFragment.this);
						// commitAllowingStateLoss lets the removal proceed even after the activity
						// has saved its state.
						ft.commitAllowingStateLoss();
					}
				}

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnNextButtonClickListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host that lacks the interface fails at
			// attach time rather than on the first tap.
			throw new ClassCastException(activity.toString() + " must implement OnNextButtonClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key falls back to 0, which is FRAGMENT_CALENDAR.
			tourPage = TourPage.values()[getArguments().getInt("quick_tour_fragment_id", 0)];
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that nextSkipClickListener ignores taps after detach.
		listener = null;
	}

	/**
	 * Needs an attached activity. It returns before writing when the page has no key, and apply()
	 * stores the flag asynchronously.
	 */
	public void markShown() {
		SharedPreferences prefs = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String prefKey = getPreferenceKey(tourPage);
		if (AppUtils.isBlank(prefKey)) {
			return;
		} else {
			editor.putBoolean(prefKey, true);
		}
		editor.apply();
	}

	public interface OnNextButtonClickListener {
		void onNextClicked(TourPage tourPage);
	}

	public enum TourPage {
		FRAGMENT_CALENDAR,
		FRAGMENT_CLIENTS,
		FRAGMENT_NOTIFICATION,
		FRAGMENT_PROFILE,
		FRAGMENT_NEW_CLIENTS,
		FRAGMENT_CALENDAR_HINT
	}
}
