/*
 * Cache key for an income report, made of the date range, the session key and a text form of the
 * chosen masters, with a ten-minute time to live. Two keys are equal only when all four values
 * match.
 */
package report2;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;

import app.cache.ExpiringKey;
import app.salon.flows.ReportFunction;
import app.util2.AppUtils;

import ru.dalvetix.model.Master;

public final class IncomeReportRequest extends ExpiringKey {
    public Date dateFrom;
    public Date dateTo;
    public String sessionKey;
    public String mastersText;

    public IncomeReportRequest(final @NonNull Date dateFrom,
                               final @NonNull Date dateTo,
                               final String sessionKey,
                               final @NonNull List<Master> masters) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.sessionKey = sessionKey;

        // Masters are joined with no separator after masterIdPrefixer, so the same masters in
        // another order give a different key.
        mastersText = AppUtils.join(masters, ReportFunction.masterIdPrefixer, "");
    }

    @Override
    public long getTtlMillis() {
        // 10 x 60,000 ms = 600,000 ms.
        return DateUtils.MINUTE_IN_MILLIS * 10L;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null
                || getClass() != obj.getClass()) {
            return false;
        }
        final IncomeReportRequest other = (IncomeReportRequest) obj;

        // Date.equals compares exact milliseconds, so requests for the same day at different times
        // are different keys; null matches only null.
        return (dateFrom != null ? dateFrom.equals(other.dateFrom) : other.dateFrom == null)
                && (dateTo != null ? dateTo.equals(other.dateTo) : other.dateTo == null)
                && (sessionKey != null ? sessionKey.equals(other.sessionKey) : other.sessionKey == null)
                && (mastersText != null ? mastersText.equals(other.mastersText) : other.mastersText == null);
    }

    @Override
    public int hashCode() {
        // Fields are public and mutable, so they must not change while the key sits in a
        // hash-based map.
        int result = dateFrom != null ? dateFrom.hashCode() : 0;
        result = 31 * result + (dateTo != null ? dateTo.hashCode() : 0);
        result = 31 * result + (sessionKey != null ? sessionKey.hashCode() : 0);
        result = 31 * result + (mastersText != null ? mastersText.hashCode() : 0);
        return result;
    }
}
