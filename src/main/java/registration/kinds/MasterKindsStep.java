/*
 * Fetches the master kinds through SalonRepository when reset runs. On success it stores them in
 * one database transaction and publishes them to listeners as a KindsResult. On failure it passes
 * the error to the repository's API error handler.
 */
package registration.kinds;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import events.Checks;
import app.data.SalonQueries;
import salon.delegate.DelegatingHandler;

import ru.dalvetix.model.MasterKind;

public final class MasterKindsStep extends DelegatingHandler {
    public MasterKindsStep() {
        super(0);
    }

    @Override
    public final void reset() {
        SalonRepository.getInstance().loadMasterKinds(new Callback() {
            @Override
            public final void failure(RetrofitError retrofitError) {
                SalonRepository.getInstance().handleApiError(retrofitError, true);
            }

            @Override
            public final void success(Object obj, Response response) {
                List list = (List) obj;
                // Saving before notifying puts the kinds in the local database by the time
                // listeners render them.
                SalonQueries.saveAllInTransaction(list);
                MasterKindsStep.this.notifyListener(new KindsResult(list));
            }
        });
    }

    public static final class KindsResult extends Checks {
        /**
         * The list is held as given, and MasterKindFilter removes entries from it while ordering.
         */
        public List<MasterKind> kinds;

        public KindsResult(List<MasterKind> list) {
            this.kinds = list;
        }
    }
}
