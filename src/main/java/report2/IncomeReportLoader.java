/*
 * Disk-backed cache for income reports that fetches from the salons API. fetch reads the date
 * range from an IncomeReportRequest key and sends both formatted dates plus the session key as
 * query parameters. It passes the saved masters, mapped through masterIdMapper, as a separate
 * argument. The answer goes through IncomesReportCallback, then IncomeReportCallback, to the
 * callback the cache gave.
 */
package report2;

import java.util.Date;
import java.util.HashMap;

import app.api.callbacks.IncomesReportCallback;
import app.api.callbacks.SalonRepository;
import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import app.cache.ExpiringKey;
import app.util2.AppUtils;

import employee.selection.MasterSelectionHelper;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.ReportIncomesResult;

import trust.ApiProvider;

import app.transition.DispatchFunction;

public final class IncomeReportLoader extends DiskBackedCache {
    @Override
    public DiskCacheStore<IncomeReportRequest, ReportIncomesResult> createLoader() {
        // Each call builds a new store bound to the application context.
        return new IncomeReportCache(SalonApp.instance);
    }

    @Override
    public void fetch(ExpiringKey key, Callback callback) {
        // Only IncomeReportRequest keys are accepted; any other key type throws ClassCastException
        // here.
        final IncomeReportRequest request = (IncomeReportRequest) key;
        final SalonRepository repository = SalonRepository.getInstance();
        final Date dateFrom = request.dateFrom;
        final Date dateTo = request.dateTo;
        final IncomeReportCallback reportCallback = new IncomeReportCallback(callback);

        final HashMap<String, String> params = new HashMap<>();
        final SalonsAPI api = ApiProvider.getApi();
        params.put("from", AppUtils.formatDate(dateFrom));
        params.put("to", AppUtils.formatDate(dateTo));
        // The session key (from the repository) and the saved master selection are read at call
        // time, not from the request. They can differ from the values the key was built with.
        params.put("session_key", repository.getSessionKey());

        final IncomesReportCallback apiCallback = new IncomesReportCallback(reportCallback);
        api.getIncomesForPeriod(params,
                AppUtils.map(MasterSelectionHelper.loadSavedMasters(SalonApp.instance, false),
                        DispatchFunction.masterIdMapper),
                apiCallback);
    }
}
