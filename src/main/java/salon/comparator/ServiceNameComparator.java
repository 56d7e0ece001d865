package salon.comparator;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Sorts services by name, ignoring case. A null name on either side throws.
 */
public final class ServiceNameComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((IService) obj).getName().compareToIgnoreCase(((IService) obj2).getName());
    }
}
