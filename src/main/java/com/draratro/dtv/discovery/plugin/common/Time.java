package com.draratro.dtv.discovery.plugin.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.dtv.discovery.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <pre>
 * 時間を扱うためのユーティリティです。
 * </pre>
 * Time helpers fixed to UTC; the shared formatters are not thread-safe, so every use locks on the
 * formatter.
 */
public final class Time {
    private static final String TAG = "Time";

    /**
     * Hour precision: a UTC instant formats as e.g. "2014120816".
     */
    private static SimpleDateFormat sFormatYYYYMMDDHH = new SimpleDateFormat("yyyyMMddHH", Locale.US);
    /**
     * ISO 8601 format
     * 時間にタイムゾーン情報はないため、すべて GMT で利用
     */
    private static SimpleDateFormat sdfIso8601BasicFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    /** ＣＳＸのグリッドAPIの呼び出しでは、起動時間の5分境に切り捨てる */
    private static final int DIVISOR_FOR_GRID = 5;

    static {
        // GMT時間を取得するようにUTCを設定
        sdfIso8601BasicFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sFormatYYYYMMDDHH.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * 協定世界時(UTC)の現在時刻をdate型(1970年1月1日０時からのミリ秒)で取得する
     *
     * @return 1970年1月1日０時からのミリ秒
     */
    public static long getCurrentTimeAtUtcMillis() {
        Calendar cal = Calendar.getInstance();
        // The instant in millis is zone-independent, so the default Calendar gives the UTC epoch
        // value.
        return cal.getTimeInMillis();
    }

    /**
     * 所定日時の ISO8601 型文字列から協定世界時(UTC)のdate型(1970年1月1日０時からのミリ秒)で取得する
     *
     * @param dateStr
     *            ISO8601 型文字列
     * @return 1970年1月1日０時からのミリ秒。変換できない場合は -1
     */
    public static long convertIso8601toMillis(String dateStr) {
        // Returns -1 for empty or unparseable input; callers must test for it before using the
        // value as a time.
        if(TextUtils.isEmpty(dateStr)) {
            return -1;
        }

        try {
            // SimpleDateFormat keeps parse state, so concurrent parses need this lock.
            synchronized (sdfIso8601BasicFormat) {
                Date date = sdfIso8601BasicFormat.parse(dateStr);
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * アラームを設定します。
     *
     * @param context
     *            コンテキスト
     * @param action
     *            アクション
     * @param triggerAtMillis
     *            発動時刻
     */
    public static void setAlarm(Context context, String action, long triggerAtMillis) {
        set(context, action, null, null, null, triggerAtMillis);
    }

    /**
     * アラームを設定します。
     *
     * @param context
     *            コンテキスト
     * @param action
     *            アクション
     * @param bundle
     *            パラメータ
     * @param triggerAtMillis
     *            発動時刻
     */
    public static void setAlarm(Context context, String action, Bundle bundle, long triggerAtMillis) {
        set(context, action, null, null, bundle, triggerAtMillis);
    }

    /**
     * アラームを解除します。
     *
     * @param context
     * @param action
     */
    public static void cancelAlarm(Context context, String action) {
        cancel(context, action, null, null);
    }

    /**
     * アラームを設定します。
     *
     * @param context
     *            コンテキスト
     * @param action
     *            アクション
     * @param cls
     *            転送先クラス
     * @param triggerAtMillis
     *            発動時刻
     */
    public static void setAlarm(Context context, String action, Class<? extends BroadcastReceiver> cls, long triggerAtMillis) {
        set(context, action, null, cls, null, triggerAtMillis);
    }

    /**
     * アラームを設定します。
     *
     * @param context
     *            コンテキスト
     * @param action
     *            アクション
     * @param cls
     *            転送先クラス
     * @param bundle
     *            パラメータ
     * @param triggerAtMillis
     *            発動時刻
     */
    public static void setAlarm(Context context, String action, Class<? extends BroadcastReceiver> cls, Bundle bundle, long triggerAtMillis) {
        set(context, action, null, cls, bundle, triggerAtMillis);
    }

    /**
     * アラームを解除します。
     *
     * @param context
     * @param action
     * @param cls
     */
    public static void cancelAlarm(Context context, String action, Class<? extends BroadcastReceiver> cls) {
        cancel(context, action, null, cls);
    }

    /**
     * アラームを設定します。
     *
     * @param context
     *            コンテキスト
     * @param action
     *            アクション
     * @param uri
     *            data に設定するURI（識別用）
     * @param cls
     *            転送先クラス
     * @param triggerAtMillis
     *            発動時刻
     */
    public static void setAlarm(Context context, String action, Uri uri, Class<? extends BroadcastReceiver> cls, long triggerAtMillis) {
        set(context, action, uri, cls, null, triggerAtMillis);
    }

    /**
     * アラームを解除します。
     *
     * @param context
     * @param action
     * @param uri
     * @param cls
     */
    public static void cancelAlarm(Context context, String action, Uri uri, Class<? extends BroadcastReceiver> cls) {
        cancel(context, action, uri, cls);
    }

    /**
     * アラーム設定の実処理
     */
    private static void set(Context context, String action, Uri uri, Class<? extends BroadcastReceiver> cls, Bundle bundle, long triggerAtMillis) {
        LogUtil.d(TAG, "Set alarm - action=" + action + ", trigger=" + triggerAtMillis);
        if(null == context || TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "  Invalid parameter");
            return;
        }

        // All set and cancel variants share this path, so a cancel matches a set only when action,
        // data Uri and class match.
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createIntent(context, action, uri, cls, bundle);
        if(null != intent) {
            LogUtil.d(TAG, "  Alarm setting is complete.");
            // RTC_WAKEUP wakes the device at the wall-clock time; set() may be deferred on newer
            // platforms.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
        }
    }

    /**
     * アラームのキャンセル
     */
    private static void cancel(Context context, String action, Uri uri, Class<? extends BroadcastReceiver> cls) {
        LogUtil.d(TAG, "Cancel alarm - action=" + action);
        if(null == context || TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "  Invalid parameter");
            return;
        }

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createIntent(context, action, uri, cls, null);
        if(null != intent) {
            LogUtil.d(TAG, "  Cancel alarm complete.");
            am.cancel(intent);
        }
    }

    private static PendingIntent createIntent(Context context, String action, Uri uri, Class<? extends BroadcastReceiver> cls, Bundle bundle) {
        if(TextUtils.isEmpty(action) || null == context) {
            return null;
        }

        Intent intent = new Intent(action);
        if(null != cls) {
            intent.setClass(context, cls);
        }

        if(null != uri) {
            intent.setData(uri);
        }

        if(null != bundle) {
            intent.putExtras(bundle);
        }

        // Request code 0: an existing PendingIntent with an equal intent is reused, and
        // FLAG_UPDATE_CURRENT puts the new bundle in place of its earlier extras.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 現在時刻を協定世界時(UTC)の日時(yyyyMMddHH型文字列）で取得します。
     *
     * @return date
     *      時間
     */
    public static String getCurrentTimeYYYYMMDDHH() {
        synchronized (sFormatYYYYMMDDHH) {
            return sFormatYYYYMMDDHH.format(Calendar.getInstance().getTime());
        }
    }

    /**
     * 協定世界時(UTC)の現在時刻をISO8601型文字列で取得します。
     *
     * @return ISO8601型文字列
     */
    public static String getCurrentTimeIso8601() {
        synchronized (sdfIso8601BasicFormat) {
            return sdfIso8601BasicFormat.format(Calendar.getInstance().getTime());
        }
    }

    /**
     * CSX のグリッド用時間を取得 する。
     * <p>
     * ＣＳＸのグリッドAPIの呼び出しでは、起動時間の5分境に切り捨てる。
     * 例えば、起動時間のエポックが「20141208_162503」の場合、APIは「20141208_162500」を指定
     * </p>
     *
     * @return String。CSXで使う時間用フォーマット yyyy-MM-dd'T'HH:mm:ss'Z'
     */
    public static String getCurrentTimeForCsxGrid() {
        synchronized (sdfIso8601BasicFormat) {
            // Calendar fields here are in the default zone; the rounding still matches UTC for
            // zones with whole five-minute offsets. Example: 16:27:41 becomes 16:25:00.
            Calendar calendar = Calendar.getInstance();
            // 秒を 00 に
            calendar.set(Calendar.SECOND, 0);
            // 分を 5分刻みに切り捨て
            int minute = calendar.get(Calendar.MINUTE);
            // minute % 5 removes the excess; 27 minus 2 gives 25. Milliseconds are not cleared,
            // but the format drops them.
            calendar.set(Calendar.MINUTE, minute - (minute % DIVISOR_FOR_GRID));

            return sdfIso8601BasicFormat.format(calendar.getTime());
        }

    }

    /**
     * CSX の airing チェック用時間を取得する。
     * <p>
     * 現在時刻の分と秒を 00 に切り捨てた時間を返す。
     * </p>
     *
     * @return String。CSXで使う時間用フォーマット yyyy-MM-dd'T'HH:mm:ss'Z'
     */
    public static String getCurrentTimeForCsxAiring() {
        synchronized (sdfIso8601BasicFormat) {
            Calendar calendar = Calendar.getInstance();
            // 秒を 00 に
            calendar.set(Calendar.SECOND, 0);
            // 分を 00 に
            calendar.set(Calendar.MINUTE, 0);

            return sdfIso8601BasicFormat.format(calendar.getTime());
        }
    }

    private Time() {
    }

}
