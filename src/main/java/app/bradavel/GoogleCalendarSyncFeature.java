/*
 * Paid feature for calendar sync whose enabled state is the stored sync flag, read through the
 * given context. Disabling turns that flag off and asks the sync singleton to reschedule, all on
 * the Android main thread, then emits one null item and completes.
 */
package app.bradavel;

import android.content.Context;

import app.calendarsync2.GoogleCalendarSync;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public final class GoogleCalendarSyncFeature extends PaidFeature {

    /**
     * Context used both to read and to write the sync flag, held for the life of this object.
     */
    public final Context context;

    public GoogleCalendarSyncFeature(final Context context) {
        this.context = context;
    }

    @Override
    public Observable<?> createDisableAction() {
        // The flag is cleared before scheduleSync runs, so that call already sees sync disabled.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> apiSubscriber) {
                GoogleCalendarSyncActivity.setSyncOn(context, false);
                GoogleCalendarSync.instance.scheduleSync();
                apiSubscriber.onNext(null);
                apiSubscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String featureName() {
        return "google_calendar_sync";
    }

    @Override
    public Observable<Boolean> isEnabled() {
        // The flag is read once, when isEnabled is called, so the observable does not follow later
        // changes.
        return Observable.just(GoogleCalendarSyncActivity.isSyncOn(context));
    }
}
