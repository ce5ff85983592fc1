/*
 * Binder plumbing for a one-way callback that carries a component name and a list of state strings
 * across processes. A sender wraps a remote IBinder with Stub.asInterface and calls onStateChange
 * on the returned Proxy. The Proxy writes the interface token, the name and the list into a Parcel
 * and fires a one-way transaction. On the receiving side, Binder hands that Parcel to
 * Stub.onTransact, which checks the token, reads the two values back in the same order and calls
 * the receiver's onStateChange implementation.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITvDotActionExtensionStateChangeCallback extends IInterface {
    public static abstract class Stub extends Binder implements ITvDotActionExtensionStateChangeCallback {
        private static final String DESCRIPTOR = "com.draratro.dtv.scrums.action.libtvdotactionextension.ITvDotActionExtensionStateChangeCallback";
        /**
         * The code must be the same on both ends, since the proxy sends it and onTransact switches
         * on it.
         */
        static final int TRANSACTION_onStateChange = IBinder.FIRST_CALL_TRANSACTION + 0;

        private static class Proxy implements ITvDotActionExtensionStateChangeCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onStateChange(String componentName,List<String> stateList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(componentName);
                    _data.writeStringList(stateList);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so there
                    // is no reply Parcel and exceptions thrown by the receiver's method never come
                    // back to the caller.
                    this.mRemote.transact(Stub.TRANSACTION_onStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITvDotActionExtensionStateChangeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself
            // and calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITvDotActionExtensionStateChangeCallback)) {
                return new Proxy(obj);
            }
            return (ITvDotActionExtensionStateChangeCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onStateChange:
                    data.enforceInterface(DESCRIPTOR);
                    onStateChange(data.readString(),data.createStringArrayList());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onStateChange(String componentName,List<String> stateList) throws RemoteException;
}
