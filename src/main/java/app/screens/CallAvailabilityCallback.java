/*
 * Handles a Retrofit result by showing a light-themed dialog saying that calling the customer is
 * unavailable. A conversation in the response gives a positive button that opens that chat; a null
 * conversation gives a cancel button instead. The negative button always gets the accept label and
 * a DeleteClickListener. A failed request shows nothing.
 */
package app.screens;

import android.app.AlertDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.chat.Conversation;

public final class CallAvailabilityCallback implements Callback<Conversation> {
  public final ViewSessionFragment fragment;

  public CallAvailabilityCallback(ViewSessionFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void success(Conversation conversation, Response response) {
    // After the fragment is detached getActivity() returns null, and the dialog needs an activity
    // as its context, so nothing is shown then.
    if (fragment.getActivity() != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
          .setTitle(fragment.getString(R.string.view_session_call_customer))
          .setMessage(R.string.view_session_call_unavailable);
      if (conversation == null) {
        builder.setPositiveButton(R.string.view_session_cancel, new OwnerDialogClickListener(this));
      } else {
        builder.setPositiveButton(R.string.view_session_call_unavailable_action_chat, new OpenConversationClickListener(this, conversation));
      }
      builder.setNegativeButton(R.string.view_session_accept, new DeleteClickListener(this)).show();
    }
  }

  @Override public void failure(RetrofitError error) {

  }
}
