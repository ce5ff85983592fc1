/*
 * Caches the receiver's parental lock age from the ARIB broadcast settings and tracks, per listing
 * type, whether that age differs from the one last saved in shared preferences. It also extracts
 * an ISDB age from a flattened TV content rating string. The cached age and the stack connection
 * are static and guarded by the class lock. init() clears the cache, so the next
 * getCurrentParentalRateSkp() reloads it through initInternal(), which connects first. Errors from
 * the native stack are logged and leave the age at 0.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.tv.TvContentRating;

import com.draratro.dtv.arib.AribTvAribStack;
import com.draratro.dtv.arib.setting.AribTvBroadcastSetting;

/**
 * 番組のレーティング情報。
 */
public final class SIEPGRating {
    private static final String TAG = SIEPGRating.class.getSimpleName();

    private static final int ARIBTV_PARENTAL_RATE_NONE = 0;

    /** 番組の無効種別 */
    public enum Type {
        Broadcast, TopPicks, Keyword, Favorite, Record
    };

    /**
     * 無効種別の文字列
     */
    public static final String BLANK_TYPE = "\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160\u00ef\u00bc\u0160";

    private static final String PREF_NAME = "tvsettings";
    private static final String KEY_CURRENT_PARENTALRATE = "parentalrate";

    private static AribTvAribStack sAribTvAribStack = new AribTvAribStack();
    /**
     * Stays false when connect() throws, so a later connect() tries again.
     */
    private static boolean sAribTvAribStackConnect = false;

    private Type mType;
    /**
     * Null means not loaded yet; getCurrentParentalRateSkp() fills it on demand.
     */
    private static Integer sCurrentParentalRate = null;

    public SIEPGRating(Type type) {
        mType = type;
    }

    public static void connect() {
        synchronized (SIEPGRating.class) {
            if (!sAribTvAribStackConnect) {
                try {
                    sAribTvAribStackConnect = sAribTvAribStack.connect();
                } catch (Error e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public static void init() {
        synchronized (SIEPGRating.class) {
            sCurrentParentalRate = null;
        }
    }

    /**
     * 親ロック情報を取得する前に呼ぶ。
     */
    private static void initInternal() {
        synchronized (SIEPGRating.class) {
            // Set before the settings call so that if it throws, the cache holds 0 rather than
            // null and the unboxing return in getCurrentParentalRateSkp() cannot fail.
            sCurrentParentalRate = ARIBTV_PARENTAL_RATE_NONE;
            connect();
            try {
                AribTvBroadcastSetting setting = new AribTvBroadcastSetting();
                sCurrentParentalRate = setting.getCurrentParentalRateSkp();
            } catch (Error e) {
                LogUtil.e(e);
            }
        }
    }

    public static void disconnect() {
        synchronized (SIEPGRating.class) {
            try {
                sAribTvAribStack.disconnect();
            } catch (Error e) {
                LogUtil.e(e);
            }
            // Cleared even when disconnect throws, so the next connect() reconnects.
            sAribTvAribStackConnect = false;
        }
    }

    public boolean isCurrentParentalRateSkpChanged(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key joins the prefix with the type name, such as "parentalrateBroadcast", so each
        // listing type keeps its own last age; -1 marks that nothing was saved yet.
        int prevParentalRateSkp = sharedPreferences.getInt(KEY_CURRENT_PARENTALRATE + mType.name(), -1);
        int parentalRateSkp = getCurrentParentalRateSkp();
        LogUtil.d(TAG, "parentalRateSkp : " + parentalRateSkp);
        if (prevParentalRateSkp == -1) {
            // The first check only records the baseline and reports no change.
            putCurrentParentalrate(sharedPreferences, parentalRateSkp);
            return false;
        } else if (prevParentalRateSkp != parentalRateSkp) {
            // Example: saved 12 and current 15 stores 15 and returns true; the next call then
            // finds 15 and returns false.
            putCurrentParentalrate(sharedPreferences, parentalRateSkp);
            return true;
        }
        return false;
    }

    private void putCurrentParentalrate(SharedPreferences sharedPreferences, int parentalRateSkp) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CURRENT_PARENTALRATE + mType.name(), parentalRateSkp);
        editor.commit();
    }

    public static int getCurrentParentalRateSkp() {
        synchronized (SIEPGRating.class) {
            if (sCurrentParentalRate == null) {
                initInternal();
            }
            return sCurrentParentalRate;
        }
    }

    /**
     * ISDBの親ロックレートを取得している。 ISDB以外、取得に失敗した場合は0を返す。
     */
    public static int parseISDBRating(String ratings) {
        int parentalRate = ARIBTV_PARENTAL_RATE_NONE;
        if (ratings == null || "".equals(ratings)) {
            return parentalRate;
        }

        final String targetRatingSystem = "ISDB";
        final String targetMainRatingPrefix = "ISDB_";

        // Entries are comma separated with optional spaces, each a flattened rating such as
        // "com.android.tv/ISDB/ISDB_12", which gives system "ISDB", main rating "ISDB_12" and age
        // 12.
        String[] flattenedRatings = ratings.split("\\s*,\\s*");
        for (String rating : flattenedRatings) {
            try {
                TvContentRating tcr = TvContentRating.unflattenFromString(rating);
                String ratingSystem = tcr.getRatingSystem();
                String mainRating = tcr.getMainRating();
                LogUtil.d(TAG, "parseISDBRating() rating " + rating);
                LogUtil.d(TAG, "parseISDBRating() ratingSystem " + ratingSystem);
                LogUtil.d(TAG, "parseISDBRating() mainRating " + mainRating);

                // Other rating systems are skipped; the first ISDB match ends the loop.
                if (!ratingSystem.equals(targetRatingSystem) || !mainRating.startsWith(targetMainRatingPrefix)) {
                    continue;
                }
                String age = mainRating.substring(targetMainRatingPrefix.length());
                LogUtil.d(TAG, "age=" + age);
                parentalRate = Integer.parseInt(age);
                break;
            } catch (IllegalArgumentException e) {
                // A malformed entry or a non-numeric age (NumberFormatException is an
                // IllegalArgumentException) makes the whole result 0, even when a later entry
                // would have matched.
                return ARIBTV_PARENTAL_RATE_NONE;
            }
        }
        return parentalRate;
    }
}
