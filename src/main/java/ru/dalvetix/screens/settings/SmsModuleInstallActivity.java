/*
 * Downloads and installs a separate SMS module package. It shares one process-wide
 * SmsModuleStorage that holds the downloading flag, total size and byte count. A screen that is
 * recreated during a download therefore shows that download again. The start button resets those
 * counters and runs a ModuleDownloader on a new thread. The storage reports back through the
 * DownloadListener, which is registered in onCreate and cleared in onDestroy. The install button
 * hands the downloaded file to the system installer and closes the screen.
 */
package ru.dalvetix.screens.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util2.AppUtils;
import app.util2.HelpLinkHelper;

import logging.AppLog;

import app.template.ModuleDownloader;
import app.template.SmsModuleStorage;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public class SmsModuleInstallActivity extends BaseScreenActivity {
    /**
     * Only the presence of this extra matters: it makes the screen start a download as soon as it
     * is first created.
     */
    private static final String EXTRA_DOWNLOAD_START = "SmsModuleInstallActivity.EXTRA_DOWNLOAD_START";
    public static final int NO_FLAGS = 0;

    public ProgressBar progressBar;
    public TextView downloadStatusView;
    public TextView startButton;
    public TextView installButton;
    public TextView helpView;

    /**
     * The shared storage; its fields are read and written directly by this screen and its
     * listener.
     */
    public SmsModuleStorage smsDownloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.profile_sms_module_title));
        setContentView(R.layout.activity_sms_download);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        downloadStatusView = (TextView) findView(R.id.download_in_progress);
        startButton = (TextView) findView(R.id.start_sms);
        installButton = (TextView) findView(R.id.install_sms);
        helpView = (TextView) findView(R.id.sms_help);
        new HelpLinkHelper(this).attachTo(helpView);

        // Created with this activity as context on first use, then reused by every later screen.
        if (SmsModuleStorage.instance == null) {
            SmsModuleStorage.instance = new SmsModuleStorage(this);
        }
        smsDownloader = SmsModuleStorage.instance;

        final SmsModuleStorage.ProgressListener listener = new DownloadListener();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.start_sms:
                        AppLog.logger.d(SmsModuleInstallActivity.class.getSimpleName(), "Sms app downloading start pressed");
                        // Clears the auto-download setting before a download started by hand.
                        AppUtils.setAutoDownloadEnabled(false);
                        SmsModuleStorage downloader = smsDownloader;
                        // The flag is set on the UI thread before the thread starts, so a second
                        // tap sees it and no second downloader is launched.
                        if (!downloader.downloading) {
                            downloader.downloading = true;
                            // Counters from an earlier run are zeroed so onDownloadStarted does
                            // not begin from stale progress.
                            downloader.totalSize = 0;
                            downloader.downloadedBytes = 0;
                            new Thread(new ModuleDownloader(downloader)).start();
                        } else {
                            AppLog.logger.d("SmsModuleDownloader", "Sms app downloading already in progress");
                        }
                        break;
                    case R.id.install_sms:
                        Intent intent;
                        // Newer versions get a content URI from FileProvider with a read grant,
                        // because plain file URIs cannot be shared with other apps there; the
                        // authority is the package name plus a fixed suffix and must match the
                        // declared provider.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            Uri apkUri = FileProvider.getUriForFile(SmsModuleInstallActivity.this, getApplicationContext().getPackageName()
                                    + ".managers.file.AppFileProvider", new File(smsDownloader.getApkPath()));
                            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intent.setData(apkUri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Older versions pass a plain file URI with the APK mime type to
                            // ACTION_VIEW.
                            Uri uri = Uri.fromFile(new File(smsDownloader.getApkPath()));
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // The screen closes right after the installer is launched.
                        finish();
                        break;
                }
            }
        };

        startButton.setOnClickListener(onClickListener);
        installButton.setOnClickListener(onClickListener);

        updateViews();

        // From here on the storage's callbacks update this screen; onDestroy clears it so a closed
        // screen is no longer updated.
        smsDownloader.listener = listener;

        // When joining a download that is already running, the start callback is replayed with the
        // stored total size so the progress bar shows and the buttons hide.
        if (smsDownloader.downloading) {
            listener.onDownloadStarted(smsDownloader.totalSize);
        }

        if (!smsDownloader.downloading) {
            updateViews();
        }

        // The null check keeps a recreated screen, for example after rotation, from starting
        // again; the simulated tap goes through the same already-running guard.
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_DOWNLOAD_START)) {
            onClickListener.onClick(startButton);
        }
    }

    @Override
    public void onDestroy() {
        smsDownloader.listener = null;
        super.onDestroy();
    }

    /**
     * Shows the download of the SMS module: progress while it runs, then the install button, or
     * the error text when it fails.
     */
    public final class DownloadListener implements SmsModuleStorage.ProgressListener {
        /**
         * Called both by the storage and by onCreate when a running download is rejoined.
         */
        @Override
        public void onDownloadStarted(long size) {
            AppLog.logger.d(SmsModuleInstallActivity.class.getSimpleName(), "Sms app downloading started");
            progressBar.setVisibility(View.VISIBLE);
            downloadStatusView.setVisibility(View.VISIBLE);
            downloadStatusView.setText(R.string.sms_sender_download_in_progress);
            progressBar.setProgress(smsDownloader.downloadedBytes);
            // The size is cast to int, so a size above Integer.MAX_VALUE wraps around.
            progressBar.setMax((int) size);
            startButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
        }

        @Override
        public void onProgress(int downloadedBytes) {
            // Progress and max are both counted in bytes.
            progressBar.setProgress(downloadedBytes);
        }

        @Override
        public void onDownloadFinished() {
            AppLog.logger.d(SmsModuleInstallActivity.class.getSimpleName(), "Sms app downloading finished");
            finishDownload();
            updateViews();
            AppUtils.setDownloadInProgress(false);
        }

        @Override
        public void onDownloadError() {
            // The screen hides the progress bar and shows the error status.
            AppLog.logger.d(SmsModuleInstallActivity.class.getSimpleName(), "Sms app downloading error");
            // Only the start button comes back so the user can retry; the install button stays
            // hidden, as onDownloadStarted left it.
            finishDownload();
            progressBar.setVisibility(View.GONE);
            downloadStatusView.setVisibility(View.VISIBLE);
            downloadStatusView.setText(R.string.sms_sender_download_error);
            AppUtils.setDownloadInProgress(false);
        }
    }

    /**
     * The download has ended: the storage is free for a new run and the start button shows again.
     */
    public final void finishDownload() {
        // Clearing the flag lets the next tap on start launch a new download thread.
        smsDownloader.downloading = false;
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * Derives every view from the storage state. For example, not downloading with the APK present
     * gives a hidden bar, the OK text, a visible install button and the start-again label;
     * downloading without the APK gives a visible bar and status and no install button.
     */
    public void updateViews() {
        progressBar.setVisibility(smsDownloader.downloading ? View.VISIBLE : View.INVISIBLE);
        if (smsDownloader.isApkDownloaded()) {
            downloadStatusView.setVisibility(View.VISIBLE);
            downloadStatusView.setText(R.string.sms_sender_download_ok);
        } else {
            downloadStatusView.setVisibility(smsDownloader.downloading ? View.VISIBLE : View.INVISIBLE);
        }
        installButton.setVisibility(smsDownloader.isApkDownloaded() ? View.VISIBLE : View.GONE);
        startButton.setText(smsDownloader.isApkDownloaded() ? R.string.sms_sender_start_again : R.string.sms_sender_start_download);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
