/*
 * Drives BasePersistentService through a minimal subclass whose completePersistent records how
 * many service connections exist at that moment. Dux's DuxSubService is reached through a
 * RemoteBinder, and the plugin's own binder is registered for Dux's bind back. The test takes the
 * ACTION_START intent from the started services, passes it to onStartCommand and idles the main
 * looper. It then expects both bindings in place at completion. Finally it simulates Dux
 * disconnecting and expects a new start intent.
 */
package com.draratro.dtv.discovery.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.draratro.dtv.RemoteBinder;
import com.draratro.dtv.discovery.service.DuxSubService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePersistentServiceTest {

    /** A plugin's persistent service. */
    public static class PluginService extends BasePersistentService {
        /**
         * -1 marks that completePersistent has not run, so the later check for 2 fails if
         * completion never happens.
         */
        int mBindingsAtComplete = -1;

        @Override
        public void onDestroy() {
        }

        /**
         * Start and restart intents name this class, which the test checks through their component
         * class names.
         */
        @Override
        protected Class<? extends BasePersistentService> getServiceClass() {
            return PluginService.class;
        }

        @Override
        protected void completePersistent() {
            mBindingsAtComplete = shadowOf(getApplication()).getBoundServiceConnections().size();
        }
    }

    @Test
    public void boundServiceStartsBindsDuxAndCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        PluginService plugin = Robolectric.setupService(PluginService.class);
        // An intent with an unknown action gets no binder.
        assertNull(plugin.onBind(new Intent("other")));

        // The host's part: Dux's sub service, and the plugin's binder for Dux's bind back.
        Intent dux = new Intent();
        dux.setClassName(BasePersistentService.DUX_PACKAGE_NAME, BasePersistentService.DUX_SERVICE_CLASS_NAME);
        DuxSubService duxService = Robolectric.setupService(DuxSubService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(dux, dux.getComponent(),
                new RemoteBinder(duxService.onBind(dux)));
        // ACTION_BIND addressed to PluginService; its binder is registered as is, so Dux's bind
        // back reaches the plugin's own binder.
        Intent bindBack = new Intent(BasePersistentService.ACTION_BIND).setClass(app, PluginService.class);
        IBinder pluginBinder = plugin.onBind(bindBack);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindBack, bindBack.getComponent(), pluginBinder);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BasePersistentService.ACTION_START, start.getAction());
        assertEquals(PluginService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1 stand for the first start request.
        plugin.onStartCommand(start, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The plugin's binding to Dux and Dux's binding back were both made before completion.
        assertEquals(2, plugin.mBindingsAtComplete);

        // Dux going away restarts the plugin service.
        shadowOf(app).clearStartedServices();
        // clearStartedServices above empties the queue, so the next started service can only come
        // from this disconnect of the first recorded connection.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(dux.getComponent());
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(BasePersistentService.ACTION_START, restart.getAction());
        assertEquals(PluginService.class.getName(), restart.getComponent().getClassName());
    }
}
