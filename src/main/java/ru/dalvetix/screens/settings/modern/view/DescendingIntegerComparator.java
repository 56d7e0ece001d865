/*
 * Orders Integers largest first by returning the second value minus the first.
 */
package ru.dalvetix.screens.settings.modern.view;

import java.util.Comparator;

public final class DescendingIntegerComparator implements Comparator<Integer> {

    @Override
    public final int compare(Integer integer1, Integer integer2) {
        return integer2 - integer1;
    }
}
