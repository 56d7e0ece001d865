/*
 * Produces the File for a PreferencesDataStoreDelegate under the app's files directory. The name
 * is derived from the delegate's fileName, the ".preferences_pb" suffix and the "datastore/"
 * prefix, combined through s.s0.
 */
package app.datastore;

import android.content.Context;

import c5.i_2;

import j6.s;

import java.io.File;

public final class PreferencesFileProvider extends i_2 implements b5.a_2 {
    public final Context context;
    public final PreferencesDataStoreDelegate store;

    public PreferencesFileProvider(Context context, PreferencesDataStoreDelegate store) {
        super(0);
        this.context = context;
        this.store = store;
    }

    @Override // b5.a_2
    public final Object invoke() {
        Context context = this.context;
        s.o(context, "applicationContext");
        // fileName is read from the delegate on each call rather than copied at construction.
        String name = this.store.fileName;
        s.p(name, "name");
        String fileName = s.s0(name, ".preferences_pb");
        s.p(fileName, "fileName");
        return new File(context.getApplicationContext().getFilesDir(), s.s0("datastore/", fileName));
    }
}
