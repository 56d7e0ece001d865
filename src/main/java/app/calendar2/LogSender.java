/*
 * Zips the app's log directory and offers it to a mail app as an attachment. sendLogs shows a
 * progress dialog and builds log.zip in the external cache on an IO thread. Then, on the main
 * thread, it wraps the file in a FileProvider URI and starts an ACTION_SEND intent. A zip failure
 * or a missing mail app ends in a toast, and onNext, onError and onCompleted each dismiss the
 * dialog.
 */
package app.calendar2;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

import logging.AppLog;
import helpers.ViewInflater;
import app.util2.AppUtils;
import app.util2.FileUtils;
import ru.dalvetix.R;
import rx.Subscriber;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public final class LogSender {
    public FragmentActivity activity;
    public LogSender(Fragment fragment) {
        this.activity = fragment.getActivity();
    }
    public final void sendLogs() {
        final ProgressDialog progressDialog = new ProgressDialog(this.activity, 5);
        progressDialog.setTitle(R.string.log_send_title);
        progressDialog.setMessage(this.activity.getString(R.string.log_send_title));
        // The dialog cannot be cancelled, so it stays until the zip step reaches onNext, onError
        // or onCompleted.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object obj) {
                Observer rxUtils2Apisubscriber = (Subscriber) obj;
                File fileLogDir = new File(AppLog.getLogDirectory(LogSender.this.activity));
                File fileZip = new File(LogSender.this.activity.getExternalCacheDir(), "log.zip");
                fileZip.setReadable(true, false);
                try {
                    // An IOException reports the error and returns before onNext, so no intent is
                    // built.
                    FileUtils.zip(fileLogDir.getPath(), fileZip.toString());
                } catch (IOException exception) {
                    exception.printStackTrace();
                    rxUtils2Apisubscriber.onError(exception);
                    rxUtils2Apisubscriber.onCompleted();
                    return;
                }
                rxUtils2Apisubscriber.onNext(fileZip);
                rxUtils2Apisubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public final void onNext(Object obj) {
                File file = (File) obj;
                progressDialog.dismiss();
                String deviceInfo = AppUtils.getDeviceInfo(LogSender.this.activity);
                // Empty device info adds nothing to the message text; otherwise the info goes
                // through ViewInflater.join with a space before it is appended.
                if (TextUtils.isEmpty(deviceInfo)) {
                    deviceInfo = "";
                } else {
                    deviceInfo = ViewInflater.join(" ", deviceInfo);
                }
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(LogSender.this.activity, LogSender.this.activity.getApplicationContext().getPackageName() + ".managers.file.AppFileProvider", file);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("plain/text");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                intent.putExtra("android.intent.extra.SUBJECT", LogSender.this.activity.getString(R.string.log_send_title));
                intent.putExtra("android.intent.extra.TEXT", LogSender.this.activity.getString(R.string.log_send_mail_message) + deviceInfo);
                intent.putExtra("android.intent.extra.STREAM", uri);
                // The flags grant read and write access to the content URI, so the receiving app can
                // open the attachment.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no app handles ACTION_SEND, startActivity throws ActivityNotFoundException,
                // which becomes a toast.
                try {
                    LogSender.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Context context = LogSender.this.activity;
                    AppUtils.showToast(context, context.getString(R.string.no_activity_for_intent));
                }
            }

            @Override
            public final void onError(Throwable th) {
                progressDialog.dismiss();
                Context context = LogSender.this.activity;
                // The toast reuses the send title and appends the error's localized message.
                AppUtils.showToast(context, context.getString(R.string.log_send_title) + ": " + th.getLocalizedMessage());
            }

            @Override
            public final void onCompleted() {
                progressDialog.dismiss();
            }
        });
    }
}
