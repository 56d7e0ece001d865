/*
 * Downloads the SMS module installer from a fixed URL into the storage's APK path, on whatever
 * thread runs it. It posts start, progress, finish and error to the storage's listener on the main
 * thread. As bytes arrive it updates the shared SmsModuleStorage counters, and it clears the
 * storage's downloading flag in every outcome.
 */
package app.template;


import app.dispatch.TaskRunnable;
import logging.AppLog;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ModuleDownloader implements Runnable {
    public final SmsModuleStorage owner;
    public final String url;

    public ModuleDownloader(SmsModuleStorage owner) {
        this.owner = owner;
        url = "https://img.downloads.example/public/android-pkg/smsdis/salon-smsdis-production-release-v1.0.30(31).apk";
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength gives -1 when the server sends no length, so totalSize can be
            // negative.
            owner.totalSize = connection.getContentLength();

            try (InputStream input = new BufferedInputStream(url.openStream(), 8192 * 2);
                 OutputStream output = new FileOutputStream(owner.getApkPath())) {

                SmsModuleStorage.postToMainThread(owner, new TaskRunnable(this, 10));

                byte data[] = new byte[4096];

                int count;
                while ((count = input.read(data)) != -1) {
                    owner.downloadedBytes += count;
                    output.write(data, 0, count);
                    // The lambda reads downloadedBytes when it runs on the main thread, so a
                    // report can already include later chunks.
                    SmsModuleStorage.postToMainThread(owner, () -> owner.listener.onProgress(owner.downloadedBytes));
                }

                output.flush();
                output.close();
                input.close();
            }
            // isApkDownloaded compares the file on disk with this size.
            owner.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                    .putLong("PREF_SMS_MODULE_FILE_SIZE", new File(owner.getApkPath()).length()).apply();
            // postToMainThread drops these callbacks if the listener has been cleared by the time
            // they run.
            SmsModuleStorage.postToMainThread(owner, () -> owner.listener.onDownloadFinished());
        } catch (Exception e) {
            AppLog.instance.d("SmsModuleDownloader", "Downloading error:");
            AppLog.instance.logException(e);
            SmsModuleStorage.postToMainThread(owner, () -> owner.listener.onDownloadError());
        } finally {
            owner.downloading = false;
        }
    }
}
