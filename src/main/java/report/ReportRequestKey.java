package report;

import java.util.Date;

import app.cache.ExpiringKey;

/**
 * Request key of the general report (plan, fact, expenses and profit by month): first and last
 * day and the session it is asked under. Equal requests share one answer for ten minutes.
 */
public final class ReportRequestKey extends ExpiringKey {
    public Date from;
    public Date to;
    public String sessionKey;

    public ReportRequestKey(Date from, Date to, String sessionKey) {
        this.from = from;
        this.to = to;
        this.sessionKey = sessionKey;
    }

    @Override
    public long getTtlMillis() {
        return 10 * 60 * 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportRequestKey that = (ReportRequestKey) o;

        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        return sessionKey != null ? sessionKey.equals(that.sessionKey) : that.sessionKey == null;
    }

    @Override
    public int hashCode() {
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (sessionKey != null ? sessionKey.hashCode() : 0);
        return result;
    }
}
