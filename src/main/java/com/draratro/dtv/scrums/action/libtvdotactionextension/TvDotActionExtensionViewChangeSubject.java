/*
 * Process-wide registry that routes view changes from senders to the observer registered under a
 * component name. getInstance lazily creates the one shared instance, and register stores one
 * observer per ComponentName. Each notify looks up the observer for the given name and calls it
 * with the flattened name. Names with no registration are dropped without an error.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.content.ComponentName;
import android.util.Log;

import java.util.HashMap;

public final class TvDotActionExtensionViewChangeSubject {
    private static final String LOG_TAG = TvDotActionExtensionViewChangeSubject.class.getSimpleName();
    private static TvDotActionExtensionViewChangeSubject sInstance;

    /**
     * HashMap.put replaces an earlier observer for an equal ComponentName, so one name reaches at
     * most one observer.
     */
    private HashMap<ComponentName, OnViewChangeObserver> mObservers = new HashMap<ComponentName, OnViewChangeObserver>();
    private final Object mLock = new Object();

    protected interface OnViewChangeObserver {
        void onViewChanged(String componentName, String json);
        void onViewChanged(String componentName, String actionName, String json);
    }

    private TvDotActionExtensionViewChangeSubject() {
    }

    /**
     * Synchronized on the class so two first callers cannot create two instances.
     */
    protected static synchronized TvDotActionExtensionViewChangeSubject getInstance() {
        if (sInstance == null) {
            sInstance = new TvDotActionExtensionViewChangeSubject();
        }
        return sInstance;
    }

    protected void notify(ComponentName componentName, String json) {
        if (componentName == null) {
            Log.w(LOG_TAG, "notify:Invalid componentName");
            return;
        }
        synchronized (mLock) {
            if (mObservers == null) {
                return;
            }
            // A name with no registration returns silently; the warning below fires only for a
            // name registered with a null observer.
            if (!mObservers.containsKey(componentName)) {
                return;
            }
            OnViewChangeObserver observer = mObservers.get(componentName);
            if (observer == null) {
                Log.w(LOG_TAG, "notify:Not registered componentName");
                return;
            }
            // The observer runs while mLock is held, so a register call waits until it returns.
            observer.onViewChanged(componentName.flattenToString(), json);
        }
    }

    protected void notify(ComponentName componentName, String actionName, String json) {
        if (componentName == null) {
            Log.w(LOG_TAG, "notify:Invalid componentName");
            return;
        }
        synchronized (mLock) {
            if (mObservers == null) {
                return;
            }
            if (!mObservers.containsKey(componentName)) {
                return;
            }
            OnViewChangeObserver observer = mObservers.get(componentName);
            if (observer == null) {
                Log.w(LOG_TAG, "notify:Not registered componentName");
                return;
            }
            observer.onViewChanged(componentName.flattenToString(), actionName, json);
        }
    }

    /**
     * A null name or observer is only logged; the put still runs, since HashMap accepts null keys
     * and values.
     */
    protected void register(ComponentName componentName, OnViewChangeObserver observer) {
        if (componentName == null) {
            Log.w(LOG_TAG, "register:Invalid componentName");
        }
        if (observer == null) {
            Log.w(LOG_TAG, "register:Invalid observer");
        }

        synchronized (mLock) {
            mObservers.put(componentName, observer);
        }
    }
}
