/*
 * Orders services alphabetically by name, ignoring letter case; a service with a null name makes
 * compare throw.
 */
package app.client.threedays;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator<IService> {
    @Override
    public final int compare(IService serviceVm, IService serviceVm2) {
        return serviceVm.getName().compareToIgnoreCase(serviceVm2.getName());
    }
}
