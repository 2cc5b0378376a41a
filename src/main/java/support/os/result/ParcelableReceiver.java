/*
 * Wraps a result callback as a Parcelable so it can travel across processes as a binder. Writing
 * lazily creates one ReceiverBinder and writes it. Reading wraps the binder with
 * ResultReceiver.Stub.asInterface, giving either the local stub or a proxy. Results that reach the
 * binder are handed to onResult for subclasses to override.
 */
package support.os.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableReceiver implements Parcelable {
    public static final Parcelable.Creator<ParcelableReceiver> CREATOR = new Parcelable.Creator<ParcelableReceiver>() {
        @Override
        public ParcelableReceiver createFromParcel(Parcel in) {
            return new ParcelableReceiver(in);
        }

        @Override
        public ParcelableReceiver[] newArray(int size) {
            return new ParcelableReceiver[size];
        }
    };
    final Handler handler = null;
    ResultReceiver receiver;

    public ParcelableReceiver() {
    }

    /**
     * Rebuilds from a parcel; receiver ends up null if a null binder was written.
     */
    ParcelableReceiver(Parcel in) {
        receiver = ResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronized so that concurrent writes create at most one ReceiverBinder, which later
        // writes reuse.
        synchronized (this) {
            if (null == receiver) {
                receiver = new ReceiverBinder();
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }

    protected void onResult(int resultCode, Bundle resultData) {

    }

    class ReceiverBinder extends ResultReceiver.Stub {

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // handler is final and null in this class, so results always go straight to onResult
            // on the thread delivering the binder call.
            if (null != handler) {
                handler.post(new DeliverResult(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }
    }

    class DeliverResult implements Runnable {
        final int resultCode;
        final Bundle resultData;

        DeliverResult(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onResult(resultCode, resultData);
        }
    }
}
