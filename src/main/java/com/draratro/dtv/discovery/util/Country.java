/*
 * Caches the device country code for the whole process. The first getter call loads it from the
 * persist.svp.country system property, falling back to GB, and derives the three-letter form
 * through Locale. setCountryCode, driven by CountryChangeReceiver, replaces both codes, clears the
 * cached US flag, notifies registered listeners and then sends a change broadcast. Every public
 * entry point is synchronized on the class, so loading and replacing never interleave.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class Country {

    /**
     * Used when the system property is missing or empty, and when setCountryCode receives an empty
     * code.
     */
    private static final String DEFAULT_COUNTRY_CODE = "GB";

    /** variable for 2 digits countryCode. */
    private static String sCountryCodeAlpha2 = null;

    /** variable for 3 digits countryCode. */
    private static String sCountryCodeAlpha3 = "";

    /** variable for check is US. */
    private static Boolean sIsUs = null;

    /** variable for check is NORDIG. */
    private static Boolean sIsNordig = null;

    /** Listeners. */
    private static Set<ICountryChangeListener> sListners = new HashSet<ICountryChangeListener>();

    private Country() { }

    /**
     * A null alpha-2 code marks "not loaded yet", so the property is read once and later calls
     * return the cached value.
     */
    public static synchronized String getCountryCodeAlpha2(Context context) {
        if (sCountryCodeAlpha2 == null) {
            getCountryCode(context);
        }

        return sCountryCodeAlpha2;
    }

    /**
     * Tests the alpha-2 field because it is the load marker; alpha-3 starts as "" and is set in
     * the same step.
     */
    public static synchronized String getCountryCodeAlpha3(Context context) {
        if (sCountryCodeAlpha2 == null) {
            getCountryCode(context);
        }

        return sCountryCodeAlpha3;
    }

    public static synchronized boolean isCountryUs(Context context) {
        if (sCountryCodeAlpha2 == null) {
            getCountryCode(context);
        }

        // Cached until setCountryCode clears it; the comparison is case-sensitive, so "us" gives
        // false.
        if (sIsUs == null) {
            sIsUs = "US".equals(sCountryCodeAlpha2);
        }

        return sIsUs;
    }

    static synchronized void setCountryCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            code = DEFAULT_COUNTRY_CODE;
        }

        try {
            // Locale.Builder rejects regions that are not two letters or three digits, and
            // getISO3Country throws when no three-letter code exists; either way the default
            // locale's code is used while the alpha-2 value is still stored as given.
            sCountryCodeAlpha3 = new Locale.Builder().setRegion(code).build().getISO3Country();
        } catch (Exception e) {
            LogUtil.e(e);
            sCountryCodeAlpha3 = Locale.getDefault().getISO3Country();
        }
        sCountryCodeAlpha2 = code;
        sIsUs = null;
        sIsNordig = null;

        // Listeners run synchronously on the caller's thread under the class lock, before the
        // broadcast is sent; a listener that reads the getters sees the new values.
        for (ICountryChangeListener listener : sListners) {
            if (listener != null) {
                listener.onChange();
            }
        }

        Intent intent = new Intent();
        intent.setAction(InternalAction.ACTION_CHANGED_COUNTRY);
        context.sendBroadcast(intent);
    }

    /**
     * Runs only from the synchronized getters, so it shares their lock; any failure reading the
     * property leaves the code at GB.
     */
    private static void getCountryCode(Context context) {
        String code = DEFAULT_COUNTRY_CODE;

        try {
            String tmp = getSystemProperty(context, "persist.svp.country", null);
            if (!TextUtils.isEmpty(tmp)) {
                code = tmp;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        sCountryCodeAlpha2 = code;

        try {
            sCountryCodeAlpha3 = new Locale.Builder().setRegion(code).build().getISO3Country();
        } catch (Exception e) {
            LogUtil.e(e);
            sCountryCodeAlpha3 = Locale.getDefault().getISO3Country();
        }
    }

    /**
     * Reaches android.os.SystemProperties.get(String, String) through reflection; a null context
     * or any reflective failure returns def, and with def null, an unset property leaves the
     * caller's GB default.
     */
    private static String getSystemProperty(Context context, String key, String def) {
        try {
            if (context == null) {
                return def;
            }
            ClassLoader cl = context.getClassLoader();
            Class<?> sp = cl.loadClass("android.os.SystemProperties");
            Method param = sp.getMethod("get", String.class, String.class);
            return (String) param.invoke(null, key, def);
        } catch (ClassNotFoundException e) {
            LogUtil.e(e);
        } catch (NoSuchMethodException e) {
            LogUtil.e(e);
        } catch (IllegalAccessException e) {
            LogUtil.e(e);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        } catch (InvocationTargetException e) {
            LogUtil.e(e);
        }
        return def;
    }

    /**
     * Null is ignored, and since the set is a HashSet, registering the same listener twice keeps
     * one entry.
     */
    static synchronized void registerListener(ICountryChangeListener listener) {
        if (listener != null) {
            sListners.add(listener);
        }
    }

    static synchronized void unregisterListener(ICountryChangeListener listener) {
        sListners.remove(listener);
    }

    interface ICountryChangeListener {
        void onChange();
    }
}
