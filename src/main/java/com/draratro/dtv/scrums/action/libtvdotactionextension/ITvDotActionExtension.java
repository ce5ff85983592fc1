/*
 * Binder contract between a host and an extension provider: the host sends action events with its
 * view of the current state, registers and removes view-change and state-change callbacks, signals
 * that the connection is established, and reads the state list, library version and dynamic texts.
 * Proxy writes the token and arguments and makes a two-way transact; Stub, which the provider
 * extends, checks the token, reads the arguments in the same order, calls its implementation and
 * writes the no-exception marker before any result. All four callback calls go through one helper
 * that sends just a binder, and the nine positional codes must agree on both ends.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface that a host uses to reach an extension provider: it sends action events,
 * registers its view and state callbacks, and reads the provider's state and texts.
 */
public interface ITvDotActionExtension extends IInterface {
    /**
     * A provider extends this; onTransact routes each code to the matching interface method.
     */
    public static abstract class Stub extends Binder implements ITvDotActionExtension {
        /**
         * Serves as both the token written by Proxy and the value enforceInterface checks.
         */
        private static final String DESCRIPTOR = "com.draratro.dtv.scrums.action.libtvdotactionextension.ITvDotActionExtension";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION; adding a call should append the next
         * number rather than renumber existing ones.
         */
        static final int TRANSACTION_sendActionEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addViewChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeViewChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addStateChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeStateChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyConnectionStabled = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLibraryVersion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDynamicText = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Client-side half used by the host; each call blocks on mRemote.transact until the
         * provider replies.
         */
        private static class Proxy implements ITvDotActionExtension {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the provider's binder, not a local object.
                return this.mRemote;
            }

            @Override
            public void sendActionEvent(String event, List<String> stateList) throws RemoteException {
                // Both parcels are pooled and returned in finally even when the call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(event);
                    // A null list is written as length -1, and createStringArrayList on the Stub
                    // side turns that back into null.
                    _data.writeStringList(stateList);
                    this.mRemote.transact(Stub.TRANSACTION_sendActionEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException {
                // The four callback calls differ only in their code, so each delegates to
                // transactBinder.
                transactBinder(Stub.TRANSACTION_addViewChangeCallback, viewChangeCallback);
            }

            @Override
            public void removeViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException {
                transactBinder(Stub.TRANSACTION_removeViewChangeCallback, viewChangeCallback);
            }

            @Override
            public void addStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException {
                transactBinder(Stub.TRANSACTION_addStateChangeCallback, stateChangeCallback);
            }

            @Override
            public void removeStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException {
                transactBinder(Stub.TRANSACTION_removeStateChangeCallback, stateChangeCallback);
            }

            @Override
            public void notifyConnectionStabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the token alone; the call carries no arguments and returns nothing.
                    this.mRemote.transact(Stub.TRANSACTION_notifyConnectionStabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList builds a new list from the reply, or gives null if the
                    // provider returned null.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLibraryVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getLibraryVersion, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDynamicText(String placeHolder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // readString on the Stub side returns this value, including null.
                    _data.writeString(placeHolder);
                    this.mRemote.transact(Stub.TRANSACTION_getDynamicText, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one callback binder; the four callback registrations differ only in their code.
             */
            private void transactBinder(int code, IInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null through asInterface.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call two-way, so the host waits for the provider.
                    this.mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        public Stub() {
            // attachInterface lets queryLocalInterface return this object, so asInterface in the
            // same process hands it back without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITvDotActionExtension asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The test is written inverted compared with the other interfaces but has the same
            // effect: a Proxy only when no local object answers the descriptor.
            if (iin == null || !(iin instanceof ITvDotActionExtension)) {
                return new Proxy(obj);
            }
            return (ITvDotActionExtension) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token first, so a caller with a different descriptor gets a
         * SecurityException before any method runs.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendActionEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the write order in Proxy: the event first, then the list.
                    sendActionEvent(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addViewChangeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A same-process callback comes back as its own object; a remote one is
                    // wrapped in the callback's Proxy.
                    addViewChangeCallback(ITvDotActionExtensionViewChangeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeViewChangeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    removeViewChangeCallback(ITvDotActionExtensionViewChangeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addStateChangeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    addStateChangeCallback(ITvDotActionExtensionStateChangeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeStateChangeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    removeStateChangeCallback(ITvDotActionExtensionStateChangeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyConnectionStabled:
                    data.enforceInterface(DESCRIPTOR);
                    notifyConnectionStabled();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> state = getState();
                    reply.writeNoException();
                    // The list goes after the no-exception marker, which is the order Proxy's
                    // readException and createStringArrayList expect.
                    reply.writeStringList(state);
                    return true;
                case TRANSACTION_getLibraryVersion:
                    data.enforceInterface(DESCRIPTOR);
                    String version = getLibraryVersion();
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case TRANSACTION_getDynamicText:
                    data.enforceInterface(DESCRIPTOR);
                    // The placeholder is read before the method runs, and the text it returns is
                    // written after the marker.
                    String text = getDynamicText(data.readString());
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                // Case order in the switch does not matter; this answers the binder system's
                // descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes this interface does not know go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The interface methods that Stub dispatches to and Proxy implements, one per transaction code
     * above.
     */
    void sendActionEvent(String event, List<String> stateList) throws RemoteException;
    void addViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException;
    void removeViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException;
    void addStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException;
    void removeStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException;
    void notifyConnectionStabled() throws RemoteException;
    List<String> getState() throws RemoteException;
    String getLibraryVersion() throws RemoteException;
    String getDynamicText(String placeHolder) throws RemoteException;
}
