/*
 * Dialog button handler that opens a fixed web address in WebViewActivity: the intent is built
 * with the stored activity as its context, but it is launched through the repository's current
 * activity, wrapped in a CallbackAdapter.
 */
package app.api.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui.CallbackAdapter;
import ru.dalvetix.screens.WebViewActivity;

public final class WebViewOpenListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final SalonRepository owner;

    public WebViewOpenListener(final SalonRepository owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://masters-portal.example/apn");
        owner.getCurrentActivity().launch(new CallbackAdapter(intent, 9));
    }
}
