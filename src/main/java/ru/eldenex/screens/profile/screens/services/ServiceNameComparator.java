package ru.eldenex.screens.profile.screens.services;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Orders services by name, ignoring case. A null name throws NullPointerException.
 */
public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((IService)obj).getName().compareToIgnoreCase(((IService)obj2).getName());
    }
}
