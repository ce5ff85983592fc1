/*
 * Stand-in for the interactive TV utility's privacy policy client (an outside app that shows the
 * consent dialog). There is no user here: consent levels are kept per policy type, and none is
 * given until a test's own call to setCurrentIpl gives one.
 */
package com.draratro.dtv.interactivetvutil.client;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyUtil {

    /** Policy type that getCurrentIpl() reads. */
    private static final String DEFAULT_TYPE = "recommendation";

    /** No consent. */
    private static final int IPL_NONE = 0;

    private static final Map<String, Integer> sIpls = new HashMap<String, Integer>();

    public interface Callbacks {
        void notifyResult(Map results) throws RemoteException;
    }

    /** The context is taken as the real client takes it; consent here needs none. */
    public PrivacyPolicyUtil(Context context) {
    }

    /** Gives (level above 0) or refuses (0) consent for a policy type. */
    public static synchronized void setCurrentIpl(String type, int ipl) {
        sIpls.put(type, ipl);
    }

    public int getCurrentIpl() {
        return getCurrentIpl(DEFAULT_TYPE);
    }

    public int getCurrentIpl(String type) {
        synchronized (PrivacyPolicyUtil.class) {
            Integer ipl = sIpls.get(type);
            return ipl != null ? ipl : IPL_NONE;
        }
    }

    /**
     * Answers the callbacks with the type asked and the level held for it.
     *
     * @return 0, or -1 without callbacks or a type.
     */
    public int showPrivacyPolicy(Map<String, String> params, Callbacks callbacks) {
        if (callbacks == null || params == null || params.get("type") == null) {
            return -1;
        }
        String type = params.get("type");
        Map<String, String> results = new HashMap<String, String>();
        results.put("type", type);
        results.put("ipl", String.valueOf(getCurrentIpl(type)));
        try {
            callbacks.notifyResult(results);
        } catch (RemoteException e) {
            return -1;
        }
        return 0;
    }
}
