/*
 * Binder contract of the Dux sub service with one two-way call, requestBind, which carries an
 * Intent that may be null. The Proxy, used by a plugin, writes the token, a 1 or 0 marker and then
 * the intent's fields, and blocks on transact; the Stub checks the token, rebuilds the intent only
 * when the marker is nonzero, calls its implementation and writes the no-exception marker that the
 * Proxy's readException consumes. The descriptor and the single transaction code must match on
 * both ends.
 */
package com.draratro.dtv.discovery.app.service.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the Dux sub service; a plugin hands it the intent that the Dux application
 * binds back, so that the plugin service stays alive.
 */
public interface IDuxService extends IInterface {

    /**
     * The call returns nothing; only an exception written by the service comes back.
     */
    void requestBind(Intent intent) throws RemoteException;


    public static abstract class Stub extends Binder implements IDuxService {
        /**
         * Written by the Proxy as its token and checked by enforceInterface in onTransact, so both
         * ends need this exact string.
         */
        private static final String DESCRIPTOR = "com.draratro.dtv.discovery.app.service.aidl.IDuxService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDuxService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }

            // A same-process binder is called directly; only remote binders get a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDuxService) {
                return (IDuxService) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The interface's only code; a second call would take FIRST_CALL_TRANSACTION + 1 on both
         * ends.
         */
        static final int TRANSACTION_requestBind = IBinder.FIRST_CALL_TRANSACTION + 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the binder system's descriptor query without a token check.
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_requestBind: {
                    data.enforceInterface(descriptor);
                    // A leading 0 marks a null intent, as the proxy writes it.
                    Intent intent = null;
                    if (0 != data.readInt()) {
                        // CREATOR reads the intent fields that writeToParcel wrote after the
                        // marker.
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.requestBind(intent);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Codes this interface does not know go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDuxService {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void requestBind(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the intent's fields, or 0 alone, the marker the Stub tests
                    // before rebuilding an intent.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so the plugin waits until the service has
                    // handled the intent.
                    mRemote.transact(Stub.TRANSACTION_requestBind, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
