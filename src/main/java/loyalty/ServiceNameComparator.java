/*
 * Orders IService objects by name, ignoring case. Both arguments must be IService with non-null
 * names, or compare throws.
 */
package loyalty;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        IService iService = (IService) o1;
        IService iService2 = (IService) o2;
        return iService.getName().compareToIgnoreCase(iService2.getName());
    }
}
