/*
 * Loads profit reports for the disk-backed cache. createLoader gives the cache its disk store, and
 * fetch asks the server for one period when the cache needs fresh data. The answer travels back
 * through ApiCallbackWrapper, then ProfitReportCallback, to the callback the cache passed in.
 */
package app.profit;

import app.api.callbacks.ApiCallbackWrapper;
import app.api.callbacks.SalonRepository;
import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import app.util2.AppUtils;

import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.ReportProfitResult;

import trust.ApiProvider;

public final class ProfitReportFetcher extends DiskBackedCache<ProfitReportCacheKey, ReportProfitResult> {
	@Override
	public final DiskCacheStore<ProfitReportCacheKey, ReportProfitResult> createLoader() {
		return new ProfitReportCacheStore(SalonApp.instance);
	}

	@Override public final void fetch(ProfitReportCacheKey expiringKey, Callback callback) {
		final ProfitReportCacheKey key = expiringKey;
		SalonRepository repository = SalonRepository.getInstance();
		Date from = key.from;
		Date to = key.to;
		ProfitReportCallback resultCallback = new ProfitReportCallback(callback);
		// Only the two period bounds and the current session key are sent, so keys that differ
		// only by tag produce identical requests.
		HashMap<String, String> params = new HashMap<>();
		SalonsAPI api = ApiProvider.getApi();
		params.put("from", AppUtils.formatApiDate(from));
		params.put("to", AppUtils.formatApiDate(to));
		params.put("session_key", repository.getSessionKey());
		api.getProfitForPeriod(params, new ApiCallbackWrapper(resultCallback));
	}
}
