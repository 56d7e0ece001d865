/*
 * Checklist step with task id 1 that opens the contact screen. It passes once the current user has
 * at least one contact, answering synchronously.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.data.SalonQueries;
import app.handlers.TaskCompletion;
import app.rx.Consumer;

import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.development.ContactFragmentActivity;

public final class ContactStep extends TaskCompletion {

    @Override
    public final int getTaskId() {
        return 1;
    }

    @Override
    public final void start(Activity activity) {
        activity.startActivity(new Intent(activity, ContactFragmentActivity.class));
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        // The cast needs SalonQueries to return an ArrayList; any other List type throws
        // ClassCastException. An empty list reports false.
        ArrayList contacts = (ArrayList) SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
        callback.call(!contacts.isEmpty());
    }

}
