/*
 * Broadcast entry point that hands the country extra of the received intent to
 * Country.setCountryCode, which updates the cache and notifies listeners.
 */
package com.draratro.dtv.discovery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CountryChangeReceiver extends BroadcastReceiver {

    private static final String KEY = "com.draratro.dtv.intent.extra.COUNTRY";

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.d(this, "onReceive : " + intent);
        // A missing extra yields null, which setCountryCode replaces with GB.
        Country.setCountryCode(context, intent.getStringExtra(KEY));
    }

}
