/*
 * Lists the events in a date range passed in the launching Intent, filtered by one
 * Event.EventPredicate and titled by an extra. launch packs the range, the predicate's ordinal and
 * the title into the Intent. onCreate sets up the list and the adapter, then calls loadEvents,
 * which asks EventCache for that range. Its callback filters by predicate, removes duplicate ids,
 * sorts by date, keeps the chosen masters' events, and refills the adapter. A DateHolder delivered
 * to onEventMainThread repeats the whole load with the same extras.
 */
package ru.eldenex.screens.reports.fragments.events.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import activity.HeaderSecondaryActivity;
import app.callbacks.ContactFilterPredicate;
import app.connection.ConnectionManager;
import dashboard2.ReportFunctions;
import app.data.SalonQueries;
import app.dashboard.listeners.DashboardClickListener;
import notifications.VisibilityFunction;
import app.reports.income.DateRange;
import schedule2.DateHolder;
import employee.selection.MasterSelectionHelper;
import app.dispatch2.SortComparator;
import ui.typeface.TypefaceSetter;
import fonts.AppTypefaces;
import app.util2.AppUtils;
import app.util2.EventCache;
import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EventListActivity extends HeaderSecondaryActivity {

	public static final int UNSET = 0;
	public static final int DEFAULT_VALUE = 0;
	public static final int DEFAULT_STATE = 0;

	/**
	 * These keys are written by launch and read back in onCreate and loadEvents, so both sides
	 * must use the same strings.
	 */
	private static final String ARG_INTERVAL = "ARG_INTERVAL";
	private static final String ARG_EVENT_PREDICATE_INDEX = "ARG_EVENT_PREDICATE_INDEX";
	private static final String ARG_TITLE = "ARG_TITLE";

	public ListView listView;
	public EventAdapter adapter;
	/**
	 * Holds the unfiltered list from the last load; the adapter keeps its own filtered copy in
	 * EventAdapter.events.
	 */
	public List<Event> events;

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_event_list;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = findViewById(R.id.list_view);
		((TextView) findViewById(R.id.empty)).setText(R.string.dash_report_events_empty);

		AppTypefaces.apply(
			(View) listView.getParent(),
			VisibilityFunction.EVENT_LIST
		);

		setTitleText(getIntent().getStringExtra(ARG_TITLE));

		adapter = new EventAdapter();

		// добавляем отступ от тулбара к первому айтему
		View header = new Space(this, null);
		// The spacer header takes list position 0, so ListView positions run one ahead of adapter
		// positions.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		loadEvents();
	}

	public final void loadEvents() {
		// The range must come from launch; without ARG_INTERVAL this is null and
		// interval.getStart() throws.
		DateRange interval = getIntent().getParcelableExtra(ARG_INTERVAL);

		// When the connection manager requires offline mode, the cache is asked to answer from
		// stored data.
		final boolean fromCache = ConnectionManager.instance.isOfflineRequired();
		EventCache.getInstance().loadEvents(
			interval.getStart(),
			interval.getEnd(),
			fromCache,
			new EventCache.EventsCallback() {
				@Override
				public final void onEventsLoaded(List<Event> loadedEvents) {
					// With no current master the callback stops here, so the progress bar stays
					// visible and the list keeps its old rows.
					if (GlobalData.getInstance().getCurrentMaster() == null) {
						return;
					}

					events = loadedEvents;
					// launch stored predicate.ordinal(), so indexing values() recovers the same
					// constant only while both sides use the same enum order; a missing extra
					// picks the first constant.
					Event.EventPredicate
						predicate = Event.EventPredicate.values()[
						getIntent().getIntExtra(ARG_EVENT_PREDICATE_INDEX, 0)
					];

					final List<Event> filteredEvents = AppUtils.filter(
						events,
						(Event event) -> predicate.check(event)
					);

					// Keyed by event id, so a repeated id keeps its first position but takes the
					// later event object, e.g. ids 5, 7, 5 give two entries.
					final Map<Object, Event> distinctEventsMap = new LinkedHashMap<>();
					AppUtils.forEach(
						filteredEvents,
						(Event event) -> distinctEventsMap.put(event.id, event)
					);

					final List<Event> distinctEvents = new ArrayList<>(distinctEventsMap.values());
					// Sorting after dedup means the final order depends only on event date, not on
					// map insertion order.
					Collections.sort(distinctEvents, SortComparator.byEventDate);
					// master list
					List<Integer> masterIds = AppUtils.map(
						MasterSelectionHelper.loadSavedMasters(
							EventListActivity.this,
							false
						),
						ReportFunctions.masterIdFunc3
					);
					// в виде "только я" так же будет просто 1 мастер с моим ID,
					// поэтом добавим проверку
					if (masterIds.size() == 1 && masterIds.get(0) == GlobalData.getInstance().getCurrentMaster().id) {
						// A lone saved master equal to the current master is widened to all hosted
						// masters plus the current one, e.g. saved [42] with current 42 and hosted
						// [3, 8] becomes [3, 8, 42].
						masterIds.clear();
						List<Integer> hosted = AppUtils.map(
							SalonQueries.getCurrentHostedMasters(),
							ReportFunctions.masterIdFunc3
						);
						masterIds.addAll(hosted);
						masterIds.add(GlobalData.getInstance().getCurrentMaster().id);
					}

					final List<Event> filteredByMaster = AppUtils.filter(
						distinctEvents,
						new ContactFilterPredicate(masterIds, 7)
					);

					findViewById(R.id.progress_bar).setVisibility(View.GONE);

					// The adapter's own list is refilled in place and then notified, so the
					// ListView keeps the same adapter instance.
					adapter.events.clear();
					adapter.events.addAll(filteredByMaster);
					adapter.notifyDataSetChanged();

					// getCount excludes the header view, so zero means no events matched and the
					// empty text replaces the list.
					if (adapter.getCount() == 0) {
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
						findViewById(R.id.list_view).setVisibility(View.GONE);
					} else {
						findViewById(R.id.empty).setVisibility(View.GONE);
						findViewById(R.id.list_view).setVisibility(View.VISIBLE);
					}
				}
			});
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the fade-out replaces the default exit transition.
		overridePendingTransition(R.anim.slideshow_fadeout_fast, 0);
	}

	/**
	 * Start this screen only through here, since loadEvents needs all three extras.
	 */
	public static void launch(
		Fragment fragment,
		DateRange dateRange,
		Event.EventPredicate predicate,
		String title
	) {
		Intent intent = new Intent(fragment.getActivity(), EventListActivity.class);

		intent.putExtra(ARG_INTERVAL, dateRange);
		intent.putExtra(ARG_EVENT_PREDICATE_INDEX, predicate.ordinal());
		intent.putExtra(ARG_TITLE, title);
		fragment.startActivity(intent);
	}

	public final class EventAdapter extends BaseAdapter {
		public static final int UNSET = 0;
		public final Context context = EventListActivity.this;

		public ArrayList<Event> events = new ArrayList<>();
		/**
		 * One buffer reused for every row; it is cleared before each row's service names are
		 * appended.
		 */
		public StringBuilder serviceText = new StringBuilder();

		@Override
		public final int getCount() {
			return events.size();
		}

		@Override
		public final Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Setup done only for freshly inflated views; recycled views keep their typefaces and
			// click listener.
			if (view == null) {
				view = ViewInflater.inflate(
					parent,
					R.layout.list_item_db_session_report,
					parent,
					false
				);
				AppTypefaces.apply(
					view,
					TypefaceSetter.EVENT_LIST
				);
				view.setOnClickListener(new DashboardClickListener(this, 6));

				AppTypefaces.setTypeface(
					AppTypefaces.gilroyBold, (TextView) view.findViewById(R.id.contact_name), (TextView) view
						.findViewById(R.id.time)
				);
				AppTypefaces.setTypeface(
					AppTypefaces.regular, (TextView) view.findViewById(R.id.contact_specialization), (TextView) view
						.findViewById(R.id.date)
				);
			}

			Event event = events.get(position);
			// The tag is refreshed on every bind, so a recycled view always carries its current
			// row's event.
			view.setTag(event);

			Contact contact = event.contact;
			if (contact != null) {
				TextView contactNameTv = view.findViewById(R.id.contact_name),
					contactSpecializationTv = view.findViewById(R.id.contact_specialization),
					timeTv = view.findViewById(R.id.time),
					dateTv = view.findViewById(R.id.date);
				ImageView contactIconIv = view.findViewById(R.id.contact_icon);

				contactNameTv.setText(contact.getName());
				serviceText.setLength(0);
				// Names are joined with ", ", e.g. services "Cut" and "Color" give "Cut, Color";
				// no services leave the text empty.
				for (IService service : event.event_services) {
					if (serviceText.length() > 0) {
						serviceText.append(", ");
					}

					serviceText.append(service.getName());
				}
				contactSpecializationTv.setText(serviceText.toString());
				timeTv.setText(AppUtils.formatTime(event.getStartDate()));

				dateTv.setText(AppUtils.formatDate(event.date));

				String avatarUrl = contact.avatar;
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				// Avatars are cached on disk but not in memory, and an empty URI or a failed load
				// shows the placeholder.
				optionsBuilder.cacheOnDisk(true);
				optionsBuilder.cacheInMemory(false);
				optionsBuilder.showImageForEmptyUri(R.drawable.ic_nc_avatar);
				optionsBuilder.showImageOnFail(R.drawable.ic_nc_avatar);
				imageLoader.displayImage(
					avatarUrl,
					contactIconIv,
					optionsBuilder.build(),
					new AvatarLoadListener()
				);
			} else {
				((TextView) view.findViewById(R.id.contact_name)).setText("");
				((TextView) view.findViewById(R.id.contact_specialization)).setText("");
				((TextView) view.findViewById(R.id.time)).setText("");
				((TextView) view.findViewById(R.id.date)).setText("");
				ImageView contactIconIv = view.findViewById(R.id.contact_icon);
				// Cancelling matters for recycled rows: a pending load for the previous contact
				// could otherwise overwrite the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(contactIconIv);
				contactIconIv.setImageResource(R.drawable.ic_nc_avatar);
			}
			return view;
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(DateHolder event) {
		loadEvents();
	}
}
