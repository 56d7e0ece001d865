/*
 * Wraps a callback for an SMS balance request. Success hides progress and forwards the JSON.
 * Failure first forwards the error and hides progress, then treats HTTP 422 specially: if the body
 * parses as an ErrorRetrofit and an activity is current, it shows the server's message in a dialog
 * whose negative button opens the master profile page in a WebViewActivity. Any other error, or a
 * 422 that cannot be shown, falls back to the base ApiCallback handling.
 */
package app.api.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util2.AppUtils;

import com.google.gson.JsonElement;

import helpers.UrlHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.screens.WebViewActivity;

public final class SmsBalanceCallback extends SalonRepository.ApiCallback<JsonElement> {
    public SmsBalanceCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final JsonElement jsonElement, final Response response) {
        AppUtils.showProgress(false);
        this.delegate.success(jsonElement, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        this.delegate.failure(retrofitError);
        AppUtils.showProgress(false);
        // A missing response, as with a network error, or any status other than 422 goes straight
        // to the base handling.
        if (retrofitError.getResponse() == null || retrofitError.getResponse().getStatus() != 422) {
            super.failure(retrofitError);
            return;
        }
        final ErrorRetrofit errorRetrofit = (ErrorRetrofit)retrofitError.getBodyAs((Class) ErrorRetrofit.class);
        // If either is missing, control falls through to the base handling below instead of
        // showing a dialog.
        if (errorRetrofit != null && SalonApp.instance.currentActivity != null) {
            new AlertDialog.Builder(SalonApp.instance.currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(errorRetrofit.message).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener)new DismissClickListener()).setNegativeButton(R.string.new_notification_server_sms_balance_empty_button, (DialogInterface.OnClickListener)new OpenProfileClickListener()).show();
            return;
        }
        super.failure(retrofitError);
    }

    public static final class OpenProfileClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(final DialogInterface dialogInterface, final int n) {
            // The profile address passes through UrlHelper.appendSessionKey and then
            // UrlHelper.resolveUrl; the result is what the web view receives under url_extra.
            final String url = UrlHelper.resolveUrl(UrlHelper.appendSessionKey("https://app.example/masters/me?session_key="));
            final Intent intent = new Intent(SalonApp.instance.currentActivity, WebViewActivity.class);
            intent.putExtra("url_extra", url);
            // Started for a result with request code 123 on whichever activity is current when the
            // button is pressed.
            SalonApp.instance.currentActivity.startActivityForResult(intent, 123);
        }
    }

    public static final class DismissClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(final DialogInterface dialogInterface, final int n) {
            dialogInterface.dismiss();
        }
    }
}
