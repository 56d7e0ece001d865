package app.calendarsync;

import java.util.ArrayList;
import java.util.List;

import entries.ListEntry;

/**
 * A list screen whose entries can be selected; ActionDispatcher kind 0 filters out the entries
 * already selected here.
 */
public class ListScreen {
    public final ArrayList<ListEntry> selected = new ArrayList<>();

    public List<ListEntry> selectedEntries() {
        return selected;
    }

    /** Scroll callbacks of the screen's list; screen is the screen it belongs to. */
    public class ScrollListener {
        public final ListScreen screen = ListScreen.this;
    }
}
