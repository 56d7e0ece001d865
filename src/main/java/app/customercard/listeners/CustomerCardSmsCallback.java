/*
 * Handles the reply to an invite request for the customer on the card. On success it hides the
 * progress indicator and opens an SMS composer addressed to the contact's phone, filling in the
 * server's invite text with the current master's name; on failure it only hides the indicator.
 */
package app.customercard.listeners;

import helpers.QueryBuilder;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;


import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CustomerCardSmsCallback implements Callback<Object> {
  private final CustomerCardDBActivity activity;

  public CustomerCardSmsCallback(final CustomerCardDBActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void success(final Object o, final Response response) {
    Intrinsics.checkNotNullParameter(response, "response");
    // Progress is hidden in both callbacks, so the indicator goes away however the request ends.
    AppUtils.setProgressVisible(false);
    final Gson gson = new Gson();
    final Uri uri = Uri.parse(QueryBuilder.builderOf("smsto:").append(activity.getContactHolder().getContact().phone).toString());
    final Intent intent = new Intent("android.intent.action.SENDTO", uri);
    // The reply must serialise to a JSON object with a string invite_message field; otherwise
    // Gson's accessors throw here.
    final String string = gson.toJsonTree(o).getAsJsonObject().get("invite_message").getAsString();
    Intrinsics.checkNotNullExpressionValue(string, "gson.toJsonTree(o).asJso\u2026invite_message\"].asString");
    // Each {username} placeholder becomes the master's last name, a space, then the first name.
    intent.putExtra("sms_body", string.replace("{username}", GlobalData.getInstance().getCurrentMaster().last_name + " " + GlobalData.getInstance().getCurrentMaster().first_name));
    // The composer starts only when some installed app handles the SENDTO intent; otherwise an
    // error message is shown instead.
    if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
      this.activity.startActivity(intent);
    } else {
      AppUtils.showErrorMessage(this.activity, R.string.error_message_no_activity_to_sms);
    }
  }

  @Override
  public final void failure(final RetrofitError error) {
    Intrinsics.checkNotNullParameter(error, "error");
    AppUtils.setProgressVisible(false);
  }
}
