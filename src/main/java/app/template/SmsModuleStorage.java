package app.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;


import java.io.File;

public final class SmsModuleStorage {
    public static SmsModuleStorage instance;
    public Context context;
    public Handler handler = new Handler();
    public volatile ProgressListener listener;
    public volatile boolean downloading;
    public volatile int totalSize;
    public volatile int downloadedBytes;

    public SmsModuleStorage(Context context) {
        this.context = context;
    }

    public static void postToMainThread(SmsModuleStorage owner, Runnable runnable) {
        // runnable runs only while the storage still has a listener.
        owner.handler.post(() -> {
            if (owner.listener != null) {
                runnable.run();
            }
        });
    }

    public final String getApkPath() {
        File cacheDir = context.getExternalCacheDir();
        return (cacheDir == null ? context.getCacheDir() : cacheDir).getAbsolutePath() + "/sms.apk";
    }

    // True when the installer on disk has the size stored after the last download
    public final boolean isApkDownloaded() {
        boolean downloaded = false;
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        if (preferences.contains("PREF_SMS_MODULE_FILE_SIZE")) {
            long expectedSize = preferences.getLong("PREF_SMS_MODULE_FILE_SIZE", 0L);
            File file = new File(getApkPath());
            if (file.exists() && file.length() == expectedSize) {
                downloaded = true;
            }
        }
        return downloaded;
    }

    /**
     * The download's progress as the install screen shows it; called on the main thread.
     */
    public interface ProgressListener {
        void onDownloadStarted(long size);

        void onProgress(int downloadedBytes);

        void onDownloadFinished();

        void onDownloadError();
    }
}
