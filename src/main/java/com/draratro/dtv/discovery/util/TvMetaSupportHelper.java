/*
 * Keeps one process-wide helper that reports whether TV metadata is supported, by asking a bound
 * ITvMetaService and by listening for a change broadcast. The first registered callback registers
 * the receiver and binds the service; removing the last one unregisters and unbinds both. When the
 * service connects, its answer is cached and sent to the callbacks, and the binding is dropped
 * again if no callback is registered. That makes isTvMetaSupported() without callbacks a one-time
 * query. The cached value is written by the connection, the receiver and callers alike.
 */
package com.draratro.dtv.discovery.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.draratro.dtv.tvx.tvmeta.ITvMetaService;

import java.util.HashSet;
import java.util.Set;

/**
 * TvMetaのサポート状況を調べるためのクラス
 */
public final class TvMetaSupportHelper {

    private static final String TAG = TvMetaSupportHelper.class.getSimpleName();

    private static TvMetaSupportHelper sInstance = null;
    private Context mContext = null;
    private ITvMetaService mService = null;

    /**
     * Runs when a bind started by bindTvMetaService() completes.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ITvMetaService.Stub.asInterface(service);
            isServiceBinding = false;
            try {
                mIsTvMetaSupported = mService.isTvMetaSupported();
                notifyChange(mIsTvMetaSupported);
                LogUtil.d(TAG, "mService.isTvMetaSupported " + mIsTvMetaSupported);
                synchronized (TvMetaSupportHelper.this) {
                    // With no listeners the connection has served its single query and is
                    // released.
                    if (mCallbacks.size() == 0) {
                        mContext.unbindService(this);
                        isServiceBound = false;
                    }
                }
            } catch (RemoteException e) {
                LogUtil.e(this, null, e);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isServiceBinding = false;
        }
    };
    private boolean isServiceBinding = false;
    // False when the service is not installed or the binding was already dropped, so there is
    // nothing to unbind.
    private boolean isServiceBound = false;
    private Set<Callback> mCallbacks = new HashSet<Callback>();
    private TvMetaSupportedReciver mBroadcastReceiver = new TvMetaSupportedReciver();
    /**
     * Null means not known yet; both the service reply and the broadcast extra fill it.
     */
    private Boolean mIsTvMetaSupported = null;

    private TvMetaSupportHelper(Context context) {
        mContext = context;
        // Binding at construction lets the answer be cached before anyone asks; no callbacks exist
        // yet, so the connection is released once it connects.
        this.bindTvMetaService();
        mCallbacks.clear();
    }

    private void setUpBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.draratro.dtv.tvx.action.TV_META_SUPPORTED_CHANGED");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * TvMetaサポート状況の確認ユーティリティインスタンスの作成。
     */
    public static TvMetaSupportHelper newInstance(Context context) {
        // The first caller's context is kept for the life of the process; later contexts are
        // ignored.
        synchronized (TvMetaSupportHelper.class) {
            if (sInstance == null) {
                sInstance = new TvMetaSupportHelper(context);
            }
            return sInstance;
        }
    }

    /**
     * TvMetaサポート状況が変われば、このコールバックに通知される。
     * 
     * @see #isTvMetaSupported
     */
    public static interface Callback {
        void onChange(boolean newValue);
    }

    /**
     * TvMetaサポート状況が変われば、{@link Callback#onChange}が呼び出される。
     */
    public void registCallback(Callback callback) {
        if (callback == null) {
            LogUtil.e(this, "Callback is null!!");
            return;
        }
        synchronized (this) {
            mCallbacks.add(callback);
            // Only the step from zero to one listener sets up the receiver and binding, so they
            // are not duplicated.
            if (mCallbacks.size() == 1) {
                this.setUpBroadcastReceiver();
                this.bindTvMetaService();
            }
            if (mService != null) {
                if (mIsTvMetaSupported == null) {
                    try {
                        mIsTvMetaSupported = mService.isTvMetaSupported();
                    } catch (RemoteException e) {
                        LogUtil.e(e);
                    }
                }
                // A new callback gets the current value at once when the service is connected;
                // otherwise it waits for onServiceConnected or the broadcast.
                if (mIsTvMetaSupported != null) {
                    callback.onChange(mIsTvMetaSupported);
                }
            }
        }
    }

    public void unregistCallback(Callback callback) {
        synchronized (this) {
            mCallbacks.remove(callback);
            if (mCallbacks.size() == 0) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                if (isServiceBound) {
                    mContext.unbindService(mServiceConnection);
                    isServiceBound = false;
                }
            }
        }
    }

    /**
     * 現在のTvMetaのサポート状況を取得する。すぐに情報を取得できるとは限らない。 {@link ITvMetaService#isTvMetaSupported}
     */
    public boolean isTvMetaSupported() {
        // Never blocks: while unbound it starts a bind unless one is already pending, and reports
        // false.
        if (mService == null) {
            if (isServiceBinding == false) {
                this.bindTvMetaService();
            }
            return false;
        }
        if (mIsTvMetaSupported == null) {
            try {
                mIsTvMetaSupported = mService.isTvMetaSupported();
            } catch (RemoteException e) {
                LogUtil.e(this, null, e);
            }
        }
        // A failed remote call leaves the value null, which is reported as false.
        return mIsTvMetaSupported != null ? mIsTvMetaSupported : false;
    }

    private void bindTvMetaService() {
        Intent intent = new Intent(ITvMetaService.class.getName());
        // The service is found by an intent whose action is the interface name, and its resolved
        // component is set explicitly for bindService; if nothing resolves, no bind happens and
        // both flags stay as they were.
        ResolveInfo ri = mContext.getPackageManager().resolveService(intent, 0);
        if (ri != null) {
            ComponentName cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            intent.setComponent(cn);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            isServiceBinding = true;
            isServiceBound = true;
        }
    }

    private void notifyChange(boolean newValue) {
        synchronized (this) {
            for (Callback callback : mCallbacks) {
                callback.onChange(newValue);
            }
        }
    }

    private final class TvMetaSupportedReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "TvMetaSupportedReciver onRecive");
            if (TextUtils.equals("com.draratro.dtv.tvx.action.TV_META_SUPPORTED_CHANGED", intent.getAction())) {
                // The extra defaults to false when the broadcast omits it.
                mIsTvMetaSupported = intent.getBooleanExtra("com.draratro.dtv.tvx.extra.IS_TV_META_SUPPORTED", false);
                notifyChange(mIsTvMetaSupported);
            }
        }
    }
}
