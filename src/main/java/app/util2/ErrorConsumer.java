package app.util2;

import android.util.Log;

import rx.Subscriber;

/**
 * Ends a background chain whose results are delivered elsewhere: values are ignored and an
 * error is logged instead of crashing the app.
 */
public final class ErrorConsumer extends Subscriber<Object> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        Log.w("ErrorConsumer", "background step failed", error);
    }

    @Override
    public void onNext(Object value) {
    }
}
