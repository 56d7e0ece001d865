package app.profile;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import ru.dalvetix.model.Event;

/**
 * Orders events by date alone. Contents compare with equals, items by id.
 */
public final class EventsDiffCallback
		extends SortedListAdapterCallback {
	public EventsDiffCallback(RecyclerView.Adapter gVar) {
		super(gVar);
	}

	@Override
	public boolean areContentsTheSame(Object o, Object o2) {
		return ((Event) o)

				.equals((Event) o2);
	}

	@Override
	public boolean areItemsTheSame(Object o, Object o2) {
		Event event = (Event) o;
		Event event2 = (Event) o2;
		return event.id == event2.id;

	}

	@Override
	public int compare(Object o, Object o2) {
		Event event = (Event) o;
		Event event2 = (Event) o2;
		// date must be non-null on both events, or compareTo throws.
		return event
				.date.compareTo(

				event2.date);

	}
}
