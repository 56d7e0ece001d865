/*
 * Binds to the SMS module app's service and drives it over IPC. runWhenConnected queues work and
 * starts one bind at a time; the connection callback then configures the module and runs the
 * queue. The connected, connecting and service fields are shared state, and the callbacks reset
 * them on disconnect so the next call binds again. The schedule methods hand work to a background
 * thread when bound, or trigger a bind when the module is installed, and binding calls them again.
 * Settings and the per-master notification flag live in salon_preferences and are pushed to the
 * module when it is reachable.
 */
package app.template;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.inputcontent.ActionDispatcher;
import app.listeners3.SmsSettingsFragment;
import logging.AppLog;
import app.util2.AppUtils;


import java.io.File;
import java.util.ArrayList;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import sms.ipc.SmsModuleInterface;
import ru.dalvetix.model.SmsNotification;

public final class SmsServiceConnector {
    public static SmsServiceConnector instance;
    public Context context;
    public SmsModuleInterface service;
    /**
     * Work waiting for a bind; null entries are allowed and skipped when run.
     */
    public ArrayList<Runnable> pendingTasks = new ArrayList<>();
    public boolean connected = false;
    /**
     * True between starting a bind and its outcome, so repeated calls queue their work without
     * binding twice.
     */
    public boolean connecting = false;
    public ServiceConnection connection;

    public SmsServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * Runs the runnable at once on the caller's thread when connected. Otherwise it queues the
     * runnable and starts a bind unless one is already in progress. A queued runnable survives a
     * failed bind and runs after the next successful one.
     */
    public void runWhenConnected(Runnable runnable) {
        if (connected) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            pendingTasks.add(runnable);
            if (!connecting) {
                connecting = true;
                // A previous connection object is unbound before a new one replaces it; unbinding
                // one that is not bound throws IllegalArgumentException, which is only logged.
                if (connection != null) {
                    try {
                        context.unbindService(connection);
                    } catch (IllegalArgumentException e) {
                        AppLog.instance.d("SmsServiceConnection", "previous connection not bound");
                    }
                }

                connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className, IBinder service) {
                        // Ignores a repeated connected callback while already connected.
                        if (!connected) {
                            AppLog.instance.d("SmsServiceConnection", " service connection successful");
                            connected = true;
                            SmsModuleInterface module;
                            if (service == null) {
                                module = null;
                            } else {
                                // Standard binder pattern: the object is used directly when the
                                // service lives in this process, otherwise the binder is wrapped
                                // in a proxy.
                                IInterface local = service.queryLocalInterface("ru.dalvetix.aild.ISMSModuleInterface");
                                module = local instanceof SmsModuleInterface
                                        ? (SmsModuleInterface) local
                                        : new SmsModuleInterface.SmsModuleStub.SmsModuleProxy(service);
                            }
                            SmsServiceConnector.this.service = module;
                            try {
                                // Configuration runs in this order: register the callback, set the
                                // master with the session key, set sending, push settings, then
                                // flush. A RemoteException skips the remaining configuration
                                // steps, but not the cleanup and scheduling below.
                                SmsServiceConnector.this.service.registerCallback(new SmsCallbackImpl());
                                AppLog.instance.d("SmsServiceConnection", " setting master...");
                                if (GlobalData.getInstance().getCurrentMaster() != null) {
                                    SmsServiceConnector.this.service.assignMaster(SalonRepository.getInstance().getSessionKey(), buildMaster());
                                }
                                // Equals "not isSmsAppSupported and notifications enabled": a
                                // supported SMS app gives false, and an unsupported one with
                                // notifications on gives true.
                                boolean enabled = !(ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported() || !isNotificationsEnabledForMaster());
                                SmsServiceConnector.this.service.setSendingEnabled(enabled);

                                pushSettings();

                                // When isSmsAppSupported is true, the module's queue is flushed
                                // and its master is cleared with nulls.
                                if (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()) {
                                    SmsServiceConnector.this.service.flushQueue();
                                    SmsServiceConnector.this.service.assignMaster(null, null);
                                }
                            } catch (RemoteException e) {
                                AppLog.instance.d("SmsServiceConnection", " setting master failed:");
                                AppLog.instance.logException(e);
                            }

                            // The downloaded installer is not needed once the module is running
                            if (SmsModuleStorage.instance == null) {
                                SmsModuleStorage.instance = new SmsModuleStorage(context);
                            }
                            File apkFile = new File(SmsModuleStorage.instance.getApkPath());
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }

                            // By now connected and service are set, so each schedule call below
                            // does its work in the background instead of binding again.
                            scheduleSmsSend();

                            scheduleReminders();

                            scheduleAfterBind();

                            // Queued work runs only after configuration. The queue is cleared
                            // after the loop, and connecting is reset last.
                            for (Runnable runnable : pendingTasks) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                            // Reloads events unless an online load has already succeeded.
                            if (!EventRefresher.fetched) {
                                EventRefresher.refresh();
                            }
                            pendingTasks.clear();
                            connecting = false;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        AppLog.instance.d("SmsServiceConnection", "service disconnected");
                        // Resetting both flags lets the next runWhenConnected start a new bind;
                        // queued work is kept.
                        connected = false;
                        service = null;
                        connecting = false;
                    }

                    @Override
                    public void onBindingDied(ComponentName name) {
                        AppLog.instance.d("SmsServiceConnection", "binding died");
                        connected = false;
                        service = null;
                        connecting = false;
                    }
                };
                AppLog.instance.d("SmsServiceConnection", "Sms service connection start 2.73.6/1.0.30");

                try {
                    boolean result = context.bindService(new Intent().setComponent(new ComponentName("ru.dalvetix.smsdis", "ru.dalvetix.sms.service.SmsService")), connection, Context.BIND_AUTO_CREATE);
                    AppLog.instance.d("SmsServiceConnection", "Sms service connection start executed with result: " + Boolean.toString(result));
                    // When bindService returns false no connection callback follows, so connecting
                    // is reset here; the queued runnable stays for a later attempt.
                    if (!result) {
                        connecting = false;
                    }
                } catch (Throwable e) {
                    connecting = false;
                    AppLog.instance.d("SmsServiceConnection", "Sms service connection start failed: " + e.toString());
                    AppLog.instance.logException(e);
                }
            }
        }
    }

    /**
     * Requires a current master. Clears service lists and galleries on the object returned by
     * copy() before it is sent to the module.
     */
    public Master buildMaster() {
        Master copy = GlobalData.getInstance().getCurrentMaster().copy();
        copy.services_from_employer = null;
        copy.services = null;
        copy.galleries = null;
        return copy;
    }

    /**
     * Preference key per master; for example, master id 42 gives sms_notifications_new42.
     */
    public String getNotificationChannelId() {
        return "sms_notifications_new" + GlobalData.getInstance().getCurrentMaster().id;
    }

    /**
     * When not connected but the module is installed, a null task triggers a bind, and
     * onServiceConnected then calls this method again, which dispatches the action in the
     * background. The two schedule methods below follow the same pattern.
     */
    public void scheduleAfterBind() {
        if (isConnected()) {
            AppUtils.runInBackground(new ActionDispatcher(this, 12), null, null);
        } else {
            if (isModuleInstalled()) {
                runWhenConnected(null);
            }
        }
    }

    public void scheduleReminders() {
        if (isConnected()) {
            // The module schedules its reminders itself once it is started.
            AppUtils.runInBackground(() -> {
                try {
                    // A RemoteException from start is ignored.
                    service.start();
                } catch (RemoteException ignored) {
                }
            }, null, null);
        } else {
            if (isModuleInstalled()) {
                runWhenConnected(null);
            }
        }
    }

    public void scheduleSmsSend() {
        if (isConnected()) {
            // The SMS not sent yet are handed to the module, which sends them.
            AppUtils.runInBackground(() -> {
                try {
                    // Hands over each notification from getSmsNotices in order; a RemoteException
                    // stops the loop for the rest.
                    for (SmsNotification notification : SalonQueries.getSmsNotices()) {
                        service.sendNotification(notification);
                    }
                } catch (RemoteException ignored) {
                }
            }, null, null);
        } else {
            if (isModuleInstalled()) {
                runWhenConnected(null);
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity. The boolean extra is passed to the module's
     * main screen, and the no-op runnable starts a bind if none is active.
     */
    public void openSmsApp(Fragment fragment) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("SmsServiceConnection.EXTRA_FINISH_IF_PERMISSION_ALLOWED", true);
            intent.setComponent(new ComponentName("ru.dalvetix.smsdis", "ru.dalvetix.screens.SmsMainActivity"));
            fragment.startActivity(intent);
            SmsServiceConnector.instance.runWhenConnected(new EmptyRunnable());
        }
    }

    /**
     * connected alone can be true while service is null (a null binder), so callers that need the
     * module object check this.
     */
    public boolean isConnected() {
        return connected && service != null;
    }

    /**
     * Re-sends the master and session key, then passes the flag to setDebugMode. It does nothing
     * unless connected, and IPC failures are ignored.
     */
    public void setCallPanelEnabled(boolean enabled) {
        if (connected) {
            try {
                AppLog.instance.d("SmsServiceConnection", "setCallPanelEnabled: " + Boolean.toString(enabled));
                service.assignMaster(SalonRepository.getInstance().getSessionKey(), buildMaster());
                service.setDebugMode(enabled);
                AppLog.instance.d("SmsServiceConnection", "setCallPanelEnabled completed");
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Reads both call settings, defaulting to true for the panel and false for the notification,
     * and sends them in one Bundle; this is skipped when not connected.
     */
    public void pushSettings() {
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        boolean callPanelEnabled = preferences.getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", true);
        boolean callNotificationEnabled = preferences.getBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", false);
        if (connected) {
            try {
                SmsModuleInterface service = this.service;
                Bundle bundle = new Bundle();
                bundle.putBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", callPanelEnabled);
                bundle.putBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", callNotificationEnabled);
                service.updateSettings(bundle);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Reports the module's isEnabled result; false when not connected or on an IPC failure.
     */
    public boolean isCallPanelEnabled() {
        if (connected) {
            try {
                return service.isEnabled();
            } catch (RemoteException ignored) {
            }
        }
        return false;
    }

    /**
     * Reports the module's hasPendingSms result, with the same false fallback.
     */
    public boolean isCallNotificationEnabled() {
        if (connected) {
            try {
                return service.hasPendingSms();
            } catch (RemoteException ignored) {
            }
        }
        return false;
    }

    /**
     * Counts as installed only when the package exists with versionCode exactly 31; any other
     * version or a missing package gives false.
     */
    public boolean isModuleInstalled() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("ru.dalvetix.smsdis", 0);
            if (packageInfo.versionCode == 31) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public void openSmsMain(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("ru.dalvetix.smsdis", "ru.dalvetix.screens.SmsMainActivity"));
        activity.startActivity(intent);
    }

    /**
     * commit writes the flag synchronously before the module is updated; the module step is
     * skipped when service is null.
     */
    public void saveNotificationsEnabled(boolean enabled) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(getNotificationChannelId(), enabled).commit();
        try {
            if (service != null) {
                service.assignMaster(SalonRepository.getInstance().getSessionKey(), buildMaster());
                service.setSendingEnabled(enabled);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a master the result is false. With no stored value and at least one enabled SMS
     * channel, the flag is saved as true and the module is updated. Otherwise the stored value is
     * returned, or false when absent.
     */
    public boolean isNotificationsEnabledForMaster() {
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            return false;
        }
        if (!context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).contains(getNotificationChannelId())
                && SmsSettingsFragment.hasEnabledSmsChannels()) {
            saveNotificationsEnabled(true);
            return true;
        }
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(getNotificationChannelId(), false);
    }

    /**
     * A task that does nothing; queuing it only forces a bind.
     */
    public static final class EmptyRunnable implements Runnable {
        @Override
        public void run() {
        }
    }
}
