/*
 * Saves a downloaded schedule image to the app cache and hands its file Uri to the wrapped
 * callback. The raw response body is copied in 4096-byte chunks into schedule.jpg, which is
 * overwritten on each call and made readable by all users.
 */
package app.api.callbacks;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ScheduleImageCallback extends SalonRepository.ApiCallback<Response> {

    private final SalonRepository owner;
    private final Callback callback;

    public ScheduleImageCallback(final SalonRepository owner, final Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void success(final Response response, final Response retrofitResponse) {
        AppUtils.setLoading(false);
        try {
            final File file = new File(owner.getContext().getCacheDir() + "/schedule.jpg");
            file.setReadable(true, false);
            final OutputStream outputStream = new FileOutputStream(file);
            final InputStream inputStream = response.getBody().in();
            // The finally block closes the output before the input, whether or not the copy
            // finished.
            try {
                final byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
                inputStream.close();
            }
            callback.success(Uri.fromFile(file), retrofitResponse);
        } catch (IOException e) {
            // Only IOException lands here, and the wrapped callback then gets a null error, so it
            // must accept null.
            callback.failure(null);
        }
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
