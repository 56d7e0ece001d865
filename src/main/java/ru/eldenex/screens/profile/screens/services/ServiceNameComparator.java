/*
 * Orders IService objects by name, ignoring case. NPSpecTreeActivity uses it to sort its service
 * rows.
 */
package ru.eldenex.screens.profile.screens.services;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((IService)o1).getName().compareToIgnoreCase(((IService)o2).getName());
    }
}
