package helpers;

import java.util.List;

/**
 * Small list helpers of the slot screens.
 */
public final class CollectionHelpers {

    private CollectionHelpers() {
    }

    /**
     * Adds element to list and returns value advanced by step, so a loop can fill a run of slots:
     * {@code for (int i = from; i < to; i = addAndStep(i, list, i, 1));}
     */
    public static int addAndStep(int value, List<Integer> list, int element, int step) {
        list.add(element);
        return value + step;
    }
}
