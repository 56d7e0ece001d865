/*
 * Retrofit callback for the invite-text request. It reads invite_message from the response and
 * replaces the {username} placeholder with the current master's last and first name. It then joins
 * the phones with semicolons and queues an SMS send through TaskManager.runWhenReady. On failure
 * the import activity is finished.
 */
package app.callbacks;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ImportContactsActivity;
import tasks.TaskManager;
import android.os.RemoteException;

public final class InviteMessageCallback implements Callback<Object> {
    public final ImportContactsActivity activity;
    public final ArrayList contacts;

    public InviteMessageCallback(ImportContactsActivity activity, ArrayList contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void success(Object o, Response response) {
        Gson gson = new Gson();
        TaskManager taskManager = TaskManager.instance;
        List contacts = this.contacts;
        StringBuilder stringBuilder = new StringBuilder();
        // The separator goes before every element except the first, so phones "111" and "222" give
        // "111;222"; an empty list gives an empty string.
        for (int i = 0; i < contacts.size(); i++) {
            if (i > 0) {
                stringBuilder.append(';');
            }
            stringBuilder.append(contacts.get(i).toString());
        }
        String phones = stringBuilder.toString();
        // The response is converted to a JSON tree, so the reply must be an object with a string
        // invite_message field. String.replace swaps every occurrence of the placeholder.
        String message = gson.toJsonTree(o).getAsJsonObject().get(
                "invite_message").getAsString().replace("{username}",
                GlobalData.getInstance().getCurrentMaster().last_name + " " + GlobalData.getInstance().getCurrentMaster().first_name);

        Runnable sendInvites = () -> {
            ru.dalvetix.sms.SmsServiceConnector connector = ru.dalvetix.sms.SmsServiceConnector.instance;
            // Sent through the SMS app only while it is connected; otherwise, or on a
            // RemoteException, the invites are dropped.
            if (connector.connected) {
                try {
                    connector.smsInterface.sendSms(phones, message);
                } catch (RemoteException ignored) {
                }
            }
        };
        // The same runnable is passed as both arguments, so the send is attempted whichever of the
        // two runWhenReady uses.
        taskManager.runWhenReady(sendInvites, sendInvites);
    }

    @Override
    public void failure(RetrofitError error) {
        this.activity.finish();
    }
}
