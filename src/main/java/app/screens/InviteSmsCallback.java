/*
 * Turns the server's invite response into a ready SMS. It reads invite_message from the response
 * and puts the current master's name in place of {username}. It then opens an SMS app addressed to
 * the client's full phone number, or shows a toast when no app can take it. Failures are ignored.
 */
package app.screens;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import app.util2.AppUtils;

public final class InviteSmsCallback implements Callback<Object> {
    public final ClientViewFragment fragment;

    public InviteSmsCallback(final ClientViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(final Object object, final Response response) {
        // Skips all work once the fragment is detached, since starting an activity and showing a
        // toast both need it.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            Gson gson = new Gson();
            // The response arrives as an untyped Object, so Gson turns it into a JSON tree to read
            // fields. A response that is not a JSON object throws here.
            JsonObject inviteSmsResponse =
                    gson.toJsonTree(object).getAsJsonObject();
            // The recipient URI is the smsto: scheme followed directly by the number from the
            // phone view.
            Uri sms_uri =
                    Uri.parse(
                            new StringBuilder("smsto:")
                                    .append(
                                            fragment.phoneView.getFullPhone().fullPhone)
                                    .toString()
                    );
            Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
            // If the invite_message key is missing, Gson's get returns null and getAsString
            // throws.
            String content = inviteSmsResponse.get("invite_message").getAsString();
            // Example: "Join {username}" with last name L and first name F becomes "Join L F". The
            // last name comes first, joined by one space, and every occurrence is replaced.
            content =
                    content.replace(
                            "{username}",
                            GlobalData.getInstance().getCurrentMaster().last_name +
                                    " " +
                                    GlobalData.getInstance().getCurrentMaster().first_name
                    );
            // sms_body is the extra that SMS apps read as the prefilled message text.
            sms_intent.putExtra("sms_body", content);
            // resolveActivity returns null when no installed app handles SENDTO for this URI, and
            // starting the intent then would throw ActivityNotFoundException.
            if (sms_intent.resolveActivity(fragment.getActivity().getPackageManager())
                    != null) {
                fragment.startActivity(sms_intent);
            } else {
                AppUtils.showToast(
                        fragment.getActivity(),
                        R.string.error_message_no_activity_to_sms
                );
            }
        }
    }

    @Override
    public void failure(final RetrofitError error) {

    }
}
