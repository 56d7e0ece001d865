package ru.dalvetix.appwidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

/**
 * Rows of the list widget: the current user's active sessions from the start of today through the
 * next seven days, read from the local database.
 */
public class AppWidgetRefreshService extends RemoteViewsService {
	public static final int DAYS_AHEAD = 7;

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CalendarFactory(getApplicationContext(), DAYS_AHEAD, false);
	}

	/**
	 * The sessions of the period are read again on every data change. The list is shared, so a
	 * logout can empty it (SalonRepository.clearSessionData).
	 */
	public static class CalendarFactory implements RemoteViewsFactory {
		public static final List<Event> cachedEvents = Collections.synchronizedList(new ArrayList<Event>());

		public final Context context;
		public final int days;
		public final boolean todayOnly;
		public final ArrayList<Event> events = new ArrayList<>();

		public CalendarFactory(Context context, int days, boolean todayOnly) {
			this.context = context;
			this.days = days;
			this.todayOnly = todayOnly;
		}

		/**
		 * Active sessions of [start of today, start of today + days), ordered by start.
		 */
		public static List<Event> loadEvents(int days) {
			ArrayList<Event> result = new ArrayList<>();
			if (GlobalData.getInstance().getCurrentUser() == null) {
				return result;
			}
			Calendar from = AppUtils.startOfDay(Calendar.getInstance());
			Calendar to = (Calendar) from.clone();
			to.add(Calendar.DAY_OF_YEAR, days);
			to.add(Calendar.MILLISECOND, -1);
			for (Event event : SalonQueries.getEventsForUserInRange(GlobalData.getInstance().getCurrentUser(), from, to)) {
				if (event.date != null && event.isActive()) {
					result.add(event);
				}
			}
			Collections.sort(result, (a, b) -> a.getStartCalendar().compareTo(b.getStartCalendar()));
			return result;
		}

		@Override
		public void onCreate() {
		}

		@Override
		public void onDataSetChanged() {
			List<Event> loaded = loadEvents(days);
			synchronized (cachedEvents) {
				cachedEvents.clear();
				cachedEvents.addAll(loaded);
			}
			events.clear();
			events.addAll(loaded);
		}

		@Override
		public void onDestroy() {
			events.clear();
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			Event event = events.get(position);
			RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.appwidget_list_item);
			String time = context.getString(R.string.interval, AppUtils.formatSlot(event.start_slot),
					AppUtils.formatSlot(event.start_slot + event.duration));
			row.setTextViewText(R.id.time, todayOnly ? time : AppUtils.formatDate(event.date) + " " + time);
			if (event.contact != null) {
				row.setTextViewText(R.id.contact, event.contact.getName().trim());
			} else if (event.getKind() == Event.EventType.busy) {
				row.setTextViewText(R.id.contact, context.getString(R.string.non_working_time_title));
			} else {
				row.setTextViewText(R.id.contact, "");
			}
			row.setTextViewText(R.id.services, event.getKind() == Event.EventType.busy
					? event.getTrimmedComment() : TextUtils.join(", ", event.getServiceNames()));
			bindRow(row, event);

			// Merged into AppWidgetProvider.getSessionPendingIntent when the row is tapped.
			Intent fillIn = new Intent();
			fillIn.putExtra("event_id", event.id);
			row.setOnClickFillInIntent(R.id.widget_item, fillIn);
			return row;
		}

		/**
		 * Lets a subclass add its own views to a row.
		 */
		public void bindRow(RemoteViews row, Event event) {
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return events.get(position).id;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
