package app.profile;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import dashboard3.ListItem;

/**
 * Items with equal masterId are the same item; contents compare with equals.
 */
public final class StoriesDiffCallback extends SortedListAdapterCallback {
	public StoriesDiffCallback(RecyclerView.Adapter gVar) {
		super(gVar);
	}

	@Override
	public boolean areContentsTheSame(Object o, Object o2) {
		return ((ListItem) o)

				.equals((ListItem) o2);
	}

	@Override
	public boolean areItemsTheSame(Object o, Object o2) {
		ListItem listItem = (ListItem) o;
		ListItem listItem2 = (ListItem) o2;
		return listItem.masterId

				== listItem2.masterId;

	}

	/**
	 * Unwatched stories come before watched ones. Within each group the order is ascending
	 * masterId.
	 */
	@Override
	public int compare(Object o, Object o2) {
		ListItem listItem = (ListItem) o;
		ListItem listItem2 = (ListItem) o2;
		boolean z =

				listItem.selected;

		if (z && !listItem2.selected) {
			return 1;
		}

		if (z || !listItem2.selected) {
			return listItem.masterId - listItem2.masterId;
		}

		return -1;
	}
}
