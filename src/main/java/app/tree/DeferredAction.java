package app.tree;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.eldenex.screens.settings.schedule.day_settings.DaySettingsIds;

/**
 * Runs one of two deferred UI steps, picked by kind: 0 scrolls a tree after an expand, any other
 * value fills the hour and minute pickers. position and count mean different things in each case.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Scroll so that the children of the node just expanded come into view
                TreeAdapter owner = ((TreeAdapter.ExpandClickListener) this.target).owner;
                int expandedPos = this.position;
                int size = this.count;
                RecyclerView rv = owner.recyclerView;
                LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                int last = llm.findLastVisibleItemPosition();
                RecyclerView rv2 = owner.recyclerView;
                LinearLayoutManager llm2 = (LinearLayoutManager) rv2.getLayoutManager();
                int visibleCount = last - llm2.findFirstVisibleItemPosition();
                // Scrolls only when the expanded row sits at least one screen-height down. For
                // example, expandedPos 20, visibleCount 9 and size 5 give targetPos 20 + 4 = 24.
                // Capping at visibleCount keeps the expanded row itself on screen when it has many
                // children.
                if (expandedPos >= visibleCount) {
                    int targetPos = expandedPos + (Math.min(visibleCount, size) - 1);
                    RecyclerView.LayoutManager lm = owner.recyclerView.getLayoutManager();
                    lm.scrollToPosition(targetPos);
                }
                return;
            default:
                DaySettingsIds ids = (DaySettingsIds) this.target;
                int hour = this.position;
                int minute = this.count;

                // Both adapters are set before any selection, because each selection is an index
                // into its picker's values. Only the minute adapter is kept on ids.
                DaySettingsIds.ValuesAdapter hourAdapter = ids.new ValuesAdapter(ids.hourValues);
                ids.minuteAdapter = ids.new ValuesAdapter(ids.minuteValues);
                ids.hourPicker.setData(hourAdapter);
                ids.minutePicker.setData(ids.minuteAdapter);
                ids.hourPicker.setSelection(ids.hourValues.indexOf(hour));
                ids.minutePicker.setSelection(ids.minuteValues.indexOf(minute));
        }
    }

    public DeferredAction(Object target, int position, int count, int kind) {
        this.kind = kind;

        this.target = target;
        this.position = position;
        this.count = count;
    }
}
