package catalog;

import ru.dalvetix.model.Service;

/**
 * Prepares a catalogue service for editing from the master's stored copy.
 */
public final class ServiceMerger {
    /**
     * A copy of the stored service under the catalogue id, so the editor never changes the stored
     * row itself.
     */
    public static Service merge(int id, Service stored) {
        Service service = stored.copy();
        service.id = id;
        return service;
    }

    private ServiceMerger() {
    }
}
