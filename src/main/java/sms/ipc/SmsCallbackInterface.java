/*
 * Receives progress callbacks over Binder from the SMS module. Incoming transaction 1 carries an
 * optional BravaZaInProgress. The stub unpacks it, wraps it in a DispatchInProgressHolder and
 * posts it on the default EventBus, so subscribers in this process get progress without touching
 * the binder.
 */
package sms.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.template.DispatchInProgressHolder;


import ru.dalvetix.model.bravaza.BravaZaInProgress;
import de.greenrobot.event.EventBus;

public interface SmsCallbackInterface extends IInterface {

    abstract class SmsCallbackStub extends Binder implements SmsCallbackInterface {
        public SmsCallbackStub() {
            // Registers this object under the descriptor that callers must write as their
            // interface token; enforceInterface in onTransact throws for any other token.
            attachInterface(this, "ru.dalvetix.aild.ISmsCallbackInterface");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // For this code the stub only writes its descriptor string into the reply; any
                // other code besides 1 goes to Binder's default handling.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }

                reply.writeString("ru.dalvetix.aild.ISmsCallbackInterface");
                return true;
            }

            data.enforceInterface("ru.dalvetix.aild.ISmsCallbackInterface");
            BravaZaInProgress dispatchInProgress = null;
            // A leading int of 0 means the sender passed null, and the holder is then posted with
            // a null payload.
            if (data.readInt() != 0) {
                dispatchInProgress = BravaZaInProgress.CREATOR.createFromParcel(data);
            }

            EventBus.getDefault().post(new DispatchInProgressHolder(dispatchInProgress));
            reply.writeNoException();
            return true;
        }
    }
}
