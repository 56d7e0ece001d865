package pickers;

import java.util.ArrayList;

/** The rows of a selection list; each entry wraps the item it shows. */
public class SelectionModel {
    public final ArrayList<Entry> entries = new ArrayList<>();

    public static class Entry {
        public final SelectionItem item;

        public Entry(SelectionItem item) {
            this.item = item;
        }
    }
}
