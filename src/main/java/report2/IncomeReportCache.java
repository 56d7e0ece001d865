/*
 * Disk cache store for income reports, keyed by IncomeReportRequest and holding
 * ReportIncomesResult values under a fixed store name.
 */
package report2;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCacheStore;

import ru.dalvetix.api.results.ReportIncomesResult;

public final class IncomeReportCache extends DiskCacheStore<IncomeReportRequest, ReportIncomesResult> {
    public IncomeReportCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<ReportIncomesResult> typeToken() {
        // A TypeToken subclass keeps the generic result type at runtime so Gson can rebuild it.
        return new IncomeReportTypeToken();
    }

    @Override
    public Class<IncomeReportRequest> keyClass() {
        return IncomeReportRequest.class;
    }

    @Override
    public String fileName() {
        return "IncomeReportRequestCache";
    }
}
