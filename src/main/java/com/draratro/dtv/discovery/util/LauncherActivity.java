/*
 * Acts as a launch relay. It reads a target intent and a resume-action code from its own starting
 * intent, starts the target for a result using that code as the request code, and, when the target
 * returns, broadcasts the show or hide action that matches the code before finishing. A target
 * that is absent or refused by isLaunchable makes the relay finish at once with no broadcast.
 */
package com.draratro.dtv.discovery.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public final class LauncherActivity extends Activity {
    public static final String KEY_RESUME_ACTION = "com.draratro.dtv.discovery.util.KEY_RESUME_ACTION";
    public static final String KEY_INTENT = "com.draratro.dtv.discovery.util.KEY_INTENT";

    /**
     * Maps the integer request code to the broadcast sent on return; the type values 0 and 1 are
     * what callers put under KEY_RESUME_ACTION.
     */
    public enum ResumeAction {
        ACTION_HIDE(0){
            @Override
            Intent getIntent() {
                return new Intent(InternalAction.HIDE_DUX);
            }
        },
        ACTION_SHOW(1){
            @Override
            Intent getIntent() {
                return new Intent(InternalAction.SHOW_DUX);
            }
        },
        ;

        private int type;

        private ResumeAction(int type) {
            this.type = type;
        }

        abstract Intent getIntent();

        public int getType() {
            return type;
        }

        /**
         * Only an exact match of 1 gives ACTION_SHOW; 0, a negative or any other value falls back
         * to ACTION_HIDE.
         */
        public static ResumeAction getResumeAction(int type) {
            if(type == ACTION_SHOW.getType()) {
                return ACTION_SHOW;
            } else {
                return ACTION_HIDE;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing extra defaults to ACTION_HIDE's type 0, so the relay broadcasts hide on
        // return.
        int requestCode = intent.getIntExtra(KEY_RESUME_ACTION,
                ResumeAction.ACTION_HIDE.getType());

        Intent launchIntent = intent.getParcelableExtra(KEY_INTENT);

        if (launchIntent != null && isLaunchable(launchIntent)) {
            startActivityForResult(launchIntent, requestCode);
        } else {
            finish();
        }
    }

    private boolean isLaunchable(Intent launchIntent) {
        // Strips the URI grant flags before resolving, so the relay passes none of its own URI
        // permissions on to the started activity.
        launchIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ActivityInfo info = launchIntent.resolveActivityInfo(getPackageManager(), 0);
        // An intent that resolves to nothing is refused, as startActivityForResult would throw.
        if (info == null) {
            return false;
        }
        // Accepts any exported activity and any activity of another package; only an unexported
        // activity inside this package is refused.
        return info.exported || !getPackageName().equals(info.packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(this, "onActivityResutl : " + requestCode);
        // The result code and data are not read; the request code alone chooses the broadcast.
        ResumeAction action = ResumeAction.getResumeAction(requestCode);
        sendBroadcast(action.getIntent());

        finish();
    }
}
