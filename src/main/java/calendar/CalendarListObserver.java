/*
 * Adapts a stream that emits CalendarList results into one that emits lists of
 * CalendarSource.CalendarEntry, which it hands to a wrapped Subscriber. Each onNext maps the items
 * in their original order, and completion and errors pass to the delegate unchanged.
 */
package calendar;


import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;

import java.util.ArrayList;
import rx.Subscriber;

public final class CalendarListObserver extends Subscriber {
    public final Subscriber delegate;

    @Override
    public final void onNext(Object obj) {
        ArrayList arrayList = new ArrayList();
        // The cast requires each emitted value to be a CalendarList. Any other type throws
        // ClassCastException before the delegate receives anything.
        for (CalendarListEntry entry : ((CalendarList) obj).getItems()) {
            arrayList.add(new CalendarSource.CalendarEntry(entry));
        }
        this.delegate.onNext(arrayList);
    }

    public CalendarListObserver(Subscriber apiSubscriber) {
        this.delegate = apiSubscriber;
    }

    @Override
    public final void onCompleted() {
        this.delegate.onCompleted();
    }

    @Override
    public final void onError(Throwable th) {
        this.delegate.onError(th);
    }
}
