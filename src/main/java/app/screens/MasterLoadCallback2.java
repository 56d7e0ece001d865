/*
 * Retrofit callback that stores a loaded list of master kinds and shows it in the choose
 * fragment's list, or passes a failure to the repository's error handler.
 */
package app.screens;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.adapters.SpecializationAdapter;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;

public final class MasterLoadCallback2 implements Callback<List<MasterKind>> {

    public final SpecializationChooseFragment chooseFragment;

    @Override
    public final void success(final List<MasterKind> task2, final Response response) {
        List<MasterKind> specializations = task2;
                // Nothing is saved or shown once the fragment is detached, so a late response
                // leaves the stored data unchanged.
                if (chooseFragment.getActivity() != null) {
                    SalonQueries.saveAllInTransaction(specializations);
                    Master currentMaster = GlobalData.getInstance().getCurrentMaster();

                    // The current master's own kinds are passed along, or null when no master is
                    // current; the same adapter also handles item clicks.
                    chooseFragment.adapter = new SpecializationAdapter(chooseFragment.getActivity(), specializations,
                            currentMaster == null ? null : currentMaster.getMasterKinds());

                    chooseFragment.listView.setAdapter(chooseFragment.adapter);
                    chooseFragment.listView.setOnItemClickListener(chooseFragment.adapter);
                }
    }

    @Override
    public final  void failure(final RetrofitError retrofitError) {
        // Errors go to the shared repository handler with its flag set to true.
        SalonRepository.getInstance().handleApiError(retrofitError, true);
    }

    public MasterLoadCallback2(final SpecializationChooseFragment chooseFragment) {
        this.chooseFragment = chooseFragment;
    }
}
