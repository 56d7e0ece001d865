/*
 * Defines the Binder contract for controlling a remote SMS module, and a client-side proxy that
 * turns each call into a numbered transaction. Each proxy method takes two pooled Parcels and
 * writes the interface token and then its arguments in a fixed order. It calls transact
 * synchronously, rethrows any remote exception with readException, reads a result where one is
 * returned, and recycles both parcels in finally. The receiving side must map the same numbers to
 * the same operations and read arguments in the same order. Progress is reported back through a
 * SmsCallbackInterface passed to registerCallback.
 */
package sms.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

public interface SmsModuleInterface extends IInterface {
    void updateSettings(Bundle bundle) throws RemoteException;

    List<BravaZaInProgress> getPendingDispatches() throws RemoteException;

    void applyNotificationSetting(NotificationSetting notificationSetting,
                                  Event event) throws RemoteException;

    /**
     * The proxy names the int progress; it is sent after the dispatch, so only its position
     * matters to the receiver.
     */
    void updateDispatchProgress(BravaZaInProgress dispatch, int index) throws RemoteException;

    void resetState() throws RemoteException;

    void start() throws RemoteException;

    void scheduleEvent(Event event) throws RemoteException;

    boolean isActive() throws RemoteException;

    void sendNotification(SmsNotification notification) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    void setSenderName(String senderName, String notificationReplyText) throws RemoteException;

    void assignMaster(String theme, Master master) throws RemoteException;

    void cancelAll() throws RemoteException;

    void setSendingEnabled(boolean enabled) throws RemoteException;

    void flushQueue() throws RemoteException;

    void scheduleEvents(List<Event> events) throws RemoteException;

    boolean hasPendingSms() throws RemoteException;

    void dispatchSms(BravaZa dispatch, List<Contact> contacts, long dispatchTime)
            throws RemoteException;

    /**
     * The proxy casts this argument to SmsCallbackInterface.SmsCallbackStub, so callers must pass
     * a local stub instance.
     */
    void registerCallback(SmsCallbackInterface smsCallbackInterface) throws RemoteException;

    void stop() throws RemoteException;

    boolean isRunning() throws RemoteException;

    List<SmsNotification> getNotifications() throws RemoteException;

    void setDebugMode(boolean debugMode) throws RemoteException;

    /**
     * Only the shared constant and the nested proxy are shown here; subclasses supply the service
     * side. When transact returns false, the proxies read defaultResult into a local that nothing
     * uses, so a false return changes neither what a method returns nor what it throws.
     */
    public static abstract class SmsModuleStub extends Binder implements SmsModuleInterface {
        public static final int defaultResult = 0;

        public static final class SmsModuleProxy implements SmsModuleInterface {
            /**
             * Binder of the remote service. Every transaction goes through it, and asBinder
             * returns it rather than the proxy itself.
             */
            public IBinder remote;

            public SmsModuleProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void assignMaster(String phone, Master master) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token is written ahead of all arguments, as in every method of this
                    // proxy, so the receiver can check which interface the call is meant for.
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeString(phone);
                    if (master != null) {
                        data.writeInt(1);
                        master.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 makes this a blocking two-way call, so the method returns only after
                    // the service has filled the reply.
                    boolean _result = this.remote.transact(1, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    // Rethrows an exception that the service wrote into the reply. It also
                    // consumes the reply header, so it must run before any returned value is read.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; neither parcel may be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setSenderName(String senderName, String notificationReplyText)
                    throws RemoteException {
                // Transaction 22 with two strings in order, sender name first; either may be null
                // because writeString accepts null.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeString(senderName);
                    data.writeString(notificationReplyText);

                    boolean _result = this.remote.transact(22, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean hasPendingSms() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result2 = this.remote.transact(20, data, reply, 0);
                    if (!_result2) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    // Any non-zero int reads as true and 0 as false. If readException throws, the
                    // false default is never returned, because the exception propagates past the
                    // return.
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public final boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result2 = this.remote.transact(18, data, reply, 0);
                    if (!_result2) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public final void flushQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(25, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result2 = this.remote.transact(19, data, reply, 0);
                    if (!_result2) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public final void setSendingEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeInt(enabled ? 1 : 0);

                    boolean _result = this.remote.transact(4, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(6, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void scheduleEvents(List<Event> events) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeTypedList(events);

                    boolean _result = this.remote.transact(7, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateSettings(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);

                    boolean _result = this.remote.transact(23, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resetState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(24, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(11, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendNotification(SmsNotification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _result = this.remote.transact(12, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<SmsNotification> getNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<SmsNotification> result;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(10, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    // createTypedArrayList returns null when the service wrote a null list (count
                    // -1), so callers may get null rather than an empty list.
                    result = reply.createTypedArrayList(SmsNotification.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void setDebugMode(boolean debugMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeInt(debugMode ? 1 : 0);

                    boolean _result = this.remote.transact(21, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void scheduleEvent(Event event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeInt(1);
                    event.writeToParcel(data, 0);

                    boolean _result = this.remote.transact(8, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result2 = this.remote.transact(3, data, reply, 0);
                    if (!_result2) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public final void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(5, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerCallback(SmsCallbackInterface smsCallbackInterface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    data.writeStrongBinder((SmsCallbackInterface.SmsCallbackStub) smsCallbackInterface);

                    boolean _result = this.remote.transact(16, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void dispatchSms(BravaZa dispatch, List<Contact> contacts, long dispatchTime)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    if (dispatch != null) {
                        data.writeInt(1);
                        dispatch.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeTypedList(contacts);
                    data.writeLong(dispatchTime);

                    boolean _result = this.remote.transact(13, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateDispatchProgress(BravaZaInProgress dispatch, int progress)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    if (dispatch != null) {
                        data.writeInt(1);
                        dispatch.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(progress);

                    boolean _result = this.remote.transact(15, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<BravaZaInProgress> getPendingDispatches() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<BravaZaInProgress> result;

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    boolean _result = this.remote.transact(14, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(BravaZaInProgress.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void applyNotificationSetting(NotificationSetting setting, Event event)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("ru.dalvetix.aild.ISMSModuleInterface");
                    if (setting != null) {
                        data.writeInt(1);
                        setting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(1);
                    event.writeToParcel(data, 0);

                    boolean _result = this.remote.transact(9, data, reply, 0);
                    if (!_result) {
                        int ignored = SmsModuleStub.defaultResult;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
