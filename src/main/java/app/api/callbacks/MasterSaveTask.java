/*
 * Saves one master through SalonQueries.saveModelSafely on an AsyncTask background thread, keeping
 * the database write off the calling thread; it returns no result.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import app.data.SalonQueries;
import ru.dalvetix.model.Master;

public final class MasterSaveTask extends AsyncTask<Void, Void, Void> {

    private final Master master;

    public MasterSaveTask(final Master master) {
        this.master = master;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        SalonQueries.saveModelSafely(master);
        return null;
    }
}
