/*
 * Orders IService objects by name alphabetically, ignoring case; elements of any other type throw
 * ClassCastException.
 */
package app.profile.helpers;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((IService) o1).getName().compareToIgnoreCase(((IService) o2).getName());
    }
}
