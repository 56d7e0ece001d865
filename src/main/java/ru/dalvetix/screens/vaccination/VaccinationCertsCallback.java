/*
 * Receives the certificate list requested by VaccinationCerfsActivity.reloadCerts and places it in
 * that activity's CertAdapter.
 */
package ru.dalvetix.screens.vaccination;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class VaccinationCertsCallback implements Callback {
    public final VaccinationCerfsActivity activity;

    public VaccinationCertsCallback(VaccinationCerfsActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request leaves the previous list on screen.
     */
    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object o, Response response) {
        // Casts the result to an ArrayList, and the old items are cleared before the new ones are
        // added.
        ArrayList list = (ArrayList) o;
        VaccinationCerfsActivity.CertAdapter adapter = activity.certAdapter;
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
