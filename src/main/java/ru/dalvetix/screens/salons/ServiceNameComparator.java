/*
 * Orders IService items by name ignoring case, so "spa" and "Spa" compare equal.
 */
package ru.dalvetix.screens.salons;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator<IService> {
    @Override
    public final int compare(final IService a, final IService b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
