package app.bradavel;

import rx.Observable;

/**
 * Base for features that can be switched off; each reports its current state and builds the action
 * that disables it.
 */
public abstract class PaidFeature {

    /**
     * Feature name in common form, e.g. google_calendar_sync.
     */
    public abstract String featureName();


    /**
     *  Check if feature is enabled
     */
    public abstract Observable<Boolean> isEnabled();

    /**
     * Creates an observable that should be called if you need to disable this feature
     *
     * @return Observable that should be subscribed in order to disable a feature
     */
    public abstract Observable<?> createDisableAction();

}
