/*
 * Process-wide singleton holding whether the display is shown and the listeners to tell when that
 * flag flips. DuxDisplayStateReceiver sets the flag from show and hide broadcasts; registered
 * IStateChangeListener objects are called only when the value actually changes.
 */
package com.draratro.dtv.discovery.util;

import java.util.HashSet;
import java.util.Set;

public final class DuxDisplayState {

    /**
     * Holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final DuxDisplayState INSTANCE = new DuxDisplayState();
    }

    private boolean mIsShow = false;

    private Set<IStateChangeListener> mListeners = new HashSet<IStateChangeListener>();

    /**
     * private constructor.
     */
    private DuxDisplayState() { }

    public static DuxDisplayState getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Object lock is not needed.
     */
    void setShow(boolean enable) {

        // Repeated show or hide intents leave listeners silent; only a real transition notifies
        // them.
        if (mIsShow != enable) {
            mIsShow = enable;
            notifyChange(enable);
        }
    }

    /**
     * Callbacks run on the caller's thread while the instance lock is held; a listener must not
     * register or unregister from inside its callback, as that changes the set during iteration.
     */
    private synchronized void notifyChange(boolean enable) {
        for (IStateChangeListener iStateChangeListener : mListeners) {
            iStateChangeListener.onChangeDisplayState(enable);
        }
    }

    public synchronized void registerListener(IStateChangeListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(IStateChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
}
