package app.profile.helpers;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Orders IService items by name, ignoring case. The first name must not be null.
 */
public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((IService) obj).getName().compareToIgnoreCase(((IService) obj2).getName());
    }
}
