/*
 * Tests ProgramMetaTask, which batches channel ids added to it, asks a local MetafrontServer for
 * program grids and like scores, and answers each registered ICallback with a map keyed by channel
 * id plus the set of ids requested. setUp starts the server, writes its URL and API key through
 * the enclave config provider, broadcasts the show-Dux action and registers the callback. tearDown
 * unregisters the callback, hides Dux and stops the server. awaitResponse first advances the
 * looper clock past the batch delay, then polls with real sleeps, since the answer also needs real
 * time.
 */
package com.draratro.dtv.discovery.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProgramMetaTaskTest {

    /**
     * The server accepts only this key; the last test writes a different one to get a refusal.
     */
    private static final String API_KEY = "key-1234";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Parallel lists with one entry per callback: results and requested ids at the same index
     * belong to one response.
     */
    private final List<Map<String, ProgramMeta>> mResults = new ArrayList<Map<String, ProgramMeta>>();
    private final List<Set<String>> mRequestIds = new ArrayList<Set<String>>();
    private final ICallback mCallback = new ICallback() {
        @Override
        public void response(Map<String, ProgramMeta> result, Set<String> requestIds) {
            mResults.add(result);
            mRequestIds.add(requestIds);
        }
    };
    private MetafrontServer mServer;

    /** The host's part: the enclave config provider, the metafront server and Dux shown. */
    @Before
    public void setUp() throws Exception {
        mServer = new MetafrontServer(API_KEY);
        mServer.start();
        // Installing the provider first lets setConfig's insert reach it.
        Robolectric.setupContentProvider(EnclaveConfigProvider.class, EnclaveConfig.AUTHORITY);
        setConfig(mServer.getUrl(), API_KEY);
        showDux(true);
        ProgramMetaTask.getInstance(mApp).registerCallback(mCallback);
    }

    @After
    public void tearDown() {
        ProgramMetaTask.getInstance(mApp).unregisterCallback(mCallback);
        showDux(false);
        mServer.stop();
    }

    /**
     * Each insert replaces the config the task reads, which the last test relies on to switch key
     * and URL mid-test.
     */
    private void setConfig(String metafrontUrl, String apiKey) {
        ContentValues values = new ContentValues();
        values.put("metafrontUrl", metafrontUrl);
        values.put("apiKey", apiKey);
        mApp.getContentResolver().insert(EnclaveConfig.CONTENT_URI, values);
    }

    /**
     * Idling after the broadcast lets receivers act on the show or hide action before the test
     * continues.
     */
    private void showDux(boolean show) {
        mApp.sendBroadcast(new Intent(show ? Discovery.Action.ACTION_SHOW_DUX : Discovery.Action.ACTION_HIDE_DUX));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the one-second batch go, then idles the main looper until a response comes. */
    private void awaitResponse() throws InterruptedException {
        // Advances the looper clock by one second so the delayed batch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Gives up after 10 seconds of real time; a test that then reads mResults.get(0) fails
        // with an index error instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (mResults.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addedChannelsGetProgramsAndLikeScores() throws Exception {
        ProgramMetaTask task = ProgramMetaTask.getInstance(mApp);
        // All three adds fall within one batch, so a single response carries all three ids.
        task.add("csx-ch-1");
        task.add("csx-ch-2");
        task.add("csx-ch-9");
        awaitResponse();

        assertEquals(new HashSet<String>(Arrays.asList("csx-ch-1", "csx-ch-2", "csx-ch-9")), mRequestIds.get(0));
        Map<String, ProgramMeta> metas = mResults.get(0);
        // csx-ch-9 was requested but has no entry: channels without data are left out of the map
        // rather than mapped to empty.
        assertEquals(new HashSet<String>(Arrays.asList("csx-ch-1", "csx-ch-2")), metas.keySet());
        // The third airing of csx-ch-1 starts after the hour asked for.
        List<Airing> news = metas.get("csx-ch-1").getItems();
        assertEquals(2, news.size());
        assertEquals("prog-101", news.get(0).getProgram().getId());
        // Scores are strings.
        assertEquals("87", news.get(0).getProgram().getScore().getScore());
        assertEquals("42", news.get(1).getProgram().getScore().getScore());
        Airing match = metas.get("csx-ch-2").getItems().get(0);
        assertEquals("Match of the Week", match.getProgram().getName());
        assertEquals("65", match.getProgram().getScore().getScore());
        assertEquals("like", match.getProgram().getScore().getType());
    }

    @Test
    public void aGridWithNoProgramIdsComesBackWithoutScores() throws Exception {
        ProgramMetaTask.getInstance(mApp).add("csx-ch-4");
        awaitResponse();

        Airing music = mResults.get(0).get("csx-ch-4").getItems().get(0);
        assertEquals("Night Music", music.getProgram().getName());
        // Only the grid was asked for: there is no program id to score.
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void hiddenDuxDropsIds() throws Exception {
        ProgramMetaTask task = ProgramMetaTask.getInstance(mApp);
        task.add("csx-ch-1");
        // Hiding Dux between the two adds leaves nothing to send, even for the id added while Dux
        // was shown.
        showDux(false);
        task.add("csx-ch-2");
        // Three looper seconds pass well beyond the batch delay, and the real sleep leaves time
        // for any request to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mResults.isEmpty());
        assertEquals(0, mServer.getRequestCount());
    }

    @Test
    public void refusedKeyOrEmptyUrlAnswersAnEmptyMap() throws Exception {
        ProgramMetaTask task = ProgramMetaTask.getInstance(mApp);
        // With a refused key the callback still comes, with an empty map and the requested ids.
        setConfig(mServer.getUrl(), "wrong-key");
        task.add("csx-ch-1");
        awaitResponse();
        assertTrue(mResults.get(0).isEmpty());
        assertEquals(new HashSet<String>(Arrays.asList("csx-ch-1")), mRequestIds.get(0));
        assertEquals(1, mServer.getRequestCount());

        // Cleared so awaitResponse waits for the next response instead of returning at once.
        mResults.clear();
        setConfig("", API_KEY);
        task.add("csx-ch-2");
        awaitResponse();
        assertTrue(mResults.get(0).isEmpty());
        // The count stays 1: with an empty URL no request is made, yet the callback still gets an
        // empty map.
        assertEquals(1, mServer.getRequestCount());
    }
}
