/*
 * Sorts services alphabetically by name, ignoring case; names differing only in case compare
 * equal.
 */
package app.screens;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator<IService> {
    @Override
    public final int compare(final IService service, final IService service2) {
        return service.getName().compareToIgnoreCase(service2.getName());
    }
}
