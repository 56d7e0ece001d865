package ixtelix;

import java.util.TreeMap;

import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import network.ApiClient;
import app.api.callbacks.ApiCallbackWrapper;
import session.SessionManager;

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
        SessionManager session = SessionManager.getInstance();
        IxteLixCallback ixteLixCallback = new IxteLixCallback(callback);
        TreeMap<String, String> params = new TreeMap<>();
        SalonsAPI api = ApiClient.getApi();
        params.put("session_key", session.getSessionKey());
        // The response passes through ApiCallbackWrapper first, and then IxteLixCallback
        // forwards it to the caller.
        api.getIxteLix(params, new ApiCallbackWrapper(ixteLixCallback));
    }

}
