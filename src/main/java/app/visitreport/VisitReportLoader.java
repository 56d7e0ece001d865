/*
 * Loads visit reports through the API and keeps a disk copy of each successful result, keyed by
 * its VisitReportRequest. fetch serves the stored copy only when the connection manager requires
 * offline mode and a copy exists; otherwise it makes a network request. On success the report is
 * written to the disk cache before being passed on. Failures are forwarded untouched and leave the
 * cache as it was.
 */
package app.visitreport;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.VisitReport;

import app.api.callbacks.SalonRepository;
import app.api.callbacks.VisitReportCallback;
import app.cache.AsyncRequestCache;
import app.cache.DiskCacheStore;
import app.cache.ExpiringKey;
import app.connection.ConnectionManager;
import app.util2.AppUtils;
import trust.ApiProvider;

public final class VisitReportLoader extends AsyncRequestCache {
	public static VisitReportLoader instance;
	/**
	 * Built when the loader is constructed, using the application instance, which must already be
	 * set.
	 */
	public VisitReportCache cache = new VisitReportCache(SalonApp.instance);

	/**
	 * Disk store whose file name, Gson type token and key class tell the base class where and how
	 * to persist reports.
	 */
	public static final class VisitReportCache extends DiskCacheStore<VisitReportRequest, VisitReport> {
		public VisitReportCache(Context context) {
			super(context);
		}

		@Override
		public final String fileName() {
			return "VisitorReportRequestCache";
		}

		@Override
		public final TypeToken<VisitReport> typeToken() {
			return new TypeToken<VisitReport>(){};
		}

		@Override
		public final Class<VisitReportRequest> keyClass() {
			return VisitReportRequest.class;
		}
	}

	@Override
	public final void fetch(ExpiringKey expiringKey, Callback callback) {
		final VisitReportRequest request = (VisitReportRequest) expiringKey;
		VisitReport report = null;
		final ConnectionManager connectionManager = ConnectionManager.instance;
		// In online mode the network is always used, even when a copy is stored. In offline mode
		// without a stored copy the request also falls through to the network. Cached results are
		// delivered with a null response.
		if(connectionManager.isOfflineRequired()
				&& (report = cache.find(request)) != null) {
			callback.success(report, null);
			return;
		}
		fetchReport(request, callback);
	}

	public final void fetchReport(final VisitReportRequest request, final Callback<VisitReport> callback) {
		final SalonRepository repository = SalonRepository.getInstance();
		final Date fromDate = request.fromDate;
		final Date toDate = request.toDate;
		final List<Integer> masterIds = request.masterIds;
		final List<Integer> serviceIds = request.serviceIds;
		final List<String> statuses = request.statuses;
		final Callback<VisitReport> internalCallback = new Callback<VisitReport>() {
			@Override
			public void success(VisitReport visitReport, Response response) {
				// Storing first means the disk copy is up to date before the caller's callback
				// runs.
				cache.store(request, visitReport);
				callback.success(visitReport, response);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.failure(error);
			}
		};
		// A TreeMap keeps the query parameters sorted by key. Only the session key and dates go in
		// the map; the id and status lists are passed as separate arguments.
		final TreeMap<String, String> params = new TreeMap<>();
		final SalonsAPI api = ApiProvider.getApi();
		params.put("session_key", repository.getSessionKey());
		params.put("from",        AppUtils.formatDate(fromDate));
		params.put("to",          AppUtils.formatDate(toDate));
		api.getVisitsReport(
				params,
				masterIds,
				serviceIds,
				statuses,
				new VisitReportCallback(internalCallback)
		);
	}
}
