/*
 * Gson type token that fixes ReportIncomesResult as the type to read.
 */
package report2;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.api.results.ReportIncomesResult;

class IncomeReportTypeToken extends TypeToken<ReportIncomesResult> { }
