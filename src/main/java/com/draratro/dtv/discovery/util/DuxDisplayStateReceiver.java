/*
 * Maps the show and hide broadcast actions onto the shared DuxDisplayState flag, which then
 * notifies listeners if the value changed.
 */
package com.draratro.dtv.discovery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DuxDisplayStateReceiver extends BroadcastReceiver {

    /**
     * constructor.
     */
    public DuxDisplayStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DuxDisplayState displayState = DuxDisplayState.getInstance();

        // Comparing from the constant side handles a null action; any other action is ignored and
        // leaves the state unchanged.
        if (Discovery.Action.ACTION_SHOW_DUX.equals(intent.getAction())) {
            displayState.setShow(true);
        } else if (Discovery.Action.ACTION_HIDE_DUX.equals(intent.getAction())) {
            displayState.setShow(false);
        }
    }

}
