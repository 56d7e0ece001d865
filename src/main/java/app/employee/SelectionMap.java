package app.employee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Utility for handling some selectable fields
 *
 * @param <T> the type of field to choose
 */
public final class SelectionMap<T> extends LinkedHashMap<T, Boolean> {

    /**
     * @param all      all the fields available
     * @param selected already selected fields
     */
    public SelectionMap(List<T> all, List<T> selected) {
        // Key order follows all. Items in selected but not in all are dropped, and duplicates in
        // all collapse into one key.
        for (T field : all) {
            put(field, selected.contains(field) ? Boolean.TRUE : Boolean.FALSE);
        }
    }


    /**
     * @return selected keys
     */
    public final ArrayList<T> selectedKeys() {
        ArrayList<T> selectedKeys = new ArrayList<>();
        for (T key : keySet()) {
            // The constructor stores only TRUE or FALSE. A null value put later throws here on
            // unboxing.
            if (get(key)) selectedKeys.add(key);
        }

        return selectedKeys;
    }
}
