/*
 * Background task that runs the given action off the main thread, but only if GlobalData has a
 * current user at that moment; otherwise it does nothing and returns null.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import ru.dalvetix.model.GlobalData;

public final class RunWhenDataLoadedTask extends AsyncTask<Void, Void, Object> {
    public RunWhenDataLoadedTask(final Runnable action) {
        this.action = action;
    }

    public final Runnable action;

    @Override
    public final Object doInBackground(final Void... array) {
        if (GlobalData.getInstance().getCurrentUser() != null) {
            this.action.run();
        }
        return null;
    }
}
