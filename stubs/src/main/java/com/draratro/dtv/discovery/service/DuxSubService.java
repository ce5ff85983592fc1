/*
 * Stand-in for the Dux application's sub service (an outside app): a plugin hands it an intent
 * through IDuxService.requestBind, and it binds that intent back so that the plugin's service
 * stays bound while Dux runs.
 */
package com.draratro.dtv.discovery.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.draratro.dtv.discovery.app.service.aidl.IDuxService;
import com.draratro.dtv.discovery.util.LogUtil;

public class DuxSubService extends Service {

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(DuxSubService.this, "plugin bound : " + name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(DuxSubService.this, "plugin lost : " + name);
        }
    };

    private final IDuxService.Stub mBinder = new IDuxService.Stub() {
        @Override
        public void requestBind(Intent intent) {
            if (intent != null) {
                bindService(intent, mConnection, BIND_AUTO_CREATE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
