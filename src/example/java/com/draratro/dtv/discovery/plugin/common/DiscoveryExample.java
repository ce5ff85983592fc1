/*
 * Runs a local metafront server built with a key, registers the enclave config provider and
 * inserts that server's URL and the same key, then sends the show-Dux broadcast and idles the main
 * looper so its receivers run. The plugin side registers a callback on the ProgramMetaTask
 * singleton and adds two channel ids. Because the answer can arrive from work off the main looper,
 * the test first advances Robolectric's clock one second, then keeps idling the looper in real
 * time until the callback sets the flag or ten seconds pass, and finally stops the server.
 */
package com.draratro.dtv.discovery.plugin.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.draratro.dtv.discovery.plugin.common.json.entity.Airing;
import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.util.Discovery;
import com.draratro.dtv.enclave.config.EnclaveConfig;
import com.draratro.dtv.enclave.config.EnclaveConfigProvider;
import com.draratro.dtv.metafront.MetafrontServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the host (Dux, the enclave config app and the metafront server, stood in by stubs/) and a
 * plugin that asks for two channels' programs, and prints each program with its like score.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryExample {

    @Test
    public void run() throws Exception {
        // The host's part.
        Application app = RuntimeEnvironment.getApplication();
        // The server's key is the same string inserted as apiKey below, which HttpTask sends as
        // the X-Api-Key header.
        MetafrontServer server = new MetafrontServer("example-key");
        server.start();
        // The provider must be registered before the insert, or the insert on its URI has nowhere
        // to go.
        Robolectric.setupContentProvider(EnclaveConfigProvider.class, EnclaveConfig.AUTHORITY);
        ContentValues config = new ContentValues();
        // The keys "metafrontUrl" and "apiKey" are the names the enclave config is read by;
        // HttpTask looks up "apiKey" in that map.
        config.put("metafrontUrl", server.getUrl());
        config.put("apiKey", "example-key");
        app.getContentResolver().insert(EnclaveConfig.CONTENT_URI, config);
        app.sendBroadcast(new Intent(Discovery.Action.ACTION_SHOW_DUX));
        shadowOf(Looper.getMainLooper()).idle();

        // The plugin's part.
        final AtomicBoolean answered = new AtomicBoolean();
        // The task is obtained as a per-application singleton, so the callback and both ids go to
        // the same instance.
        ProgramMetaTask task = ProgramMetaTask.getInstance(app);
        task.registerCallback(new ICallback() {
            @Override
            public void response(Map<String, ProgramMeta> result, Set<String> requestIds) {
                System.out.println("response for " + requestIds);
                // Walks each channel's ProgramMeta and prints one line per airing with the
                // program's name and the score string, which is "" when the JSON had no score key.
                for (Map.Entry<String, ProgramMeta> channel : result.entrySet()) {
                    for (Airing airing : channel.getValue().getItems()) {
                        System.out.println("  " + channel.getKey() + " " + airing.getStart() + " "
                                + airing.getProgram().getName() + " like score "
                                + airing.getProgram().getScore().getScore());
                    }
                }
                // Setting the flag ends the polling loop below early.
                answered.set(true);
            }
        });
        // Both ids are added before the looper runs, so they may be answered together; the
        // callback gets the ids it answers as a set.
        task.add("csx-ch-1");
        task.add("csx-ch-3");

        // idleFor advances the looper's virtual clock by one second and runs tasks that come due
        // in that span, such as delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The deadline is in wall-clock time, since the HTTP work takes real time; the loop exits
        // as soon as the flag is set or after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!answered.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each pass runs results posted to the main looper since the last pass, which is where
            // the callback is delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }
}
