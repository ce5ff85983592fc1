/*
 * Stand-in for the TV platform's ARIB broadcast stack (a device service): connecting always
 * succeeds here.
 */
package com.draratro.dtv.arib;

public class AribTvAribStack {

    private boolean mConnected = false;

    public AribTvAribStack() {
    }

    public boolean connect() {
        mConnected = true;
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }
}
