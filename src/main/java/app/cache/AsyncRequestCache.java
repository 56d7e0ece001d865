/*
 * Caches the results of asynchronous fetches in memory and merges concurrent requests for the same
 * key. Each get first evicts expired entries, then answers a hit at once, or joins or opens a
 * PendingRequest; only the caller that opens the request starts the subclass's fetch. When fetch
 * reports back, every callback queued on that request gets the same outcome and the request leaves
 * pending. On success, the value is also stored under the key until the key's expiresAt passes.
 */
package app.cache;

import app.rx.Consumer;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AsyncRequestCache<E extends ExpiringKey , M> {

  /**
   * Groups the callbacks that wait on one in-flight fetch. Two requests are equal when their keys
   * are equal, so findPending and pending.remove match by key.
   */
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

  public abstract void fetch(E params, Callback<M> callback);

  public final void get(E key, Callback<M> callback) {
    // Expired keys are collected first and removed afterwards, because removing from the map while
    // iterating its key set would throw ConcurrentModificationException.
    ArrayList<E> keys = new ArrayList<>();

    Iterable<E> objects = entries.keySet();
    if (objects != null) {
      for (E entry : objects) {
        if (System.currentTimeMillis() > entry.expiresAt) {
          keys.add(entry);
        }
      }
    }
    AppUtils.forEach(keys, new Consumer<E>() {
      @Override
      public void call(E entry) {
        entries.remove(entry);
      }
    });

    // A hit passes a null Response, so callbacks must not rely on it for cached values.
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

    // Only the caller that created the request starts a fetch; later callers for the same key just
    // wait in its callbacks list.
    if (request) {
      final PendingRequest finalPendingRequest = pendingRequest;
      fetch(key, new Callback<M>() {
        @Override
        public void failure(final RetrofitError error) {
          PendingRequest<M> findPending = findPending(key);
          AppUtils.forEach(findPending.callbacks, new Consumer<Callback<M>>() {
            @Override
            public void call(Callback<M> mCallback) {
              mCallback.failure(error);
            }
          });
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
        }
      });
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

  /**
   * Drops only the stored results; requests still pending are untouched and will store their
   * values when they finish.
   */
  public void clear() {
    entries.clear();
  }

  public void remove(ExpiringKey key) {
    if (entries.containsKey(key)) {
      entries.remove(key);
    }
  }
}
