/*
 * Holds the action strings for the show and hide broadcasts and for the country-change action,
 * with a private constructor that prevents instances.
 */
package com.draratro.dtv.discovery.util;

public final class InternalAction {
    public static final String SHOW_DUX = "com.draratro.dtv.discovery.action.SHOW";
    public static final String HIDE_DUX = "com.draratro.dtv.discovery.action.HIDE";

    public static final String ACTION_CHANGED_COUNTRY = "com.draratro.dtv.discovery.action.CHANGED_COUNTRY";

    private InternalAction() {
        // do nothing
    }
}
