package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.draratro.dtv.tvx.tvmeta.ITvMetaService;
import com.draratro.dtv.tvx.tvmeta.TvMetaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvMetaSupportHelperTest {

    @Test
    public void callbacksFollowTheServiceAndTheBroadcast() {
        // The host's part: the TvMeta service, resolvable by its interface name.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.draratro.dtv.tvx", TvMetaService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter(ITvMetaService.class.getName()));
        Intent intent = new Intent(ITvMetaService.class.getName()).setComponent(component);
        // Set before onBind below, so the bound service reports support.
        TvMetaService.setTvMetaSupported(true);
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binding this intent connects directly to the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                Robolectric.setupService(TvMetaService.class).onBind(intent));

        TvMetaSupportHelper helper = TvMetaSupportHelper.newInstance(app);
        // The connection is delivered on the main looper, so it must be idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isTvMetaSupported());

        final List<Boolean> values = new ArrayList<Boolean>();
        TvMetaSupportHelper.Callback callback = new TvMetaSupportHelper.Callback() {
            @Override
            public void onChange(boolean newValue) {
                values.add(newValue);
            }
        };
        helper.registCallback(callback);
        // Lets the binding made by registration connect before the broadcast arrives.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.draratro.dtv.tvx.action.TV_META_SUPPORTED_CHANGED")
                .putExtra("com.draratro.dtv.tvx.extra.IS_TV_META_SUPPORTED", false));
        shadowOf(Looper.getMainLooper()).idle();
        // At once on registration, again when the new binding connects, then the broadcast's value.
        assertEquals(Arrays.asList(true, true, false), values);

        // Once the service is gone, removing the last callback has no binding to drop; as on a
        // device, unbinding a connection that is not bound would throw.
        helper.unregistCallback(callback);
        shadowOf(app.getPackageManager()).removeService(component);
        helper.registCallback(callback);
        // Set only after the service is gone, so any unbind from the next unregister would throw
        // and fail the test.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        helper.unregistCallback(callback);
    }
}
