/*
 * Dialog button listener that starts inviting imported contacts. It collects digit-only phones
 * from contacts that have a non-empty phone, and wraps a request for the invite text in a task. It
 * then hands that task to TaskManager or to the activity, depending on access and connection
 * state. InviteMessageCallback later receives the text together with the phone list.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import tasks.TaskManager;
import java.util.HashMap;
import app.api.callbacks.SalonRepository;

public final class ImportConfirmClickListener implements DialogInterface.OnClickListener {
    public final ImportContactsActivity activity;
    public final ArrayList contacts;

    public ImportConfirmClickListener(ImportContactsActivity activity, ArrayList contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ImportContactsActivity activity = this.activity;
        List contactsToImport = this.contacts;
        ArrayList phones = new ArrayList();
        for (Contact contact : (List<Contact>) contactsToImport) {
            // Contacts with a null or empty phone are skipped, so the list is empty when no
            // contact has a phone.
            if (!TextUtils.isEmpty(contact.phone)) {
                phones.add(contact.getDigitsPhone());
            }
        }
        TaskManager taskManager = TaskManager.instance;
        // Deferred so that it can run now or once sync is ready. The request sends an empty
        // parameter map.
        Runnable syncTask = () -> SalonRepository.getInstance().getMasterInviteText(new HashMap<String, String>(), new InviteMessageCallback(activity, phones));
        // With access, the task runs now if connected, else goes to runWhenSyncReady. Without
        // access, offline opens SMS module install (request 19398), otherwise login starts if not
        // ready.
        if (taskManager.checkAccess()) {
            if (taskManager.isConnected()) {
                syncTask.run();
            } else {
                activity.runWhenSyncReady(syncTask);
            }
        } else if (!taskManager.isOnline()) {
            Intent intent = new Intent(activity, SmsModuleInstallActivity.class);
            activity.startActivityForResult(intent, 19398);
        } else if (!taskManager.isReady()) {
            taskManager.startLogin(activity);
        }
        // Reached on every path. That includes the case with no access while the manager is online
        // and ready, where no task, install screen or login was started.
        activity.finish();
    }
}
