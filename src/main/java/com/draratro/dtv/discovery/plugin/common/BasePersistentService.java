/*
 * Keeps a service running by tying it to the Dux application's DuxSubService. A bind with
 * ACTION_BIND makes the service start itself with ACTION_START. That start binds to DuxSubService,
 * and once connected it asks that service (requestBind) to bind back to this subclass with
 * ACTION_BIND, then calls completePersistent. If the Dux connection drops, startSelf repeats the
 * cycle. getServiceClass must return the subclass itself so the self-start and bind-back intents
 * reach it.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.draratro.dtv.discovery.app.service.aidl.IDuxService;
import com.draratro.dtv.discovery.util.LogUtil;

public abstract class BasePersistentService extends Service {

    /** package of dux application. */
    public static final String DUX_PACKAGE_NAME = "com.draratro.dtv.discovery";

    /** class name of service in dux application. */
    public static final String DUX_SERVICE_CLASS_NAME = "com.draratro.dtv.discovery.service.DuxSubService";

    /** action for starting persistent service. */
    public static final String ACTION_START = "action_start_persistent";

    /** action for service binding. */
    public static final String ACTION_BIND = "action_bind_self";

    private final IBinder mBinder = new PersistentBinder();

    /**
     * Set on the first ACTION_BIND bind and never reset, so later binds return the binder without
     * starting the service again.
     */
    private boolean isBind = false;

    @Override
    public abstract void onDestroy();

    @Override
    public final IBinder onBind(Intent intent) {
        LogUtil.d(this, "onBind : " + intent.getAction());
        // A bind with any other action gets null, so the caller does not connect.
        if (ACTION_BIND.equals(intent.getAction())) {
            if (!isBind) {
                isBind = true;
                startSelf();
            }
            return mBinder;
        }
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(this, "onStartCommand : " + intent);
        if (intent != null) {
            if (ACTION_START.equals(intent.getAction())) {
                // bind to the Dux service; completePersistent() is called once connected
                Intent serviceIntent = new Intent();
                serviceIntent.setClassName(DUX_PACKAGE_NAME, DUX_SERVICE_CLASS_NAME);
                bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Any start intent other than ACTION_START stops the service, while a null intent
                // is only logged.
                stopSelf();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // restarts come from startSelf instead.
        return Service.START_NOT_STICKY;
    }

    private void startSelf() {
        LogUtil.d(this, "startSelf ");
        Intent intent = new Intent(ACTION_START);
        intent.setClass(getApplicationContext(), getServiceClass());
        startService(intent);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(BasePersistentService.this, "onServiceConnected : " + name);

            Intent intent = new Intent(ACTION_BIND);
            intent.setClass(getApplicationContext(), getServiceClass());

            try {
                IDuxService subService = IDuxService.Stub.asInterface(service);
                // The bind-back intent reaches onBind above with ACTION_BIND; a RemoteException is
                // only logged.
                subService.requestBind(intent);
            } catch (RemoteException e) {
                LogUtil.e(e);
            }

            // This runs even if requestBind failed, and subclass exceptions are logged here rather
            // than thrown out of the connection callback.
            try {
                completePersistent();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(BasePersistentService.this, "onServiceDisconnected : " + name);
            // Dux application may be close. Restart this service.
            startSelf();
        }
    };

    protected abstract Class<? extends BasePersistentService> getServiceClass();

    protected abstract void completePersistent() throws Exception;

}
