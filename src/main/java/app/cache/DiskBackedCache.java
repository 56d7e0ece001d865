/*
 * Works like the in-memory request cache but also keeps results in a DiskCacheStore. The
 * constructor seeds entries from the file. get evicts expired entries, answers hits at once and
 * merges concurrent requests for one key into a single PendingRequest. A successful result goes to
 * every waiting callback, is cached in memory and is written to the file. When the connection
 * manager requires offline mode, a matching file entry is used in place of a network fetch.
 */
package app.cache;

import java.util.ArrayList;
import java.util.HashMap;

import app.rx.Consumer;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.connection.ConnectionManager;

public abstract class DiskBackedCache<E extends ExpiringKey , M> {

  public static final class PendingRequest<M> {
    public ExpiringKey key;
    public ArrayList<Callback<M>> callbacks = new ArrayList<>();

    public PendingRequest(ExpiringKey key) {
      this.key = key;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final PendingRequest that = (PendingRequest) o;

      return key.equals(that.key);
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }
  }

  public HashMap<E, M> entries = new HashMap<>();
  public ArrayList<PendingRequest> pending = new ArrayList<>();
  /**
   * Initialized before the constructor body runs, so createLoader is called during construction,
   * before any subclass field initializers have run.
   */
  public final DiskCacheStore<E, M> loader = createLoader();

  public abstract void fetch(E params, Callback<M> callback);

  public DiskBackedCache() {
    // Load data from file if possible
    entries = loader.readEntries();
  }

  public abstract DiskCacheStore<E,M> createLoader() ;

  public final void get(final E key, Callback<M> callback) {
    final ArrayList<E> keys = new ArrayList<>();

    // Expired keys are gathered first and removed in a second pass, so the key set is not changed
    // while it is iterated.
    AppUtils.forEach(entries.keySet(), new Consumer<E>() {
      @Override
      public void call(E entry) {
        if (System.currentTimeMillis() > entry.expiresAt) {
          keys.add(entry);
        }
      }
    });

    AppUtils.forEach(keys, new Consumer<E>() {
      @Override
      public void call(E entry) {
        entries.remove(entry);
      }
    });

    if (entries.containsKey(key)) {
      callback.success(entries.get(key), null);
      return;
    }
    PendingRequest pendingRequest = findPending(key);
    boolean request = pendingRequest == null;

    // The request is new
    if (request) {
      pendingRequest = new PendingRequest(key);
      pending.add(pendingRequest);
    }

    // Register the callback only once per request
    if (!pendingRequest.callbacks.contains(callback))
      pendingRequest.callbacks.add(callback);

    if (request) {
      final PendingRequest finalPendingRequest = pendingRequest;
      // One callback serves both the network fetch and the offline file path, so either path
      // notifies the waiters, clears the pending request and stores the value in memory and on
      // disk.
      final Callback<M> fetchCallback = new Callback<M>() {
        @Override
        public void failure(final RetrofitError error) {
          PendingRequest<M> findPending = findPending(key);
          for (Callback<M> mCallback : findPending.callbacks) {
            mCallback.failure(error);
          }
          pending.remove(finalPendingRequest);
        }
        @Override
        public void success(final M checkWorkers, final Response response) {
          PendingRequest<M> pendingRequest = findPending(key);
          AppUtils.forEach(pendingRequest.callbacks, new Consumer<Callback<M>>() {
            @Override
            public void call(Callback<M> mCallback) {
              mCallback.success(checkWorkers, response);
            }
          });
          pending.remove(finalPendingRequest);
          entries.put(key, checkWorkers);
          loader.store(key, checkWorkers);
        }
      };

      // Offline mode: answer from the file cache when it has the entry
      if(ConnectionManager.instance.isOfflineRequired()){
        // The file value is used whatever its key's expiry, since find does not look at expiresAt.
        // On a miss, control falls through to a normal fetch.
        M fromFile = loader.find(key);
        if(fromFile != null) {
          fetchCallback.success(fromFile, null);
          return;
        }
      }
      fetch(key, fetchCallback);
    }
  }

  public final PendingRequest<M> findPending(final E key) {
    return AppUtils.find(pending, new AppUtils.DispatchingAction<PendingRequest<M>>() {
      @Override
      public boolean check(final PendingRequest<M> request) {
        return request.key.equals(key);
      }
    });
  }
}
