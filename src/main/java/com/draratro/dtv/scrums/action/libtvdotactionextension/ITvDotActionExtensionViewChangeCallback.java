/*
 * Binder plumbing for a one-way callback with two calls: onViewChange carries a component name and
 * a JSON string, and onSpecifiedViewChange adds an action name between them. Stub.asInterface
 * gives the sender either the local Stub, when the binder lives in this process, or a Proxy that
 * writes the interface token and the strings into a Parcel and sends a one-way transaction.
 * Stub.onTransact on the receiving side checks the token, reads the strings back in the order they
 * were written and calls the matching method.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvDotActionExtensionViewChangeCallback extends IInterface {
    public static abstract class Stub extends Binder implements ITvDotActionExtensionViewChangeCallback {
        private static final String DESCRIPTOR = "com.draratro.dtv.scrums.action.libtvdotactionextension.ITvDotActionExtensionViewChangeCallback";
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0 and plus 1; renumbering them on one side
         * only would route a call to the wrong method.
         */
        static final int TRANSACTION_onViewChange = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSpecifiedViewChange = IBinder.FIRST_CALL_TRANSACTION + 1;

        private static class Proxy implements ITvDotActionExtensionViewChangeCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onViewChange(String componentName,String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(componentName);
                    _data.writeString(json);
                    // One-way: the call returns once the data is handed off, with no reply Parcel,
                    // so failures inside the receiver are not reported back here.
                    this.mRemote.transact(Stub.TRANSACTION_onViewChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onSpecifiedViewChange(String componentName, String actionName, String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(componentName);
                    _data.writeString(actionName);
                    _data.writeString(json);
                    this.mRemote.transact(Stub.TRANSACTION_onSpecifiedViewChange, _data, null, IBinder.FLAG_ONEWAY);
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

        public static ITvDotActionExtensionViewChangeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITvDotActionExtensionViewChangeCallback)) {
                return new Proxy(obj);
            }
            return (ITvDotActionExtensionViewChangeCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onViewChange:
                    data.enforceInterface(DESCRIPTOR);
                    onViewChange(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onSpecifiedViewChange:
                    data.enforceInterface(DESCRIPTOR);
                    // Parcel reads are positional, so these three reads must follow the proxy's
                    // write order: component name, action name, then JSON.
                    onSpecifiedViewChange(data.readString(), data.readString(), data.readString());
                    return true;
                // INTERFACE_TRANSACTION is the built-in descriptor query; answering it lets a
                // caller check which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onViewChange(String componentName,String json) throws RemoteException;
    void onSpecifiedViewChange(String componentName, String actionName, String json) throws RemoteException;
}
