/*
 * Stand-in for the TvMeta service (an outside app): its binder answers whether TvMeta is
 * supported, a flag that a test sets.
 */
package com.draratro.dtv.tvx.tvmeta;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TvMetaService extends Service {

    private static volatile boolean sTvMetaSupported = false;

    public static void setTvMetaSupported(boolean supported) {
        sTvMetaSupported = supported;
    }

    private final ITvMetaService.Stub mBinder = new ITvMetaService.Stub() {
        @Override
        public boolean isTvMetaSupported() {
            return sTvMetaSupported;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
