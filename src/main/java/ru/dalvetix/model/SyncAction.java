/*
 * Packs two captured objects and a mode into one object usable as predicate, consumer, dialog
 * action and Observable subscribe callback. apply matches an item's id against the entityId of
 * captured changes. call performs one side effect per mode: stepping a registration navigator
 * back, filling a template value map, running work and then signalling a subscriber, or delivering
 * a Retrofit success. run deletes the event through the Google Calendar service. Fields are fixed
 * at construction.
 */
package ru.dalvetix.model;

import android.os.Handler;

import app.dispatch.BaseOnboardingActivity;

import java.util.Map;
import java.util.Objects;

import app.util2.ListUtils;

import retrofit.Callback;
import retrofit.client.Response;


import app.rx.Consumer;

import app.sync.changes.EntityWithChanges;

import app.template.SmsTemplateRenderer;

import app.sync.service.ServiceChangeEvent;

import ru.dalvetix.screens.registration.activity.RegistrationNavigator;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

import predicates.Predicate;

import app.calendarsync2.GoogleCalendarSync;
import rx.Observable;
import rx.Subscriber;

/**
 * mode chooses how source and target are cast in apply and call. run ignores mode and always reads
 * target as GoogleCalendarSync and source as Event.
 */
public final class SyncAction implements Consumer, ListUtils.DialogAction,
        Predicate, Observable.OnSubscribe {
    public final int mode;
    public final Object source;
    public final Object target;

    public SyncAction(Object event, Object service, int mode) {
        this.mode = mode;
        this.source = event;
        this.target = service;
    }

    @Override
    public final boolean apply(Object o) {
        switch (mode) {
            case 3: {
                EntityHolder entityHolder = (EntityHolder) this.source;
                EntityWithChanges entityWithChanges = (EntityWithChanges) this.target;
                // The holder extracts the item's id, and equality with the captured changes
                // decides the match.
                long entityId = entityHolder.getEntityId(o);
                return entityId == entityWithChanges.changes.entityId;
            }
            default: {
                ServiceHolder serviceHolder = (ServiceHolder) this.source;
                ServiceChangeEvent serviceChangeEvent = (ServiceChangeEvent) this.target;
                final IService service = (IService) o;
                // Fails fast with NullPointerException if the holder is null, although only the
                // service id and the changes are compared.
                Objects.requireNonNull(serviceHolder);
                return service.getServiceId() == serviceChangeEvent.changes.entityId;
            }
        }
    }

    @Override
    public final void call(Object ob) {
        switch (mode) {
            case 1: {
                RegistrationNavigator registrationNavigator = (RegistrationNavigator) this.source;
                BaseOnboardingActivity activity = (BaseOnboardingActivity) this.target;
                RegistrationNavigator.BackEvent backEvent = (RegistrationNavigator.BackEvent) ob;
                int stepCount = registrationNavigator.stepCount;
                // Step 0 has nowhere to go back, so the activity finishes. Otherwise the step goes
                // back by one, or by two from step 3 when the current master's phone is already
                // verified, e.g. 3 becomes 1 instead of 2.
                if (stepCount > 0) {
                    registrationNavigator.changeStep(stepCount == 3
                            && GlobalData.getInstance().getCurrentMaster() != null
                            && GlobalData.getInstance().getCurrentMaster().is_phone_verified
                            ? new RegistrationNavigator.StepChangeEvent(registrationNavigator.stepCount - 2)//skip verification
                            : new RegistrationNavigator.StepChangeEvent(registrationNavigator.stepCount - 1));
                } else {
                    activity.finish();
                }
                break;
            }
            case 0: {
                Event event = (Event) this.source;
                Master master = (Master) this.target;
                Map<String, String> map = (Map<String, String>) ob;
                //fill map with values
                map.clear();
                // Clearing first drops keys left by a previous event, so the map holds only this
                // event and master's values.
                map.putAll(SmsTemplateRenderer.TemplateValues.forEvent(event, master).values);
                break;
            }
            case 5: {
                Consumer runnable = (Consumer) this.source;
                Handler target = (Handler) this.target;
                Subscriber subscriber = (Subscriber) ob;
                // Runs the work with the handler, then emits a single null and completes. If the
                // work throws, neither signal is sent.
                runnable.call(target);
                subscriber.onNext(null);
                subscriber.onCompleted();
                break;
            }
            default: {
                Object data = this.source;
                Response response = (Response) this.target;
                Callback callback = (Callback) ob;
                // Any other mode, 2 included, passes the captured body and response to the
                // callback's success.
                callback.success(data, response);
                break;
            }
        }
    }

    public SyncAction(GoogleCalendarSync googleCalendarSync, Event event) {
        // Mode 2 reaches the default branch in both apply and call.
        this.mode = 2;
        this.target = googleCalendarSync;
        this.source = event;
    }

    @Override
    public final void run() {
        GoogleCalendarSync calendarSync = GoogleCalendarSync.class.cast(this.target);
        final Event event = Event.class.cast(this.source);
        try {
            calendarSync.calendarService.events().delete(event.getCalendarId(), event.getGoogleEventId()).execute();
        } catch (java.io.IOException e) {
            // run declares no checked exceptions, so a failed delete is rethrown wrapped in
            // UncheckedIOException.
            throw new java.io.UncheckedIOException(e);
        }
    }


}
