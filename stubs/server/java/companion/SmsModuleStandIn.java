/*
 * Stand-in for the companion SMS module "ru.dalvetix.smsdis", an outside program the app binds as
 * ComponentName ru.dalvetix.smsdis / ru.dalvetix.sms.service.SmsService (AIDL
 * ru.dalvetix.aild.ISMSModuleInterface) and reports back through the callback binder it registers
 * (ru.dalvetix.aild.ISmsCallbackInterface, transaction 1 = a dispatch's progress). Test code only:
 * install() registers it with Robolectric (package at version 31, bindService answered with this
 * binder). It does the module's work in memory: it keeps the master and settings it is given, the
 * events and notifications handed to it, and sends a mass dispatch to every recipient with a phone,
 * reporting the progress to the app. Its caller panel (the client card it shows over a call) is on as
 * the settings the app pushes say; the app switches it (transaction 21, its setCallPanelEnabled) and
 * reads it (transaction 18, its isCallPanelEnabled). The call notification is a setting of its own
 * (pushed with the others), read by transaction 20 (the app's isCallNotificationEnabled).
 */
package companion;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import sms.ipc.SmsCallbackInterface;
import sms.ipc.SmsModuleInterface;

public final class SmsModuleStandIn extends SmsModuleInterface.SmsModuleStub {
    public static final String PACKAGE = "ru.dalvetix.smsdis";
    public static final ComponentName SERVICE = new ComponentName(PACKAGE, "ru.dalvetix.sms.service.SmsService");

    /** One SMS the module sent. */
    public static final class SentSms {
        public final String phone;
        public final String text;

        SentSms(String phone, String text) {
            this.phone = phone;
            this.text = text;
        }
    }

    public final List<SentSms> sent = new ArrayList<>();
    public final Map<Integer, BravaZaInProgress> dispatches = new LinkedHashMap<>();
    public final Map<Integer, Event> events = new LinkedHashMap<>();
    public final List<SmsNotification> notifications = new ArrayList<>();
    public final List<NotificationSetting> appliedSettings = new ArrayList<>();
    public Bundle settings = new Bundle();
    public Master master;
    public String sessionKey;
    public String senderName;
    public boolean sendingEnabled;
    public boolean running;
    public boolean callPanel;
    private IBinder callback;

    public SmsModuleStandIn() {
        attachInterface(this, "ru.dalvetix.aild.ISMSModuleInterface");
    }

    /** Installs the module for the running Robolectric application (the version the app expects: 31). */
    public static SmsModuleStandIn install(Application application) {
        SmsModuleStandIn module = new SmsModuleStandIn();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.versionCode = 31;
        Shadows.shadowOf(application.getPackageManager()).installPackage(info);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(SERVICE, module);
        return module;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void updateSettings(Bundle bundle) {
        settings = new Bundle(bundle);
        callPanel = bundle.getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", callPanel);
    }

    @Override
    public List<BravaZaInProgress> getPendingDispatches() {
        List<BravaZaInProgress> pending = new ArrayList<>();
        for (BravaZaInProgress progress : dispatches.values()) {
            if (progress.state != BravaZaInProgress.STATE_COMPLETED && progress.state != BravaZaInProgress.STATE_CANCELLED) {
                pending.add(progress);
            }
        }
        return pending;
    }

    @Override
    public void applyNotificationSetting(NotificationSetting notificationSetting, Event event) {
        appliedSettings.add(notificationSetting);
        events.put(event.id, event);
    }

    /** The app's retry (state 0) and cancel (state 3) of a dispatch. */
    @Override
    public void updateDispatchProgress(BravaZaInProgress dispatch, int state) throws RemoteException {
        BravaZaInProgress kept = dispatches.get(dispatch.bravaZaId);
        if (kept == null) {
            return;
        }
        kept.state = state;
        report(kept);
    }

    @Override
    public void resetState() {
        dispatches.clear();
        events.clear();
        notifications.clear();
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void scheduleEvent(Event event) {
        events.put(event.id, event);
    }

    @Override
    public boolean isActive() {
        return running && sendingEnabled;
    }

    @Override
    public void sendNotification(SmsNotification notification) {
        notifications.add(notification);
    }

    /** Transaction 18: whether the caller panel is on. */
    @Override
    public boolean isEnabled() {
        return callPanel;
    }

    @Override
    public void setSenderName(String senderName, String notificationReplyText) {
        this.senderName = senderName;
    }

    @Override
    public void assignMaster(String sessionKey, Master master) {
        this.sessionKey = sessionKey;
        this.master = master;
    }

    @Override
    public void cancelAll() {
        for (BravaZaInProgress progress : dispatches.values()) {
            if (progress.state == BravaZaInProgress.STATE_WAITING || progress.state == BravaZaInProgress.STATE_IN_PROGRESS) {
                progress.state = BravaZaInProgress.STATE_CANCELLED;
            }
        }
    }

    @Override
    public void setSendingEnabled(boolean enabled) {
        sendingEnabled = enabled;
    }

    @Override
    public void flushQueue() {
        notifications.clear();
    }

    @Override
    public void scheduleEvents(List<Event> list) {
        for (Event event : list) {
            events.put(event.id, event);
        }
    }

    /** Transaction 20: whether the call notification is on, as the pushed settings say. */
    @Override
    public boolean hasPendingSms() {
        return settings.getBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", false);
    }

    /**
     * Takes a mass dispatch. One due now is sent at once to every recipient with a phone; a later one
     * waits. Each step is reported to the app.
     */
    @Override
    public void dispatchSms(BravaZa dispatch, List<Contact> contacts, long dispatchTime) throws RemoteException {
        BravaZaInProgress progress = new BravaZaInProgress();
        progress.bravaZaId = dispatch.id;
        progress.startTime = new java.util.Date(dispatchTime);
        for (Contact contact : contacts) {
            progress.contactIdsToSend.add(contact.id);
        }
        dispatches.put(dispatch.id, progress);
        report(progress);
        if (dispatchTime > System.currentTimeMillis()) {
            return;
        }
        progress.state = BravaZaInProgress.STATE_IN_PROGRESS;
        for (Contact contact : contacts) {
            if (!TextUtils.isEmpty(contact.phone)) {
                sent.add(new SentSms(contact.phone, dispatch.body));
            }
            progress.contactIdsSent.add(contact.id);
        }
        progress.state = BravaZaInProgress.STATE_COMPLETED;
        report(progress);
    }

    @Override
    public void registerCallback(SmsCallbackInterface callbackInterface) {
        callback = callbackInterface.asBinder();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public List<SmsNotification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /** Transaction 21: the app switches the caller panel on or off. */
    @Override
    public void setDebugMode(boolean on) {
        callPanel = on;
    }

    /** Sends the dispatch's progress to the app's callback (transaction 1), as the module does. */
    private void report(BravaZaInProgress progress) throws RemoteException {
        if (callback == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("ru.dalvetix.aild.ISmsCallbackInterface");
            data.writeInt(1);
            progress.writeToParcel(data, 0);
            data.setDataPosition(0);
            callback.transact(1, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
