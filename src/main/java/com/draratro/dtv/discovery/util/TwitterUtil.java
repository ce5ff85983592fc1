/*
 * Decides once, until init() clears the cached answer, whether Twitter scores may be used. The
 * product must have the TwitterScore feature, and the "twitter_pp" consent level from the privacy
 * policy library must be above 0.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;

import com.draratro.dtv.interactivetvutil.client.PrivacyPolicyUtil;

public final class TwitterUtil {
    private static final String TAG = TwitterUtil.class.getSimpleName();

    private static TwitterUtil sInstance = null;
    private Context mContext;

    private PrivacyPolicyUtil mPrivacyUtil;

    private Boolean mIsValid = null;

    private TwitterUtil(Context context) {
        mContext = context;

        try {
            mPrivacyUtil = new PrivacyPolicyUtil(mContext);
        } catch (NoClassDefFoundError e) {
            LogUtil.e(TAG, "PrivacyPolicyUtil not found");
        }
    }

    public static synchronized TwitterUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TwitterUtil(context);
        }
        return sInstance;
    }

    public void init() {
        mIsValid = null;
    }

    public boolean isValid() {
        if (mIsValid == null) {
            if (!ProductInfo.hasFeature(mContext, ProductInfo.Feature.TwitterScore)) {
                mIsValid = false;
            } else {
                // Without the privacy policy library there is no consent to read.
                int consentLevel = (mPrivacyUtil == null) ? 0 : mPrivacyUtil.getCurrentIpl("twitter_pp");
                mIsValid = consentLevel > 0;
            }
        }
        return mIsValid;
    }
}
