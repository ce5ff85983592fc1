/*
 * Binder contract of the recognition service in two halves: Proxy, used in the client process,
 * writes the interface token and arguments into a parcel and makes a blocking transact, and Stub,
 * which the service extends, reads them back in the same order, calls its own implementation and
 * writes the reply. Every call but registerCallback and releaseImage returns an int result code
 * that the Stub writes after the no-exception marker and the Proxy reads after readException.
 * Images cross as a URI string, not as bytes. The positional transaction codes and the descriptor
 * string must be identical on both ends.
 */
package com.draratro.dtv.camerarecognitionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the recognition service; every call is two-way, so the caller waits for the
 * service and gets its result code back.
 */
public interface IRecognitionService extends IInterface {

    /**
     * The callback crosses as a binder; a null callback is sent as a null binder and arrives as
     * null.
     */
    void registerCallback(IRecognitionServiceCallback callback) throws RemoteException;
    int openRecognition(boolean enableCapture) throws RemoteException;
    int initRecognition(int resolutionWidth, int resolutionHeight, int captureType) throws RemoteException;
    int setResolution(int width, int height) throws RemoteException;
    int setCaptureType(int captureType) throws RemoteException;
    int startRecognition() throws RemoteException;
    int stopRecognition() throws RemoteException;
    int closeRecognition() throws RemoteException;
    /**
     * Only the URI string is parcelled, so the image data itself is reached by the service through
     * that URI.
     */
    int putImage(String uri) throws RemoteException;
    /**
     * Takes a long id and returns nothing; the Stub reads it with readLong to match the proxy's
     * writeLong.
     */
    void releaseImage(long imageId) throws RemoteException;


    /**
     * A service extends this and implements the methods; onTransact unpacks incoming calls and
     * routes them to those methods.
     */
    public static abstract class Stub extends Binder implements IRecognitionService {
        /**
         * Written as the token by every Proxy call and checked by enforceInterface on the Stub, so
         * both must be the same string.
         */
        private static final String DESCRIPTOR = "com.draratro.dtv.camerarecognitionservice.IRecognitionService";

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object, which
            // is what lets asInterface skip the Proxy in process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a remote binder is wrapped without any check that it
         * implements this interface.
         */
        public static IRecognitionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A same-process binder is called directly; only remote binders get a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRecognitionService) {
                return (IRecognitionService) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub is its own binder.
            return this;
        }

        /**
         * Transaction codes are positional; both ends must agree on this numbering.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_openRecognition = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_initRecognition = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setResolution = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setCaptureType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startRecognition = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopRecognition = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_closeRecognition = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_putImage = IBinder.FIRST_CALL_TRANSACTION + 8;
        /**
         * The ten codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 9; renumbering
         * or inserting in the middle breaks callers built against the old numbers.
         */
        static final int TRANSACTION_releaseImage = IBinder.FIRST_CALL_TRANSACTION + 9;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query from the binder system; it is the one case that reads
                // no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    // enforceInterface throws a SecurityException when the token the caller wrote
                    // is not this descriptor, so a mismatched client never reaches the
                    // implementation.
                    data.enforceInterface(descriptor);
                    IRecognitionServiceCallback callback
                        = IRecognitionServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    // The no-exception marker must be written before any result, because Proxy
                    // calls readException first and only then reads the int.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_openRecognition: {
                    data.enforceInterface(descriptor);
                    // The proxy sends the boolean as 1 or 0; any nonzero value reads as true.
                    boolean enableCapture = (0 != data.readInt());
                    int result = this.openRecognition(enableCapture);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                // Fields are read in the order the proxy wrote them (width, height, type).
                case TRANSACTION_initRecognition: {
                    data.enforceInterface(descriptor);
                    int resolutionWidth = data.readInt();
                    int resolutionHeight = data.readInt();
                    int captureType = data.readInt();
                    int result = this.initRecognition(resolutionWidth, resolutionHeight, captureType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                // Width and height are read in that order, matching setResolution's
                // transactForResult(code, width, height).
                case TRANSACTION_setResolution: {
                    data.enforceInterface(descriptor);
                    int width = data.readInt();
                    int height = data.readInt();
                    int result = this.setResolution(width, height);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_setCaptureType: {
                    data.enforceInterface(descriptor);
                    int captureType = data.readInt();
                    int result = this.setCaptureType(captureType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_startRecognition: {
                    data.enforceInterface(descriptor);
                    int result = this.startRecognition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_stopRecognition: {
                    data.enforceInterface(descriptor);
                    int result = this.stopRecognition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_closeRecognition: {
                    data.enforceInterface(descriptor);
                    int result = this.closeRecognition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_putImage: {
                    data.enforceInterface(descriptor);
                    // readString matches the proxy's writeString, so a null URI also arrives as
                    // null.
                    String uri = data.readString();
                    int result = this.putImage(uri);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_releaseImage: {
                    data.enforceInterface(descriptor);
                    long imageId = data.readLong();
                    this.releaseImage(imageId);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Client-side half: each method turns its arguments into a parcel and blocks on
         * mRemote.transact until the service replies.
         */
        private static class Proxy implements IRecognitionService {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on hands over the service's
                // binder, not a local object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IRecognitionServiceCallback callback) throws RemoteException {
                // Both parcels come from the parcel pool and are returned in the finally block
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call two-way, so the thread waits for the service to
                    // finish.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // readException rethrows here any exception the service side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int openRecognition(boolean enableCapture) throws RemoteException {
                // The boolean is sent as 1 or 0 to match the Stub's readInt check.
                return transactForResult(Stub.TRANSACTION_openRecognition, enableCapture ? 1 : 0);
            }

            @Override
            public int initRecognition(int resolutionWidth, int resolutionHeight, int captureType) throws RemoteException {
                // Three ints in order, e.g. initRecognition(640, 480, type) writes token, 640,
                // 480, type, which the Stub reads back as width, height and type.
                return transactForResult(Stub.TRANSACTION_initRecognition, resolutionWidth, resolutionHeight, captureType);
            }

            @Override
            public int setResolution(int width, int height) throws RemoteException {
                return transactForResult(Stub.TRANSACTION_setResolution, width, height);
            }

            @Override
            public int setCaptureType(int captureType) throws RemoteException {
                return transactForResult(Stub.TRANSACTION_setCaptureType, captureType);
            }

            @Override
            public int startRecognition() throws RemoteException {
                // No arguments: values is empty, so only the token is written before the
                // transaction.
                return transactForResult(Stub.TRANSACTION_startRecognition);
            }

            @Override
            public int stopRecognition() throws RemoteException {
                return transactForResult(Stub.TRANSACTION_stopRecognition);
            }

            @Override
            public int closeRecognition() throws RemoteException {
                return transactForResult(Stub.TRANSACTION_closeRecognition);
            }

            @Override
            public int putImage(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(Stub.TRANSACTION_putImage, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, matching the Stub's write
                    // order.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseImage(long imageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(imageId);
                    mRemote.transact(Stub.TRANSACTION_releaseImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /** Sends a call with its int arguments in order and reads its result code. */
            private int transactForResult(int code, int... values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Values are written in call order, and the Stub must read them in that same
                    // order.
                    for (int value : values) {
                        data.writeInt(value);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels even on a RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
