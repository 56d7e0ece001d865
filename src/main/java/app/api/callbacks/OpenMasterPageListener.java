/*
 * Dialog button handler that opens the master's web page inside WebViewActivity, passing the built
 * address under the url_extra key and starting from the current activity with request code 123.
 */
package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import helpers.QueryBuilder;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.WebViewActivity;
import helpers.UrlHelper;

public final class OpenMasterPageListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String url = UrlHelper.toUrl(QueryBuilder.of("https://masters-portal.example/masters/me?session_key="));
        // Requires SalonApp's current activity to be set at the moment the button is pressed.
        final Intent intent = new Intent(SalonApp.instance.currentActivity, WebViewActivity.class);
        intent.putExtra("url_extra", url);
        SalonApp.instance.currentActivity.startActivityForResult(intent, 123);
    }
}
