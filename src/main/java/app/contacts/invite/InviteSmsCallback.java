/*
 * Retrofit callback for the invite request. On success it opens the device's SMS app, addressed to
 * the given phone numbers, with the server's invite text as the body. Both outcomes first hide the
 * progress indicator, and failure does nothing else.
 */
package app.contacts.invite;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

import app.ui.contacts.ContactsFragment;

public final class InviteSmsCallback implements Callback<Object> {

    public final ContactsFragment screen;

    public final ArrayList phoneNumbers;

    @Override
    public final void failure(RetrofitError error) {

        AppUtils.showProgress(false);
    }

    @Override
    public final void success(Object infoRaw, Response response) {

        AppUtils.showProgress(false);

        // The reply may arrive after the fragment is detached, and then no intent is started.
        if (screen.getActivity() == null) {
            return;
        }

        Gson gson = new Gson();
        StringBuilder phonesString = new StringBuilder();

        // Numbers are joined with ';', so ["111", "222"] gives smsto:111;222.
        phonesString.append("smsto:").append(AppUtils.join(phoneNumbers, ";"));

        Uri uri = Uri.parse(phonesString.toString());

        Intent smsIntent = new Intent (android.content.Intent.ACTION_SENDTO ,uri);

        JsonObject info = gson.toJsonTree(infoRaw).getAsJsonObject();
        // The response must hold a string invite_message; {username} in it is replaced by the
        // current master's last name, a space, then the first name.
        smsIntent.putExtra("sms_body", info.get("invite_message").getAsString().
                replace("{username}", GlobalData.getInstance().getCurrentMaster().last_name + " " + GlobalData.getInstance().getCurrentMaster().first_name));

        // The intent starts only if some app handles SENDTO for this URI; otherwise a toast is
        // shown.
        if (smsIntent.resolveActivity(screen.getActivity().getPackageManager()) != null)
        {
            screen.startActivity(smsIntent);
        }
        else
        {
            AppUtils.showToast(screen.getActivity(), R.string.error_message_no_activity_to_sms);
        }

    }

    public InviteSmsCallback(ArrayList phoneNumbers, ContactsFragment screen) {

        this.phoneNumbers = phoneNumbers;
        this.screen = screen;
    }
}
