/*
 * Defines a Binder callback contract that delivers recognition results, error codes and analysis
 * strings across processes. The caller holds a Proxy, which writes the interface token and
 * arguments into a Parcel and sends them with a one-way transact. The receiving Stub's onTransact
 * checks the token, reads the arguments back in the same order, and calls the matching method on
 * the implementing subclass. Both sides must agree on DESCRIPTOR, the transaction codes and the
 * order of the arguments.
 */
package com.draratro.dtv.camerarecognitionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRecognitionServiceCallback extends IInterface {

    void onRecognize(long captureId,int captureType, String captureResult) throws RemoteException;
    void onError(int errorCode) throws RemoteException;

    void onRecognizeAnalisis(int flag, String analysisStr) throws RemoteException;


    /**
     * Subclasses implement the three callbacks. The constructor registers this object under
     * DESCRIPTOR so that queryLocalInterface can find it when caller and callee share a process.
     */
    public static abstract class Stub extends Binder implements IRecognitionServiceCallback {
        private static final String DESCRIPTOR = "com.draratro.dtv.camerarecognitionservice.IRecognitionServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local Stub itself when it is in the same
         * process, so calls become plain Java calls with no parceling. Otherwise it wraps the
         * binder in a Proxy.
         */
        public static IRecognitionServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRecognitionServiceCallback) {
                return (IRecognitionServiceCallback) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so onError is FIRST_CALL_TRANSACTION + 1.
         * Renumbering them on only one side would send each call to the wrong method.
         */
        static final int TRANSACTION_onRecognize = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecognizeAnalisis = IBinder.FIRST_CALL_TRANSACTION + 2;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query with the interface name and consumes no arguments.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_onRecognize: {
                    // enforceInterface throws SecurityException if the token written by the Proxy
                    // does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    // The reads must mirror Proxy.onRecognize's writes (long, int, then String);
                    // any other order would misread the parcel.
                    long captureId = data.readLong();
                    int captureType = data.readInt();
                    String captureResult = data.readString();
                    // No reply is written because the Proxy sends one-way with a null reply
                    // parcel. Returning true marks the code as handled.
                    this.onRecognize(captureId,captureType, captureResult);
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(descriptor);
                    int errorCode = data.readInt();
                    this.onError(errorCode);
                    return true;
                }
                case TRANSACTION_onRecognizeAnalisis: {
                    data.enforceInterface(descriptor);
                    int flag = data.readInt();
                    String analysisStr = data.readString();
                    this.onRecognizeAnalisis(flag, analysisStr);
                    return true;
                }

                // Unknown codes fall back to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements IRecognitionServiceCallback {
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
            public void onRecognize(long captureId, int captureType, String captureResult) throws RemoteException {
                // The pooled Parcel is recycled in the finally block, even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(captureId);
                    data.writeInt(captureType);
                    data.writeString(captureResult);
                    // FLAG_ONEWAY means transact returns without waiting, so there is no reply
                    // parcel and exceptions thrown by the receiver never reach here.
                    mRemote.transact(Stub.TRANSACTION_onRecognize, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    // Sent one-way like onRecognize, so the caller does not block on the receiver.
                    mRemote.transact(Stub.TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRecognizeAnalisis(int flag, String analysisStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag);
                    data.writeString(analysisStr);
                    // The flag is written before the string, matching the read order in
                    // onTransact.
                    mRemote.transact(Stub.TRANSACTION_onRecognizeAnalisis, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }
        }
    }

}
