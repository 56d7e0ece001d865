/*
 * Base for slide-up screens that show one event, whose parts are SessionSection objects held in
 * listeners. onCreate calls initViews, styles the panel and lets the sections attach to it. It
 * then loads the event whose id comes from the event_id extra, 0 by default. A loaded event is
 * stored in event and handed to the sections through onEventReady; if an event with a different id
 * was already held, the sections also get an EventFunctions dispatch. Permission results, activity
 * results, back-press checks and destruction are forwarded to the sections too.
 */
package app.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;


import java.util.ArrayList;
import java.util.Iterator;

import app.api.callbacks.SalonRepository;
import app.sessioncard.SessionSection;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventFunctions;
import ru.dalvetix.slideup.SlideUpActivity;

public abstract class EventActivity extends SlideUpActivity {
    public static final int DEFAULT_EVENT_ID = 0;
    public Event event;
    /**
     * Every forwarding method walks this list, so a section added after onCreate misses the attach
     * call.
     */
    public ArrayList<SessionSection> listeners = new ArrayList<>();

    public abstract int getLayoutResId();

    public abstract void initViews();

    public final void loadEvent(final int eventId) {
        // Taken before the request. It is true only when an event is already held and its id
        // differs, so a first load or a reload of the same id skips notifyEventLoaded.
        final boolean differs = this.event != null && this.event.id != eventId;
        SalonRepository.getInstance().getEvent(eventId, new Callback() {
            @Override
            public final void failure(RetrofitError retrofitError) {
                onLoadFailed();
            }

            @Override
            public final void success(Object obj, Response response) {
                Event event = (Event) obj;
                // onEventLoaded runs first, so this.event already holds the new event when the
                // sections are notified.
                onEventLoaded(event);
                if (differs) {
                    notifyEventLoaded(event);
                }
            }
        });
    }

    public void onLoadFailed() {
    }

    public final boolean isEventHandled(final Event event) {
        // saveChanges is called on every section, even after one returns true; the result is true
        // if any section returned true.
        boolean handled = false;
        for (SessionSection sessionSection : this.listeners) {
            if (sessionSection.saveChanges(event)) {
                handled = true;
            }
        }
        return handled;
    }

    public final void notifyEventLoaded(Event event) {
        AppUtils.dispatchToAll(this.listeners, new EventFunctions(event, 2));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        this.slideUpLayout.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.slideUpLayout.setBackgroundColor(-16722742);
        this.slideUpLayout.setOnSlideUpListener(ContactsMapperArgsAlt.instance1);
        // Every section binds its views inside the slide-up panel.
        AppUtils.dispatchToAll(this.listeners, section -> section.attach(this, this.slideUpLayout));
        int eventId = getIntent().getIntExtra("event_id", DEFAULT_EVENT_ID);
        AppUtils.setLoadingEnabled(false);
        loadEvent(eventId);
        // Registers this screen as the app's current activity; onDestroy clears it only if it is
        // still this one.
        SalonApp.instance.currentActivity = this;
    }

    public void onEventLoaded(Event event) {
        this.event = event;
        AppUtils.dispatchToAll(this.listeners, section -> section.onEventReady(event));
        this.slideUpLayout.setTitle(event.isAvitoChain() ? R.string.new_client_notification_message_avito : R.string.new_client_notification_message);
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater) {
        // The panel supplies the layout parameters, but the view is not attached to it; the
        // subclass chooses the layout through getLayoutResId.
        return layoutInflater.inflate(getLayoutResId(), this.slideUpLayout, false);
    }

    // Asks every section whether the screen may close; each one is told whether the earlier ones allowed it.
    public final boolean dispatchBackPressed() {
        Iterator<SessionSection> it = this.listeners.iterator();
        boolean allowed = true;
        while (it.hasNext()) {
            // canClose is called on every section, even after one refuses. After a refusal the
            // later sections are passed false, and the screen may close only if none refused.
            if (!it.next().canClose(allowed)) {
                allowed = false;
            }
        }
        return allowed;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppUtils.dispatchToAll(this.listeners, section -> section.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is wrapped in a consumer so that the shared dispatch helper can deliver it to
        // each section.
        AppUtils.dispatchToAll(this.listeners, new ActivityResultDispatch(requestCode, resultCode, data));
    }

    @Override
    public void onDestroy() {
        // Cleared, unless another activity is already current, before the sections get ON_DESTROY.
        if (SalonApp.instance.currentActivity == this) {
            SalonApp.instance.currentActivity = null;
        }
        AppUtils.dispatchToAll(this.listeners, ContactsMapperArgsAlt.instance23);
        super.onDestroy();
    }
}
