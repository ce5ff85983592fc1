/*
 * Base Service that an app extends to serve a remote client through the binder returned from
 * onBind. The client registers view-change and state-change callbacks. View changes travel from
 * the Manager through the subject singleton to mOnViewChangeObserver, which forwards them to each
 * view callback, and the subclass pushes state lists out through notifyCurrentStateList. Incoming
 * action events and the connection signal are posted with runOnServiceThread to the Handler made
 * in onCreate, reaching the dispatchActionEvent and onConnected hooks. Both callback lists are
 * only touched under mLock, so registration, removal and fan-out never interleave.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TvDotActionExtensionProvider extends Service {
    private static final String LOG_TAG = TvDotActionExtensionProvider.class.getSimpleName();
    /**
     * Returned as-is by getLibraryVersion so the client can read which library version the service
     * carries.
     */
    private static final String LIBRARY_VERSION = "1.8";
    /**
     * Kept in registration order with duplicates allowed; a fan-out calls each entry once.
     */
    private List<ITvDotActionExtensionViewChangeCallback> mViewChangeCallbacks = new ArrayList<ITvDotActionExtensionViewChangeCallback>();
    private List<ITvDotActionExtensionStateChangeCallback> mStateChangeCallbacks = new ArrayList<ITvDotActionExtensionStateChangeCallback>();
    /**
     * Stays null until onCreate, so runOnServiceThread needs onCreate to have run first.
     */
    private Handler mServiceHandler = null;
    private final Object mLock = new Object();

    private static final String RESOURCE_PREFIX_DYNAMIC_RESOURCE = "dynamic:string";

    @Override
    public void onCreate() {
        super.onCreate();
        TvDotActionExtensionViewChangeSubject subject = TvDotActionExtensionViewChangeSubject.getInstance();
        // The key is this service's package and concrete class name, which a Manager built on this
        // service's context reproduces, so its sendViewChange calls reach mOnViewChangeObserver.
        subject.register(new ComponentName(getPackageName(), getClass().getName()), mOnViewChangeObserver);
        // new Handler() binds to the looper of the thread running onCreate, which for a Service is
        // the main thread, so posted work runs there rather than on a binder thread.
        mServiceHandler = new Handler();
    }

    /**
     * Receives view changes from the subject and fans them out to every registered view callback.
     * It runs while the subject holds its own lock and then takes mLock, so code holding mLock
     * must not call the subject's notify, or the two locks could be taken in opposite orders.
     */
    private TvDotActionExtensionViewChangeSubject.OnViewChangeObserver mOnViewChangeObserver = new TvDotActionExtensionViewChangeSubject.OnViewChangeObserver() {
        @Override
        public final void onViewChanged(String componentName,String json) {
            synchronized (mLock) {
                if (mViewChangeCallbacks == null) {
                    Log.w(LOG_TAG, "onViewChange:Class initialize is failed");
                    return;
                }
                if (componentName == null || componentName.equals("")) {
                    Log.w(LOG_TAG, "onViewChange:Invalid componentName");
                    return;
                }
                // A RemoteException from one callback skips only that callback, and one whose
                // client process has died is dropped from the list.
                Iterator<ITvDotActionExtensionViewChangeCallback> iterator = mViewChangeCallbacks.iterator();
                while (iterator.hasNext()) {
                    ITvDotActionExtensionViewChangeCallback callback = iterator.next();
                    if (callback != null) {
                        Log.i(LOG_TAG, "onViewChange:componentName/json = " + componentName + "/"+ json);
                        try {
                            callback.onViewChange(componentName,json);
                        } catch (DeadObjectException e) {
                            Log.w(LOG_TAG, "onViewChange:callback is dead", e);
                            iterator.remove();
                        } catch (RemoteException e) {
                            Log.w(LOG_TAG, "onViewChange:callback failed", e);
                        }
                    }
                }
            }
        }

        @Override
        public void onViewChanged(String componentName, String actionName, String json) {
            synchronized (mLock) {
                if (mViewChangeCallbacks == null) {
                    Log.w(LOG_TAG, "onViewChange:Class initialize is failed");
                    return;
                }
                if (componentName == null || componentName.equals("")) {
                    Log.w(LOG_TAG, "onViewChange:Invalid componentName");
                    return;
                }
                // Same skip-and-drop handling as the two-argument variant, but each callback
                // receives onSpecifiedViewChange with the action name.
                Iterator<ITvDotActionExtensionViewChangeCallback> iterator = mViewChangeCallbacks.iterator();
                while (iterator.hasNext()) {
                    ITvDotActionExtensionViewChangeCallback callback = iterator.next();
                    if (callback != null) {
                        Log.i(LOG_TAG, "onViewChange:componentName/json = " + componentName + "/" + json);
                        try {
                            callback.onSpecifiedViewChange(componentName, actionName, json);
                        } catch (DeadObjectException e) {
                            Log.w(LOG_TAG, "onViewChange:callback is dead", e);
                            iterator.remove();
                        } catch (RemoteException e) {
                            Log.w(LOG_TAG, "onViewChange:callback failed", e);
                        }
                    }
                }
            }
        }
    };

    /**
     * These methods run on binder threads as the client calls them. Registration and removal take
     * mLock directly, while action events and the connection signal are handed to the service
     * thread.
     */
    private final ITvDotActionExtension.Stub mBinder = new ITvDotActionExtension.Stub() {
        @Override
        public void sendActionEvent(final String event, final List<String> stateList) {
            String stateListLog = (stateList != null && stateList.size() > 0) ? stateList.toString() : "no state";
            Log.i(LOG_TAG, "sendActionEvent:event:" + event + " state: " + stateListLog);
            // The hook runs later on the service thread, so this binder call returns before the
            // subclass has handled the event.
            runOnServiceThread(new Runnable() {
                @Override
                public void run() {
                    dispatchActionEvent(event, stateList);
                }
            });
        }

        @Override
        public void addViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException {
            synchronized (mLock) {
                if (mViewChangeCallbacks == null) {
                    Log.w(LOG_TAG, "addViewChangeCallback:Class initialize is failed");
                    return;
                }
                if (viewChangeCallback != null) {
                    Log.i(LOG_TAG, "addViewChangeCallback");
                    // Duplicate registrations are not filtered; the same callback added twice gets
                    // every view change twice.
                    mViewChangeCallbacks.add(viewChangeCallback);
                }
            }
        }

        @Override
        public void removeViewChangeCallback(ITvDotActionExtensionViewChangeCallback viewChangeCallback) throws RemoteException {
            synchronized (mLock) {
                if (mViewChangeCallbacks == null) {
                    Log.w(LOG_TAG, "removeViewChangeCallback:Class initialize is failed");
                    return;
                }
                if (viewChangeCallback != null) {
                    Log.i(LOG_TAG, "removeViewChangeCallback");
                    // List.remove drops only the first entry equal to the argument, so one removal
                    // undoes one add.
                    mViewChangeCallbacks.remove(viewChangeCallback);
                }
            }
        }

        @Override
        public void addStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException {
            synchronized (mLock) {
                if (stateChangeCallback != null) {
                    Log.i(LOG_TAG, "addStateChangeCallback");
                    mStateChangeCallbacks.add(stateChangeCallback);
                }
            }
        }

        @Override
        public void removeStateChangeCallback(ITvDotActionExtensionStateChangeCallback stateChangeCallback) throws RemoteException {
            synchronized (mLock) {
                if (stateChangeCallback != null) {
                    Log.i(LOG_TAG, "removeStateChangeCallback");
                    mStateChangeCallbacks.remove(stateChangeCallback);
                }
            }
        }

        @Override
        public void notifyConnectionStabled() {
            Log.i(LOG_TAG, "notifyConnectionStabled");
            runOnServiceThread(new Runnable() {
                @Override
                public void run() {
                    // onConnected runs holding mLock, so it must not wait on threads that need
                    // that lock; Java locks are reentrant, so it may call notifyCurrentStateList
                    // itself.
                    synchronized (mLock) {
                        onConnected();
                    }
                }
            });
        }

        @Override
        public List<String> getState() {
            Log.i(LOG_TAG, "getState");
            // Runs on the calling binder thread without mLock or a handler post, so
            // getCurrentStateList can overlap work on the service thread.
            return getCurrentStateList();
        }

        @Override
        public String getLibraryVersion() {
            return LIBRARY_VERSION;
        }

        @Override
        public String getDynamicText(String placeHolder) {
            // Example: a placeholder beginning with "dynamic:string" goes to the subclass
            // override; any other string comes back as "invalid placeHolder : " followed by it.
            if (placeHolder.startsWith(RESOURCE_PREFIX_DYNAMIC_RESOURCE)) {
                return TvDotActionExtensionProvider.this.getDynamicText(placeHolder);
            }
            return "invalid placeHolder : " + placeHolder;
        }

    };

    /**
     * The same binder is returned for every bind; the hook is called only when the intent names a
     * component.
     */
    public final IBinder onBind(Intent intent) {
        if (intent == null) {
            Log.w(LOG_TAG, "onBind:intent is null");
        } else if (intent.getComponent() == null) {
            Log.w(LOG_TAG, "onBind:intent has no componentName");
        } else {
            Log.i(LOG_TAG, "onBind:" + intent.getComponent().flattenToString());
            onBindFromTvDotAction(intent);
        }

        return mBinder;
    }

    public final boolean onUnbind(Intent intent) {
        if (intent == null) {
            Log.w(LOG_TAG, "onBind:intent is null");
        } else if (intent.getComponent() == null) {
            Log.w(LOG_TAG, "onBind:intent has no componentName");
        } else {
            Log.i(LOG_TAG, "onUnbind:" + intent.getComponent().flattenToString());
            onUnbindFromTvDotAction(intent);
        }
        // Returning false tells the system not to call onRebind when clients bind again.
        return false;
    }

    /**
     * Pushes the subclass's current states to every state callback; mLock keeps the loop from
     * overlapping registration changes, which would otherwise break the iterator.
     */
    public final void notifyCurrentStateList(List<String> stateList) {
        if (stateList == null || stateList.size() == 0) {
            Log.i(LOG_TAG, "notifyCurrentStateList:inputted stateList has no data");
            return;
        }
        synchronized (mLock) {
            // One-way calls do not block. A RemoteException from one callback skips only that
            // callback, and one whose client process has died is dropped from the list.
            Iterator<ITvDotActionExtensionStateChangeCallback> iterator = mStateChangeCallbacks.iterator();
            while (iterator.hasNext()) {
                ITvDotActionExtensionStateChangeCallback callback = iterator.next();
                // Sent in flattened form: package "com.example.app" with class
                // "com.example.app.MyProvider" gives "com.example.app/.MyProvider".
                ComponentName componentName = new ComponentName(getApplication().getPackageName(), getClass().getName());
                Log.i(LOG_TAG, "onStateChange:" + stateList.toString() + "/" + componentName.flattenToString());
                try {
                    callback.onStateChange(componentName.flattenToString(), stateList);
                } catch (DeadObjectException e) {
                    Log.w(LOG_TAG, "onStateChange:callback is dead", e);
                    iterator.remove();
                } catch (RemoteException e) {
                    Log.w(LOG_TAG, "onStateChange:callback failed", e);
                }
            }
        }
    }

    /**
     * Receives each action event on the service thread, after sendActionEvent has already returned
     * to the client.
     */
    protected abstract void dispatchActionEvent(String event, List<String> stateList);
    protected void onBindFromTvDotAction(Intent intent) {
        // do nothing
    }
    protected void onUnbindFromTvDotAction(Intent intent) {
        // do nothing
    }

    protected void onConnected() {
        // do nothing
    }

    /**
     * Called on binder threads by getState; its result is what the client receives.
     */
    protected abstract List<String> getCurrentStateList();

    /**
     * Reached only for placeholders with the dynamic-string prefix; subclasses that support
     * dynamic text return the replacement here.
     */
    protected String getDynamicText(String placeHolder) {
        return "Please override setDynamicText(String placeHolder) when you support dynamic text change";
    }

    /**
     * Posts to the Handler from onCreate; an override changes where dispatchActionEvent and
     * onConnected run.
     */
    protected void runOnServiceThread(Runnable runnable) {
        mServiceHandler.post(runnable);
    }
}
