/*
 * Defines a binder interface for result callbacks, with a Stub that receives incoming transactions
 * and a Proxy that wraps a remote binder. The descriptor string used in attachInterface,
 * queryLocalInterface, INTERFACE_TRANSACTION and enforceInterface must match on both sides. Calls
 * arriving as FIRST_CALL_TRANSACTION are unpacked into a result code and an optional bundle, then
 * passed to onReceiveResult.
 */
package support.os.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers a result code and an optional bundle.
 */
public interface ResultReceiver extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements ResultReceiver {
        public Stub() {
            // Registers this stub as the local interface, so asInterface in the same process
            // returns it directly instead of a proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static ResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Tries a local lookup first: a binder from this process yields the stub itself, and
            // any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin != null && iin instanceof ResultReceiver) {
                return (ResultReceiver) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case Binder.INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    // Wire format is an int result code followed by an int presence flag; a
                    // nonzero flag means a Bundle follows, and zero gives a null bundle.
                    Bundle resultData;
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    onReceiveResult(resultCode, resultData);
                    return true;
                default: {
                    // Unknown transaction codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ResultReceiver {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
                // Calls through this proxy are not supported.
                throw new UnsupportedOperationException();
            }
        }
    }
}
