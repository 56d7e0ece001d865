/*
 * Configures the disk store for profit reports by supplying DiskCacheStore with three things: the
 * Gson type token for the report result, the key class, and the file name under which entries are
 * kept.
 */
package app.profit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCacheStore;

import ru.dalvetix.api.results.ReportProfitResult;

public final class ProfitReportCacheStore extends DiskCacheStore<ProfitReportCacheKey, ReportProfitResult> {
	public ProfitReportCacheStore(Context ctx) {
		super(ctx);
	}

	@Override public final TypeToken<ReportProfitResult> typeToken() {
		return new ProfitReportTypeToken();
	}

	@Override public final Class<ProfitReportCacheKey> keyClass() {
		return ProfitReportCacheKey.class;
	}

	@Override public final String fileName() {
		return "ProfitReportRequestCache";
	}
}
