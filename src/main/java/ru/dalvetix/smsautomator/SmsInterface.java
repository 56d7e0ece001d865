/*
 * Client side of a Binder interface for an SMS automation service. Stub.Proxy wraps the remote
 * IBinder and turns each call into a transaction. Each proxy method obtains a data and a reply
 * Parcel, writes the interface token and then the arguments in order, and calls transact with its
 * own code. After that, readException rethrows any exception the service reported, the result is
 * read, and both parcels are recycled in finally.
 */
package ru.dalvetix.smsautomator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmsInterface extends IInterface {

    public static abstract class Stub extends Binder implements SmsInterface {
        public static final int DEFAULT_TRANSACTION = 0;

        /**
         * Calls go out synchronously: flag 0 is not FLAG_ONEWAY, so transact blocks until the
         * service replies.
         */
        public static final class Proxy implements SmsInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isEnabled() throws RemoteException {
                // Both parcels come from the shared pool and must be recycled, which the finally
                // block does even when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor the service checks; with any other
                    // string the service rejects the call.
                    data.writeInterfaceToken("ru.dalvetix.smsautomator.ISmsInterface");
                    // Code 9 selects this method; the codes used are 1 registerNumber, 3 sendSms,
                    // 8 scheduleMessage, 9 isEnabled and 10 removeNumber, and they must match the
                    // service side.
                    if (!this.remote.transact(9, data, reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    // Rethrows an exception the service wrote into the reply before any result is
                    // read; the reply must be read in this order.
                    reply.readException();
                    // The service answers with an int, and any nonzero value counts as enabled.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerNumber(String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.dalvetix.smsautomator.ISmsInterface");
                    data.writeString(number);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void removeNumber(String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.dalvetix.smsautomator.ISmsInterface");
                    data.writeString(number);
                    if (!this.remote.transact(10, data, reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendSms(String phone, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.dalvetix.smsautomator.ISmsInterface");
                    // phone is written before text, and the service must read the two strings in
                    // that order.
                    data.writeString(phone);
                    data.writeString(text);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void scheduleMessage(String payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.dalvetix.smsautomator.ISmsInterface");
                    data.writeString(payload);
                    if (!this.remote.transact(8, data, reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean isEnabled() throws RemoteException;

    void registerNumber(String number) throws RemoteException;

    void removeNumber(String number) throws RemoteException;

    void scheduleMessage(String payload) throws RemoteException;

    void sendSms(String phone, String text) throws RemoteException;
}
