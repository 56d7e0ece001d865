package callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;

import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

/**
 * Scrolls a group tree after a node was expanded as its last visible row, so the rows inserted
 * under it come into view.
 */
public final class ExpandRunnable implements Runnable {
    public final ServiceSpecializationGroupActivity.GroupAdapter adapter;
    /** index of the expanded row */
    public final int from;
    /** number of rows inserted under it */
    public final int count;

    public ExpandRunnable(ServiceSpecializationGroupActivity.GroupAdapter adapter, int from, int count) {
        this.adapter = adapter;
        this.from = from;
        this.count = count;
    }

    @Override
    public final void run() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) adapter.recyclerView.getLayoutManager();
        int visibleRows = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        // At most one screen of new rows is brought in, so the expanded row itself stays visible.
        if (from >= visibleRows) {
            layoutManager.scrollToPosition(from + Math.min(visibleRows, count) - 1);
        }
    }
}
