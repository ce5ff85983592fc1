/*
 * Stand-in for the TV platform's ARIB broadcast stack (a device service): connecting always
 * succeeds here, and there is nothing to release on disconnect.
 */
package com.draratro.dtv.arib;

public class AribTvAribStack {

    public AribTvAribStack() {
    }

    public boolean connect() {
        return true;
    }

    public void disconnect() {
    }
}
