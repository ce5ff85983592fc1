/*
 * Runs SonyCpHelper against a real SonyTvProvider registered with Robolectric, filling its channel
 * and network tables through the content resolver. The channel test maps content ids to csx
 * channel ids and back; the network test checks which prog list types count as valid and when
 * NetworkTableModel sees a network table that differs from the last one it was given. setUp must
 * register the provider and give the helper its context before any helper call.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;

import com.draratro.dtv.tvinput.provider.SonyTvContract;
import com.draratro.dtv.tvinput.provider.SonyTvProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SonyCpHelperTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();
    private final SonyCpHelper mHelper = new SonyCpHelper();

    @Before
    public void setUp() {
        // Registering the provider under the contract's authority makes the test's inserts and the
        // helper's queries reach the same provider.
        Robolectric.setupContentProvider(SonyTvProvider.class, SonyTvContract.AUTHORITY);
        mHelper.setContext(mApp);
    }

    /**
     * Inserts one channel row; several rows may share the same csx id.
     */
    private void addChannel(long contentId, String csxId) {
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("csx_channel_id", csxId);
        mResolver.insert(SonyTvContract.Channels.CONTENT_URI, values);
    }

    private void addNetwork(int progListType, int isValid, String channelListId) {
        ContentValues values = new ContentValues();
        values.put("prog_list_type", progListType);
        values.put("is_valid", isValid);
        values.put("csx_channel_list_id", channelListId);
        mResolver.insert(SonyTvContract.Network.CONTENT_URI, values);
    }

    @Test
    public void idsBothWaysThroughTheProvider() {
        // Content ids 1 to 1200 map to csx-0 through csx-599, so each csx id belongs to two
        // channels; for example, 1 and 601 both map to csx-1.
        for (int i = 1; i <= 1200; i++) {
            addChannel(i, "csx-" + (i % 600));
        }
        Set<String> contentIds = new HashSet<String>();
        for (int i = 1; i <= 1205; i++) {
            contentIds.add(String.valueOf(i));
        }
        // 1205 ids take two IN clauses; every csx id is found.
        assertEquals(600, mHelper.getCsxChannelIds(contentIds).size());
        // An unknown content id such as 9999 is skipped rather than failing the lookup.
        assertEquals(new HashSet<String>(Arrays.asList("csx-1")),
                mHelper.getCsxChannelIds(new HashSet<String>(Arrays.asList("1", "9999"))));

        // csx-x has no channel, so it gets no entry in the map at all rather than an empty set.
        Map<String, Set<Long>> channels = mHelper.getChannelContentsIds(new HashSet<String>(Arrays.asList("csx-1", "csx-x")));
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 601L)), channels.get("csx-1"));
        assertEquals(1, channels.size());
    }

    @Test
    public void networkTableChanges() {
        addNetwork(1, 1, "list-a");
        addNetwork(2, 0, "list-b");
        // Only the row whose is_valid is 1 is returned when valid types are asked for.
        assertEquals(new HashSet<Integer>(Arrays.asList(1)), mHelper.getProgListTypes(true));
        NetworkTableModel model = NetworkTableModel.TOPPICKS;
        // The model keeps the table given to setTable, and an identical table read again counts as
        // no update.
        model.setTable(mHelper.getNetworkTable());
        assertFalse(model.isNetworkTableUpdated(mApp, mHelper.getNetworkTable()));

        ContentValues changed = new ContentValues();
        changed.put("csx_channel_list_id", "list-c");
        // A changed channel list id, an added row and a deleted row each count as an update;
        // setTable after each check makes the next check compare only against the latest table.
        mResolver.update(SonyTvContract.Network.CONTENT_URI, changed, "prog_list_type=?", new String[] {"2"});
        assertTrue(model.isNetworkTableUpdated(mApp, mHelper.getNetworkTable()));
        model.setTable(mHelper.getNetworkTable());

        addNetwork(3, 1, "list-d");
        assertTrue(model.isNetworkTableUpdated(mApp, mHelper.getNetworkTable()));
        model.setTable(mHelper.getNetworkTable());

        mResolver.delete(SonyTvContract.Network.CONTENT_URI, "prog_list_type=?", new String[] {"1"});
        assertTrue(model.isNetworkTableUpdated(mApp, mHelper.getNetworkTable()));
    }

    @Test
    public void sharedEvent() {
        // An eight-byte array holding the long 42 is reported as a shared event; null is not.
        assertTrue(SonyCpHelper.isSharedEvent(ByteBuffer.allocate(8).putLong(42).array()));
        assertFalse(SonyCpHelper.isSharedEvent(null));
    }
}
