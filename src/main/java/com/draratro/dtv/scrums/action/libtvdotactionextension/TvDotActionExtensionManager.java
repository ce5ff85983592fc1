/*
 * Lets code in the same process push view-change JSON, with or without an action name, through the
 * shared subject singleton to the provider service registered under a matching component name.
 */
package com.draratro.dtv.scrums.action.libtvdotactionextension;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class TvDotActionExtensionManager {
    private static final String LOG_TAG = TvDotActionExtensionManager.class.getSimpleName();

    private final Context mContext;
    private final ComponentName mComponentName;
    private final TvDotActionExtensionViewChangeSubject mViewChangeSubject;

    public TvDotActionExtensionManager(Context context) {
        mContext = context;
        // Built from the context's package and runtime class; the subject forwards only when this
        // equals the key a provider registered in onCreate, which is that service's own package
        // and class.
        mComponentName = new ComponentName(context.getPackageName(), context.getClass().getName());
        mViewChangeSubject = TvDotActionExtensionViewChangeSubject.getInstance();
    }

    public void sendViewChange(String json) {
        if (mViewChangeSubject == null) {
            Log.w(LOG_TAG, "sendViewChange:Class initialize is failed");
            return;
        }
        mViewChangeSubject.notify(mComponentName, json);
    }

    public void sendViewChange(String actionName, String json) {
        if (mViewChangeSubject == null) {
            Log.w(LOG_TAG, "sendViewChange:Class initialize is failed");
            return;
        }
        mViewChangeSubject.notify(mComponentName, actionName, json);
    }
}
