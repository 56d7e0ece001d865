package app.sessioncard;

import android.content.Intent;
import android.view.View;

import ru.dalvetix.model.Event;

import app.event.EventActivity;

/**
 * Base for the parts of a session card. attach stores the activity and root view that findView and
 * getString need, so it must run first. Every hook defaults to doing nothing, canClose allows
 * closing, and saveChanges returns false to mean nothing changed.
 */
public class SessionSection {
    public EventActivity activity;
    public View rootView;

    public final <T extends View> T findView(int id) {
        // The cast is unchecked; asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) this.rootView.findViewById(id);
    }

    public final String getString(int id) {
        return this.activity.getString(id);
    }

    public boolean canClose(boolean confirmed) {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDetach() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void attach(EventActivity activity, View view) {
        this.rootView = view;
        this.activity = activity;
    }

    public boolean saveChanges(Event event) {
        return false;
    }

    public void onEventReady(Event event) {
    }

    public void onEventUpdated(Event event) {
    }
}
