/*
 * Caches day-off results per master and normalized date range and merges concurrent requests for
 * the same key. fetch first gathers keys into toDelete with ChangeCollector and hands each to
 * DispatchingAction, then answers from the cache or attaches the callback to a PendingRequest.
 * Only the first request for a key calls SalonRepository; its wrapper callback fans the reply out
 * to every attached callback and then caches it.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import app.calendarsync.ActionDispatcher;
import app.calendarsync.DispatchingAction;
import app.reflect.ChangeCollector;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Master;

public final class DayoffCache {
  /**
   * Created on the first getInstance call.
   */
  public static DayoffCache instance = null;
  /**
   * Keys compare by master id and normalized start and end; expiresAt is left out of equals and
   * hashCode, so a fresh key finds an older entry.
   */
  public HashMap<CacheKey, Dayoffs> cache;
  public ArrayList<PendingRequest> pendingRequests;

  public DayoffCache() {
    super();
    this.cache = new HashMap<>();
    this.pendingRequests = new ArrayList<>();
  }

  public static DayoffCache getInstance() {
    if (instance == null) {
      instance = new DayoffCache();
    }
    return instance;
  }

  public final void fetch(Master master, Date dateFrom, Date dateTo, Callback<Dayoffs> callback) {
    ArrayList<CacheKey> toDelete = new ArrayList<>();
    Set<CacheKey> keySet = this.cache.keySet();
    AppUtils.forEach(keySet, new ChangeCollector(toDelete, 1));
    AppUtils.forEach(toDelete, new DispatchingAction(this, 7));
    final CacheKey key = new CacheKey(master, dateFrom, dateTo);
    // A hit answers synchronously with a null Response.
    if (this.cache.containsKey(key)) {
      // В кэше есть данные
      callback.success(this.cache.get(key), null);
    } else {
      // В кэше данных нет, пытаемся загрузить их с ожиданием
      // Проверяем - загружаются ли данные?
      PendingRequest request = AppUtils.firstOrNull(this
            .pendingRequests, new ActionDispatcher(key, 6));
      boolean needToStart = false;
      if (request == null) {
        needToStart = true;
        request = new PendingRequest(key);
      }
      // A callback already attached is not added twice, so it gets the result once.
      if (!request.callbacks.contains(callback)) {
        request.callbacks.add(callback);
      }
      if (needToStart) {
        this.pendingRequests.add(request);
        Callback<Dayoffs> callbackWrapper = new Callback<Dayoffs>() {
          @Override
          public final void success(Dayoffs apply, Response response) {
            Dayoffs dayoffs = apply;
            // The pending request is looked up again by key at reply time rather than captured.
            PendingRequest found = AppUtils.firstOrNull(pendingRequests
                  , new ActionDispatcher(key, 6));
            // Every attached callback runs before the request is removed and the result cached.
            AppUtils.forEach(found.callbacks, cb -> cb.success(dayoffs, response));
            pendingRequests.remove(found);
            // The key is rebuilt here, so its expiresAt counts thirty seconds from the reply, not
            // from the request.
            cache.put(new CacheKey(master, dateFrom, dateTo), dayoffs);
          }

          @Override
          public final void failure(RetrofitError error) {
            PendingRequest found = AppUtils.firstOrNull(pendingRequests
                  , new ActionDispatcher(key, 6));
            if (found.callbacks != null) {
              for (Callback<Dayoffs> cb : found.callbacks) {
                cb.failure(error);
              }
            }
            pendingRequests.remove(found);
          }
        };
        // A null master uses getHolidays, and its key matches only other keys with a null master.
        if (master != null) {
          SalonRepository.getInstance().getHolidaysForMaster(
                master, AppUtils.toApiDate(dateFrom), AppUtils.toApiDate(dateTo), callbackWrapper);
        } else {
          SalonRepository.getInstance().getHolidays(
                AppUtils.toApiDate(dateFrom), AppUtils.toApiDate(dateTo), callbackWrapper);
        }
      }
    }
  }

  /**
   * Removes only the entry with the same master id and normalized dates; a request still pending
   * for that key is left running and caches its reply when it arrives.
   */
  public final void invalidate(Master master, Date dateFrom, Date dateTo) {
    Calendar from = Calendar.getInstance();
    Calendar to = Calendar.getInstance();
    from.setTime(dateFrom);
    to.setTime(dateTo);
    from = AppUtils.normalizeDate(from);
    to = AppUtils.normalizeDate(to);
    CacheKey keyToDelete = new CacheKey(master, from.getTime(), to.getTime());
    if (this.cache.containsKey(keyToDelete)) {
      this.cache.remove(keyToDelete);
    }
  }

  /**
   * Equality goes by key alone, so two requests for the same master and dates are equal whatever
   * callbacks they hold.
   */
  public static final class PendingRequest {
    public ArrayList<Callback<Dayoffs>> callbacks = new ArrayList<>();
    public CacheKey key;

    public PendingRequest(CacheKey cacheKey) {
      super();
      this.key = cacheKey;
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || this.getClass() != o.getClass()) {
        return false;
      }
      PendingRequest that = (PendingRequest) o;
      return this.key.equals(that.key);
    }

    @Override
    public final int hashCode() {
      return this.key.hashCode();
    }
  }

  /**
   * Both dates pass through AppUtils.normalizeDate, so raw times that normalize to the same value
   * give equal keys.
   */
  public static final class CacheKey {
    public Date start;
    public Date end;
    public long expiresAt;
    public Master master;

    public CacheKey(Master master, Date dateFrom, Date dateTo) {
      super();
      Calendar from = Calendar.getInstance();
      Calendar to = Calendar.getInstance();
      from.setTime(dateFrom);
      to.setTime(dateTo);
      from = AppUtils.normalizeDate(from);
      to = AppUtils.normalizeDate(to);
      this.master = master;
      this.start = from.getTime();
      this.end = to.getTime();
      this.expiresAt = System.currentTimeMillis() + (long) 30000;
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || this.getClass() != o.getClass()) {
        return false;
      }
      CacheKey cacheKey = (CacheKey) o;
      // Masters compare by id only: two null masters are equal, a null and a non-null are not.
      if (this.master != null ? cacheKey.master == null
            || this.master.id != cacheKey.master.id : cacheKey.master != null) {
        return false;
      }
      if (!this.start.equals(cacheKey.start)) {
        return false;
      }
      return this.end.equals(cacheKey.end);
    }

    @Override
    public final int hashCode() {
      // A null master hashes as 0, the same as a master with id 0; equals still tells the two
      // apart.
      int result = (this.master != null ? this.master.id : 0);
      result = 31 * result + this.start.hashCode();
      result = 31 * result + this.end.hashCode();
      return result;
    }
  }
}
