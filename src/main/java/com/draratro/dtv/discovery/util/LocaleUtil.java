/*
 * Records the default locale string for each plugin in a private preference file, so a plugin can
 * later ask whether the device language changed since its last save. Both methods lock on the
 * class, and saveLocale commits synchronously so a check that follows reads the new value.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtil {
    private static final String TAG = "DiscoveryCommon[" + LocaleUtil.class.getSimpleName() + "]";

    private static final String KEY_PREFIX = "lauguage_";
    private static final String PREF_NAME = "locale";

    public enum Plugin{
        TopPicks,
        Settings,
        Broadcast,
        Movie,
        Photo,
        Favorite,
        Keyword,
        Rec,
        VirtualTuner,
    }

    public static void saveLocale(Context context, Plugin plugin) {
        if ((context == null) || (plugin == null)) {
            LogUtil.d(TAG,"Argument is null!!");
            return;
        }

        // Stored under the prefix plus the plugin's enum name, giving one entry per Plugin
        // constant.
        String locale = Locale.getDefault().toString();
        synchronized (LocaleUtil.class) {

            SharedPreferences pref =
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(KEY_PREFIX + plugin.name(), locale);
            edit.commit();
        }
    }

    public static boolean isLanguageChanged(Context context, Plugin plugin) {
        if ((context == null) || (plugin == null)) {
            LogUtil.d(TAG,"Argument is null!!");
            return false;
        }

        String locale = Locale.getDefault().toString();
        LogUtil.d(TAG,"current launguage "+locale);

        synchronized (LocaleUtil.class) {

            SharedPreferences pref =
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            String cLocale = pref.getString(KEY_PREFIX + plugin.name(), null);

            // With no saved value, getString returns null, which never equals the current locale,
            // so a plugin that has never saved reports a change. A saved en_US against a current
            // ja_JP also gives true.
            if (!TextUtils.equals(cLocale, locale)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private LocaleUtil() {
        // do nothing
    }
}
