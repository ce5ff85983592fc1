package com.draratro.dtv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hides a local binder's interface, so that asInterface gives the Proxy and every call is
 * parceled through onTransact, as it is between two processes.
 */
public final class RemoteBinder extends Binder {

    private final IBinder mLocal;

    public RemoteBinder(IBinder local) {
        mLocal = local;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // With no local interface, the generated asInterface falls back to its Proxy, so every
        // call is parceled.
        return null;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The local binder's own onTransact reads data and writes its answer into reply.
        return mLocal.transact(code, data, reply, flags);
    }
}
