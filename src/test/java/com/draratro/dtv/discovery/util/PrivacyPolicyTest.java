/*
 * Checks that PrivacyPolicy reports its consent state through the Callbacks passed to
 * showPrivacyPolicy. Without a recorded recommendation IPL the call ends in onDisagree and the
 * policy is invalid; once one is set, the same instance ends in onAgree and becomes valid. It also
 * checks that the Twitter helper stays invalid even with its own IPL set.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.draratro.dtv.interactivetvutil.client.PrivacyPolicyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void consentResultsReachTheCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        // Records the order of the callbacks so one assertion can show that the first show
        // disagreed and the second agreed.
        final List<String> answers = new ArrayList<String>();
        PrivacyPolicy.Callbacks callbacks = new PrivacyPolicy.Callbacks() {
            @Override
            public void onAgree(Context context) {
                answers.add("agree");
            }

            @Override
            public void onDisagree(Context context) {
                answers.add("disagree");
            }
        };
        PrivacyPolicy policy = PrivacyPolicy.newInstance(app);

        policy.showPrivacyPolicy(app, callbacks);
        assertFalse(policy.isValid());
        // The consent is set through the shared PrivacyPolicyUtil, and the existing policy
        // instance picks it up on its next show, with no new instance needed.
        PrivacyPolicyUtil.setCurrentIpl("recommendation", 1);
        policy.showPrivacyPolicy(app, callbacks);
        assertTrue(policy.isValid());
        assertEquals(Arrays.asList("disagree", "agree"), answers);

        // Twitter consent alone does not enable it: the feature is off at OTA2.
        PrivacyPolicyUtil.setCurrentIpl("twitter_pp", 1);
        assertFalse(TwitterUtil.getInstance(app).isValid());
    }
}
