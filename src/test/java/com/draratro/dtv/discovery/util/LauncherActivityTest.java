/*
 * Drives LauncherActivity through Robolectric: it is started with an optional intent to launch and
 * an optional resume action in its extras, and setup runs it to the resumed state. When the intent
 * resolves to an activity it may start, it is started for a result. Once that result arrives, the
 * activity broadcasts a DUX action chosen by the resume action and finishes. When there is nothing
 * it may start, it finishes without starting anything.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Either extra is left out when its argument is null, which is how the tests build a launcher
     * with no intent or no resume action.
     */
    private LauncherActivity launch(Intent launchIntent, Integer resumeAction) {
        Intent intent = new Intent(mApp, LauncherActivity.class);
        if (launchIntent != null) {
            intent.putExtra(LauncherActivity.KEY_INTENT, launchIntent);
        }
        if (resumeAction != null) {
            intent.putExtra(LauncherActivity.KEY_RESUME_ACTION, resumeAction);
        }
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void startsTheIntentThenBroadcastsTheResumeAction() {
        // The host's part: another app's activity that the intent resolves to.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        // Registers the viewer activity so the explicit target resolves; without it, the target
        // would behave like the unresolved MISSING intent below.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        Intent target = new Intent("com.example.action.VIEW").setComponent(viewer);
        LauncherActivity show = launch(target, LauncherActivity.ResumeAction.ACTION_SHOW.getType());
        // The target is started for a result, so nothing is broadcast until receiveResult delivers
        // that result.
        ShadowActivity.IntentForResult started = shadowOf(show).getNextStartedActivityForResult();
        assertEquals("com.example.action.VIEW", started.intent.getAction());
        // Even a cancelled result leads to the broadcast; with ACTION_SHOW the action is SHOW_DUX,
        // and the activity then finishes.
        shadowOf(show).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(InternalAction.SHOW_DUX, shadowOf(mApp).getBroadcastIntents().get(0).getAction());
        assertTrue(show.isFinishing());

        // Without a resume action, the broadcast after the result is HIDE_DUX; it is the second
        // broadcast in this test, hence index 1.
        LauncherActivity hide = launch(target, null);
        shadowOf(hide).receiveResult(shadowOf(hide).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(InternalAction.HIDE_DUX, shadowOf(mApp).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void noLaunchableIntentFinishesAtOnce() {
        // With no intent extra, nothing is started and the activity is already finishing after
        // setup.
        LauncherActivity none = launch(null, null);
        assertTrue(none.isFinishing());
        assertNull(shadowOf(none).getNextStartedActivityForResult());

        // This package's own activity that is not exported is refused.
        LauncherActivity own = launch(new Intent(mApp, LauncherActivity.class), null);
        assertTrue(own.isFinishing());
        assertNull(shadowOf(own).getNextStartedActivityForResult());

        // No installed activity answers the intent.
        LauncherActivity unresolved = launch(new Intent("com.example.action.MISSING"), null);
        assertTrue(unresolved.isFinishing());
        assertNull(shadowOf(unresolved).getNextStartedActivityForResult());
    }
}
