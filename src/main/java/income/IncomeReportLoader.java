package income;

import com.google.gson.JsonElement;

import app.api.callbacks.JsonPassCallback;
import app.cache.AsyncRequestCache;
import app.util2.AppUtils;

import retrofit.Callback;

import trust.ApiProvider;

/**
 * Income by services: the server's totals per service name for the key's days and employees, as a
 * JSON object {name: amount}. Equal requests in flight are merged and answers are kept until their
 * key expires (AsyncRequestCache.get).
 */
public final class IncomeReportLoader extends AsyncRequestCache<IncomeCacheKey, JsonElement> {

    @Override
    public void fetch(IncomeCacheKey key, Callback<JsonElement> callback) {
        ApiProvider.getApi().getIncomeByServiceCategory(key.sessionKey, AppUtils.formatDate(key.from),
                AppUtils.formatDate(key.to), key.masterIds, new JsonPassCallback(callback));
    }
}
