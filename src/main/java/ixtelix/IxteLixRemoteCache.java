/*
 * Disk-backed cache of the IxteLix response. createLoader supplies an IxteLixCacheDefinition built
 * on the application instance. fetch asks the API for a fresh value with the current session key
 * and returns the result through the caller's callback.
 */
package ixtelix;

import java.util.TreeMap;

import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import trust.ApiProvider;
import app.api.callbacks.ApiCallbackWrapper;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.IxteLix;

final public class IxteLixRemoteCache extends DiskBackedCache<IxteLixCacheKey, IxteLix> {

    @Override
    public DiskCacheStore<IxteLixCacheKey, IxteLix> createLoader() {
        return new IxteLixCacheDefinition(SalonApp.instance);
    }

    @Override
    public void fetch(IxteLixCacheKey key, Callback<IxteLix> callback) {
        SalonRepository session = SalonRepository.getInstance();
        IxteLixCallback ixteLixCallback = new IxteLixCallback(callback);
        // The request carries session_key as its only parameter.
        TreeMap<String, String> params = new TreeMap<>();
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", session.getSessionKey());
        // The response passes through ApiCallbackWrapper first, and then IxteLixCallback
        // forwards it to the caller.
        api.getIxteLix(params, new ApiCallbackWrapper(ixteLixCallback));
    }

}
