/*
 * Plays both ends of the extension binder in one process: PlayerProvider is an extension whose
 * state list is replaced by each action event, and the test binds it, wraps the binder with
 * asInterface, registers view and state callbacks, and then sends one event. Inside
 * dispatchActionEvent the provider first updates its state, then sends a view change and finally
 * notifies the new state, so both callbacks see the new value. After idling the main looper the
 * test reads back the state, library version and a dynamic text through the same interface.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays an extension (a small provider) and the host that binds it, and prints what the host's
 * callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
public class TvDotActionExtensionExample {

    /** The extension's part: a player whose state follows the events it is sent. */
    public static class PlayerProvider extends TvDotActionExtensionProvider {
        /**
         * Starts as ["player:stopped"]; each event replaces the whole list rather than adding to
         * it.
         */
        private List<String> mState = new ArrayList<String>(Arrays.asList("player:stopped"));

        @Override
        protected void dispatchActionEvent(String event, List<String> stateList) {
            // For the event "playing" the state becomes ["player:playing"] before any notification
            // goes out, so listeners reading state see the new value.
            mState = new ArrayList<String>(Arrays.asList("player:" + event));
            // The event is put into the JSON as is, e.g. "playing" gives {"view":"playing"}.
            new TvDotActionExtensionManager(this).sendViewChange("{\"view\":\"" + event + "\"}");
            notifyCurrentStateList(mState);
        }

        @Override
        protected List<String> getCurrentStateList() {
            // Returns the same list object held in mState, not a copy.
            return mState;
        }

        @Override
        protected String getDynamicText(String placeHolder) {
            // Built from the first state entry, so after "playing" it gives "Now player:playing".
            return "Now " + mState.get(0);
        }
    }

    @Test
    public void run() throws Exception {
        // The host's part.
        PlayerProvider provider = Robolectric.setupService(PlayerProvider.class);
        // asInterface returns the binder's local object when it answers the descriptor in process,
        // otherwise a Proxy; either way the calls below follow the interface.
        ITvDotActionExtension extension = ITvDotActionExtension.Stub.asInterface(
                provider.onBind(new Intent().setComponent(new ComponentName(provider, PlayerProvider.class))));
        // Callbacks are registered before the event is sent so they receive the changes it causes.
        extension.addViewChangeCallback(new ITvDotActionExtensionViewChangeCallback.Stub() {
            @Override
            public void onViewChange(String componentName, String json) {
                System.out.println("onViewChange: " + componentName + " " + json);
            }

            @Override
            public void onSpecifiedViewChange(String componentName, String actionName, String json) {
                System.out.println("onSpecifiedViewChange: " + componentName + " " + actionName + " " + json);
            }
        });
        extension.addStateChangeCallback(new ITvDotActionExtensionStateChangeCallback.Stub() {
            @Override
            public void onStateChange(String componentName, List<String> stateList) {
                System.out.println("onStateChange: " + componentName + " " + stateList);
            }
        });

        // The list passed is the state the host believes is current, here the provider's initial
        // state.
        extension.sendActionEvent("playing", Arrays.asList("player:stopped"));
        // Runs anything the event posted to the main looper before the state is read back.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getState: " + extension.getState());
        System.out.println("getLibraryVersion: " + extension.getLibraryVersion());
        System.out.println("getDynamicText: " + extension.getDynamicText("dynamic:string/status"));
    }
}
