/*
 * Tests TvDotActionExtensionProvider as a host in another process would call it, through an
 * ITvDotActionExtension built on a RemoteBinder around the service's binder. Host calls must reach
 * the provider's overridden methods; action events must be handed to the main looper rather than
 * run on the calling thread. Callbacks the host registers receive the view and state changes sent
 * through TvDotActionExtensionManager and notifyCurrentStateList, each tagged with the provider's
 * flattened component name. A callback that throws DeadObjectException is dropped without stopping
 * delivery to the others.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.draratro.dtv.RemoteBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvDotActionExtensionProviderTest {

    /** A provider as an extension writes it. */
    public static class Provider extends TvDotActionExtensionProvider {
        /**
         * Each event is stored as its name followed by the state list's toString, for example
         * play[power:on].
         */
        final List<String> mEvents = new ArrayList<String>();
        /**
         * Holds the thread of the last dispatch so the test can check that it was the main
         * looper's thread.
         */
        Thread mDispatchThread;
        boolean mConnected;

        @Override
        protected void dispatchActionEvent(String event, List<String> stateList) {
            mDispatchThread = Thread.currentThread();
            mEvents.add(event + stateList);
        }

        @Override
        protected List<String> getCurrentStateList() {
            // A fixed list that getState across the binder must return unchanged.
            return Arrays.asList("power:on", "volume:10");
        }

        @Override
        protected String getDynamicText(String placeHolder) {
            // For a place holder without the dynamic: prefix, such as string/title, the host gets
            // the library's invalid placeHolder text instead of this result.
            return "text of " + placeHolder;
        }

        @Override
        protected void onConnected() {
            mConnected = true;
        }
    }

    /** Records both view change forms and state changes as one line each. */
    private static final class Recorder {
        final List<String> mCalls = new ArrayList<String>();

        /**
         * The assertions right after each send show that these callbacks run before the send
         * returns, with no looper idle in between.
         */
        final ITvDotActionExtensionViewChangeCallback.Stub mView = new ITvDotActionExtensionViewChangeCallback.Stub() {
            @Override
            public void onViewChange(String componentName, String json) {
                mCalls.add("view " + componentName + " " + json);
            }

            @Override
            public void onSpecifiedViewChange(String componentName, String actionName, String json) {
                mCalls.add("specified " + componentName + " " + actionName + " " + json);
            }
        };

        final ITvDotActionExtensionStateChangeCallback.Stub mState = new ITvDotActionExtensionStateChangeCallback.Stub() {
            @Override
            public void onStateChange(String componentName, List<String> stateList) {
                mCalls.add("state " + componentName + " " + stateList);
            }
        };
    }

    private Provider mProvider;
    private ITvDotActionExtension mExtension;
    private final Recorder mRecorder = new Recorder();
    private String mComponent;

    @Before
    public void setUp() {
        // setupService creates the provider and runs onCreate, so onBind below returns the
        // provider's working binder.
        mProvider = Robolectric.setupService(Provider.class);
        ComponentName component = new ComponentName(mProvider, Provider.class);
        // The flattened name is the componentName that every callback is expected to receive.
        mComponent = component.flattenToString();
        // The host is another process: its calls go through the Proxy and onTransact.
        mExtension = ITvDotActionExtension.Stub.asInterface(
                new RemoteBinder(mProvider.onBind(new Intent().setComponent(component))));
    }

    @Test
    public void hostCallsReachTheProvider() throws Exception {
        // The event is sent from a separate thread, as a binder thread would send it, so the
        // provider has to pass it to the main looper.
        Thread binderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mExtension.sendActionEvent("play", Arrays.asList("power:on"));
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        binderThread.start();
        binderThread.join();
        // After join the call has returned but nothing has been dispatched; the event waits on the
        // main looper until idle runs it.
        assertTrue(mProvider.mEvents.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("play[power:on]"), mProvider.mEvents);
        assertEquals(Looper.getMainLooper().getThread(), mProvider.mDispatchThread);

        assertEquals(Arrays.asList("power:on", "volume:10"), mExtension.getState());
        // The library answers the version itself; the provider overrides nothing for it.
        assertEquals("1.8", mExtension.getLibraryVersion());
        assertEquals("text of dynamic:string/title", mExtension.getDynamicText("dynamic:string/title"));
        // Without the dynamic: prefix, the provider's getDynamicText is not asked, and the library
        // returns its own invalid placeHolder text.
        assertEquals("invalid placeHolder : string/title", mExtension.getDynamicText("string/title"));

        // The connection notice ends in the provider's onConnected once the main looper has been
        // idled.
        mExtension.notifyConnectionStabled();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mProvider.mConnected);
    }

    @Test
    public void viewChangesReachRegisteredCallbacks() throws Exception {
        mExtension.addViewChangeCallback(mRecorder.mView);
        // A manager built on the provider's own context delivers its changes to the callbacks
        // registered on that provider.
        TvDotActionExtensionManager manager = new TvDotActionExtensionManager(mProvider);
        manager.sendViewChange("{\"a\":1}");
        manager.sendViewChange("select", "{\"b\":2}");
        assertEquals(Arrays.asList("view " + mComponent + " {\"a\":1}",
                "specified " + mComponent + " select {\"b\":2}"), mRecorder.mCalls);

        // A manager on the application context is not tied to this provider, so its change never
        // reaches the recorder. After removal the provider's own change is not seen either, so the
        // count stays at 2.
        new TvDotActionExtensionManager(RuntimeEnvironment.getApplication()).sendViewChange("{\"c\":3}");
        mExtension.removeViewChangeCallback(mRecorder.mView);
        manager.sendViewChange("{\"d\":4}");
        assertEquals(2, mRecorder.mCalls.size());
    }

    @Test
    public void aDeadClientIsDroppedAndTheOthersStillGetChanges() throws Exception {
        // A client that was killed without removing its callbacks, registered first.
        final List<String> deadCalls = new ArrayList<String>();
        // Registered before the recorder, so a dead callback is reached first on every send;
        // delivery must still continue past it.
        mExtension.addViewChangeCallback(new ITvDotActionExtensionViewChangeCallback.Stub() {
            @Override
            public void onViewChange(String componentName, String json) throws RemoteException {
                deadCalls.add("view");
                throw new DeadObjectException();
            }

            @Override
            public void onSpecifiedViewChange(String componentName, String actionName, String json) throws RemoteException {
                deadCalls.add("specified");
                throw new DeadObjectException();
            }
        });
        mExtension.addStateChangeCallback(new ITvDotActionExtensionStateChangeCallback.Stub() {
            @Override
            public void onStateChange(String componentName, List<String> stateList) throws RemoteException {
                deadCalls.add("state");
                throw new DeadObjectException();
            }
        });
        mExtension.addViewChangeCallback(mRecorder.mView);
        mExtension.addStateChangeCallback(mRecorder.mState);

        TvDotActionExtensionManager manager = new TvDotActionExtensionManager(mProvider);
        // The specified form goes first, so the dead view callback fails on it and gets nothing
        // afterwards, not even the plain view change.
        manager.sendViewChange("select", "{\"b\":2}");
        manager.sendViewChange("{\"a\":1}");
        mProvider.notifyCurrentStateList(Arrays.asList("power:off"));
        mProvider.notifyCurrentStateList(Arrays.asList("power:on"));
        assertEquals(Arrays.asList("specified " + mComponent + " select {\"b\":2}",
                "view " + mComponent + " {\"a\":1}",
                "state " + mComponent + " [power:off]",
                "state " + mComponent + " [power:on]"), mRecorder.mCalls);
        // Each dead callback is called exactly once, on the first view change and the first state
        // change, then dropped.
        assertEquals(Arrays.asList("specified", "state"), deadCalls);
    }

    @Test
    public void stateListsReachStateCallbacks() throws Exception {
        mExtension.addStateChangeCallback(mRecorder.mState);
        // An empty state list is not sent to the callbacks, so only [power:off] is recorded.
        mProvider.notifyCurrentStateList(Collections.<String>emptyList());
        mProvider.notifyCurrentStateList(Arrays.asList("power:off"));
        assertEquals(Arrays.asList("state " + mComponent + " [power:off]"), mRecorder.mCalls);

        // After removal the provider no longer calls the recorder, so the count stays at 1.
        mExtension.removeStateChangeCallback(mRecorder.mState);
        mProvider.notifyCurrentStateList(Arrays.asList("power:on"));
        assertEquals(1, mRecorder.mCalls.size());
    }
}
