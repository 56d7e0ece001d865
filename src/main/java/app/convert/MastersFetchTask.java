/*
 * When the local store holds no profession groups, marks data as not loaded and requests the
 * groups from the repository; otherwise reset does nothing.
 */
package app.convert;

import java.util.List;

import app.util2.AppUtils;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.ProfGroup;
import salon.delegate.DelegatingHandler;

public final class MastersFetchTask extends DelegatingHandler {
    public MastersFetchTask() {
        super(0);
    }

    @Override
    public final void reset() {
        List<ProfGroup> profGroups = SalonQueries.getAllProfGroups();
        // A non-empty local list skips the network request entirely.
        if (profGroups.isEmpty()) {
            AppUtils.setDataLoaded(false);
            SalonRepository instance = SalonRepository.getInstance();
            MastersLoadCallback callback = new MastersLoadCallback();
            instance.loadProfGroups(callback);
        }
    }
}
