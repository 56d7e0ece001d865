/*
 * Subclassing TypeToken lets Gson see ReportProfitResult as a runtime type.
 */
package app.profit;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.api.results.ReportProfitResult;

class ProfitReportTypeToken extends TypeToken<ReportProfitResult> {
}
