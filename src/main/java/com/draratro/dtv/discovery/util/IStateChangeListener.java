/*
 * Callback interface for DuxDisplayState, receiving the new shown flag after each real change.
 */
package com.draratro.dtv.discovery.util;

public interface IStateChangeListener {

    void onChangeDisplayState(boolean enable);
}
