/*
 * Shows the user-information policy dialog through PrivacyPolicyUtil with fixed parameters, and
 * turns its asynchronous result into onAgree or onDisagree on the caller's Callbacks. One shared
 * instance is created by newInstance. showPrivacyPolicy stores the callback and context that the
 * result listener later reads, and isValid queries the current agreement level directly.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.draratro.dtv.interactivetvutil.client.PrivacyPolicyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrivacyPolicy {
    private static final String TAG = PrivacyPolicy.class.getSimpleName();

    // コールバックインターフェース
    public interface Callbacks {
        void onAgree(Context context); // 同意時呼ばれる
        void onDisagree(Context context); // 不同意時呼ばれる
    }

    // クラス
    public static final String PACKAGE_NAME_NETWORK = "com.draratro.dtv.networksettings";
    public static final String CLASS_NAME_NETWORK = "com.draratro.dtv.networksettings.NetworkSetupActivity";


    // 利用者情報活用ポリシーダイアログに設定するパラメータ
    private static final Map<String, String> PARAMS;

    static {
        Map<String, String> params = new HashMap<String, String>();

        params.put("type", "recommendation");
        params.put("ipl", "1");
        // Wrapped as unmodifiable so the shared map passed on every show cannot be changed.
        PARAMS = Collections.unmodifiableMap(params);
    }

    private static PrivacyPolicy sInstance = null;

    // コンテキスト
    private Context mContext;
    // 利用者情報活用ポリシーUtil
    private PrivacyPolicyUtil mPrivacyUtil;
    // コールバック
    private Callbacks mCallback;

    private PrivacyPolicy(Context context) {
        mContext = context;
        mPrivacyUtil = new PrivacyPolicyUtil(mContext);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; callers must handle a null
     * return.
     */
    public static synchronized PrivacyPolicy newInstance(Context context) {
        if (sInstance == null) {
            try {
                // Keeps the first context given until showPrivacyPolicy passes its own. A missing
                // PrivacyPolicyUtil class makes this return null, and the next call tries again.
                sInstance = new PrivacyPolicy(context);
            } catch (NoClassDefFoundError e) {
                LogUtil.e(TAG, "PrivacyPolicyUtil not found");
            }

        }
        return sInstance;
    }

    /**
     * Receives the dialog result as a string map, and acts only on a result whose type is
     * recommendation.
     */
    private PrivacyPolicyUtil.Callbacks mCallbacks = new PrivacyPolicyUtil.Callbacks() {
        @Override
        public void notifyResult(Map results) throws RemoteException {
            Map<String, String> data = results;
            LogUtil.d(TAG, "PrivacyPolicyUtil.Callbacks : " + data.toString());
            String type = data.get("type");
            if(type.equals("recommendation")){
                String ipl = data.get("ipl");
                // An empty or absent ipl reports nothing. Otherwise a value above zero, such as 1,
                // means agreement, and 0 or a negative value means disagreement. A non-numeric
                // value makes parseInt throw NumberFormatException.
                if(!TextUtils.isEmpty(ipl)) {
                    if(Integer.parseInt(ipl) > 0) {
                        if(mCallback != null) {
                            mCallback.onAgree(mContext);
                        }
                    }else{
                        if(mCallback != null) {
                            mCallback.onDisagree(mContext);
                        }
                    }
                }
            }
        }

    };

    /**
     * 利用者情報活用ポリシー表示
     *
     * @param context
     * @param callback
     */
    public void showPrivacyPolicy(Context context, Callbacks callback) {
        LogUtil.d(this,"showPrivacyPolicy");
        // Only the latest callback and context are kept; an earlier pending dialog reports to
        // these.
        mContext = context;
        mCallback = callback;
        // A return of -1 is only logged; this method does not invoke the callback in that case.
        if(-1 == mPrivacyUtil.showPrivacyPolicy(PARAMS, mCallbacks)) {
            LogUtil.w(TAG, "showPrivacyPolicy return -1.");
        }
    }

    /**
     * 利用者情報活用ポリシー同意状態取得
     */
    public boolean isValid(){
        // Uses the same rule as the result listener: an ipl above zero counts as agreed.
        if(mPrivacyUtil.getCurrentIpl() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
