/*
 * Builds one z0.b_2 per delegate on the first call to a and hands that same object back on every
 * later call. The first call runs the stored migration producer on the application context. It
 * then wires a PreferencesFileProvider, the serializer and the coroutine scope into the new
 * object. The provider reads fileName back from this delegate. A volatile field plus a lock give
 * double-checked creation, so concurrent first calls still build only one object.
 */
package app.datastore;

import android.content.Context;

import b5.l_2;

import j6.s;

import java.util.List;

import m5.z;

import u.j_2;

import datastore.o;

public final class PreferencesDataStoreDelegate implements e5.a_2 {
    public final String fileName;
    public final l_2<Context, List<w0.d_2<z0.d_2>>> produceMigrations;
    public final z scope;
    public final x0.a_2<z0.d_2> serializer;
    public final Object lock = new Object();
    /**
     * Null until the first call to a; volatile so that a thread reading it outside the lock sees
     * the value once another thread has set it.
     */
    public volatile z0.b_2 dataStore = null;

    public PreferencesDataStoreDelegate(String name, x0.a_2<z0.d_2> serializer, l_2<? super Context, ? extends List<? extends w0.d_2<z0.d_2>>> produceMigrations, z coroutineScope) {
        s.p(name, "name");
        this.fileName = name;
        this.serializer = serializer;
        this.produceMigrations = (l_2<Context, List<w0.d_2<z0.d_2>>>) (l_2) produceMigrations;
        this.scope = coroutineScope;
    }

    /**
     * A later call with a different Context still gets the object built from the first call's
     * context.
     */
    @Override
    public final Object a(Object obj, i5.f_2 propertyRef) {
        z0.b_2 result;
        Context context = (Context) obj;
        s.p(context, "thisRef");
        s.p(propertyRef, "property");
        // Fast path without locking; this class never resets the field after setting it, so a
        // non-null read can be returned at once.
        z0.b_2 current = this.dataStore;
        if (current != null) {
            return current;
        }
        // Checked again under the lock so the data store is created only once
        synchronized (this.lock) {
            if (this.dataStore == null) {
                // Only the application context is passed on to the migrations and the file
                // provider, so the caller's own Context is not kept.
                Context applicationContext = context.getApplicationContext();
                w0.b_2 corruptionHandler = this.serializer;
                l_2<Context, List<w0.d_2<z0.d_2>>> migrationsProducer = this.produceMigrations;
                s.o(applicationContext, "applicationContext");
                List<w0.d_2<z0.d_2>> migrations = migrationsProducer.invoke(applicationContext);
                z coroutineScope = this.scope;
                PreferencesFileProvider fileProvider = new PreferencesFileProvider(applicationContext, this);
                s.p(migrations, "migrations");
                s.p(coroutineScope, "scope");
                z0.c fileSource = new z0.c(fileProvider);
                // When no serializer was supplied, a new j_2 is used in its place.
                if (corruptionHandler == null) {
                    corruptionHandler = new j_2();
                }
                this.dataStore = new z0.b_2(new o(fileSource, w.d_2.q(new w0.e_2(migrations, null)), corruptionHandler, coroutineScope));
            }
            result = this.dataStore;
            s.m(result);
        }
        return result;
    }
}
