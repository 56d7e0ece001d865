package report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.api.callbacks.GeneralReportCallback;
import app.cache.AsyncRequestCache;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GeneralReportItem;

import trust.ApiProvider;

/**
 * The general report from the server: plan, fact, expenses and profit of each month of the key's
 * days. GeneralReportCallback stores every month (read back offline through
 * SalonQueries.getGeneralReports) and hands on the months by their "yyyy-MM" codes; the callers get
 * them by the month's first day, the date the stored months carry, in date order.
 */
public final class GeneralReportProvider extends AsyncRequestCache<ReportRequestKey, Map<Date, GeneralReportItem>> {

    @Override
    public void fetch(ReportRequestKey key, final Callback<Map<Date, GeneralReportItem>> callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("session_key", key.sessionKey);
        params.put("from", AppUtils.formatDate(key.from));
        params.put("to", AppUtils.formatDate(key.to));
        ApiProvider.getApi().getGeneralReportForPeriod(params, new GeneralReportCallback(new Callback<Map<String, GeneralReportItem>>() {
            @Override
            public void success(Map<String, GeneralReportItem> months, Response response) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
                TreeMap<Date, GeneralReportItem> byDate = new TreeMap<>();
                for (Map.Entry<String, GeneralReportItem> month : months.entrySet()) {
                    try {
                        byDate.put(AppUtils.normalizeCalendar(AppUtils.toCalendar(format.parse(month.getKey()))).getTime(), month.getValue());
                    } catch (ParseException e) {
                        // GeneralReportCallback skips such a month too.
                    }
                }
                callback.success(byDate, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        }));
    }
}
