/*
 * Lazily creates one shared fetcher and turns a MasterDateRange key into a holiday request through
 * SalonRepository, passing the formatted start and end dates along with the caller's callback.
 */
package app.requests;

import app.api.callbacks.SalonRepository;
import app.cache.AsyncRequestCache;
import app.cache.ExpiringKey;
import app.util2.ListUtils;

import retrofit.Callback;

/**
 * Fetches holiday data for the cache. Every key passed to fetch() must be a MasterDateRange.
 */
public final class ReportRangeFetcher extends AsyncRequestCache
{
    public static ReportRangeFetcher getInstance()
    {
        if (ReportRangeFetcher.instance == null)
        {
            ReportRangeFetcher.instance = new ReportRangeFetcher();
        }
        return ReportRangeFetcher.instance;
    }

    @Override
    public final void fetch(final ExpiringKey expiringKey, final Callback callback)
    {
        // A key of any other ExpiringKey subclass makes this cast throw ClassCastException.
        final MasterDateRange masterDateRange = (MasterDateRange)expiringKey;
        if (masterDateRange.master != null)
        {
            // With a master the request is scoped to that master; a null master requests holidays
            // without one.
            SalonRepository.getInstance().getHolidaysForMaster(masterDateRange.master, ListUtils.formatDate(masterDateRange.startDate), ListUtils.formatDate(masterDateRange.endDate), callback);
            return;
        }
        SalonRepository.getInstance().getHolidays(ListUtils.formatDate(masterDateRange.startDate), ListUtils.formatDate(masterDateRange.endDate), callback);
    }

    public static ReportRangeFetcher instance;
}
