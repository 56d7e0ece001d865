/*
 * Loads Consume records for a date range in the background, showing local database rows first and,
 * when online, syncing with the server expense list before delivering. The constructor fixes
 * startDate and endDate from the Bundle, and both loadConsumes and filterByDateRange use the same
 * half-open range built from them. onStartLoading delivers local rows at once, registers a
 * ContentObserver once and forces loadInBackground, whose result replaces the quick one.
 * ConsumeObserver feeds ConsumeSpec.CONTENT_URI changes into onContentChanged, and onReset
 * unregisters it.
 */
package finance;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.connection.ConnectionManager;
import app.reflect.EntityChangeTracker;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.consumption.ConsumeSpec;
import trust.ApiProvider;
import app.ui.ContactsMapperArgs;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class ConsumeLoader extends AsyncTaskLoader<List<Consume>> {
    /**
     * Null until the first onStartLoading registers it; onReset unregisters and clears it so a
     * later start registers a new one.
     */
    public ConsumeObserver observer;
    /**
     * Bundle keys: ARG_LOADER_TIME gives a single time from which a one-month range is derived,
     * otherwise ARG_LOADER_TIME_START and ARG_LOADER_TIME_END give explicit millisecond bounds.
     */
    public final static String ARG_LOADER_TIME = ConsumeLoader.class.getName() + ".ARG_LOADER_TIME";
    public final static String ARG_LOADER_TIME_START = ConsumeLoader.class.getName() + ".ARG_LOADER_TIME_START";
    public final static String ARG_LOADER_TIME_END = ConsumeLoader.class.getName() + ".ARG_LOADER_TIME_END";

    public Date startDate;
    public Date endDate;

    public ConsumeLoader(Context context, Bundle args) {
        super(context);

        Date start;
        Date end;
        // Start is one day after AppUtils.alignToMonth of the time, end is one month later minus a
        // day, so a start of 1 March gives an end of 31 March; missing START or END keys read as 0
        // from getLong.
        if (args.containsKey(ARG_LOADER_TIME)) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(args.getLong(ARG_LOADER_TIME));
            Calendar first = AppUtils.alignToMonth(date);
            first.add(Calendar.DAY_OF_MONTH, 1);
            start = first.getTime();
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(start.getTime());
            last.add(Calendar.MONTH, 1);
            last.add(Calendar.DAY_OF_YEAR, -1);
            end = last.getTime();
        } else {
            start = new Date(args.getLong(ARG_LOADER_TIME_START));
            end = new Date(args.getLong(ARG_LOADER_TIME_END));
        }
        this.startDate = start;
        this.endDate = end;
    }

    public final List<Consume> loadConsumes() {
        // Rows match when startOfDay(startDate) <= Date < endOfDay(endDate), with both bounds
        // passed as milliseconds.
        long startTime = AppUtils.startOfDay(startDate).getTime();
        long endTime = AppUtils.endOfDay(endDate).getTime();

        final List<Consume> resultData = new Select()
                .from(Consume.class)
                .where("Date >= ? AND Date < ?", startTime, endTime)
                .execute();
        // A null from execute becomes an empty list so callers can iterate without checks.
        if (resultData == null) {
            return new ArrayList<>();
        }
        return resultData;
    }

    @Override
    public List<Consume> loadInBackground() {
        List<Consume> resultData = loadConsumes();

        List<Consume> data;

        // Offline, local rows are combined with tracked changes through resolveChanges and
        // re-filtered, but not sorted.
        if (!ConnectionManager.instance.isOnline()) {
            data = EntityChangeTracker.resolveChanges(ContactsMapperArgs.instance15, resultData, Consume.class);
            filterByDateRange(data);
        } else {
            List<Consume> webResult;
            try {
                // Any exception from the request, the deletions or the saves makes the whole load
                // return null.
                webResult = ApiProvider.getApi().getExpenses(SalonRepository.getInstance().getSessionKey(), false, 1, 1, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate));
                //synchronized with local db
                for (Consume localCategory : resultData) {
                    // Local rows whose id is missing from the server list are deleted, found by a
                    // nested linear scan.
                    int findCandidateId = localCategory.id;
                    Consume finded = null;
                    for (Consume webEvent : webResult) {
                        if (webEvent.id == findCandidateId) {
                            finded = webEvent;
                            break;
                        }
                    }
                    if (finded == null) {
                        //removed at server
                        localCategory.delete();
                    }
                }

                // Server rows are saved in one transaction; the deletions above run before it and
                // outside it.
                ActiveAndroid.beginTransaction();
                try {
                    for (Consume c : webResult) {
                        c.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }

            } catch (Exception e) {
                return null;
            }

            // Server rows are merged with tracked changes, trimmed to the range, then sorted
            // newest first.
            data = EntityChangeTracker.mergeChanges(ContactsMapperArgsAlt.instance15, webResult, Consume.class);
            filterByDateRange(data);
            Collections.sort(data, new ConsumeDateComparator());
        }

        return data;
    }

    /* Utility: checks date to fit condition*/

    public final List<Consume> filterByDateRange(List<Consume> data) {

        // Removes out-of-range items in place through the iterator, using the same bounds as
        // loadConsumes, and returns the same list object.
        for (Iterator<Consume> i = data.iterator(); i.hasNext(); ) {
            Consume c = i.next();
            if ((c.date.compareTo(AppUtils.startOfDay(startDate)) >= 0) && (c.date.compareTo(AppUtils.endOfDay(endDate)) <
                    0)) {
                // within range, keep
            } else {
                i.remove();
            }
        }
        return data;
    }

    @Override
    public void deliverResult(List<Consume> data) {
        // Results finishing while the loader is stopped are dropped.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onStartLoading() {
        // The local query runs on the calling thread so stored rows appear before the network sync
        // completes.
        List<Consume> resultData = loadConsumes();

        if (isStarted()) {
            super.deliverResult(resultData);
        }

        if (observer == null) {
            observer = new ConsumeObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(
                    ConsumeSpec.CONTENT_URI, false, observer);
        }

        // Clears any pending change flag, since forceLoad below starts a fresh load anyway.
        takeContentChanged();
        forceLoad();
    }

    @Override
    public void onCanceled(List<Consume> data) {
        super.onCanceled(data);

    }

    @Override
    public void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // Stop monitoring for changes
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        super.onReset();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    //Define the ContentObserver to listen to consume provider changes
    public final class ConsumeObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public ConsumeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // onContentChanged forces a new load when the loader is started, otherwise it records
            // the change for the next start.
            onContentChanged();
        }
    }
}
