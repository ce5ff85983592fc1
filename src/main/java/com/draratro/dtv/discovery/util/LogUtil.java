/*
 * Wraps android.util.Log with one method pair per level. Each pair accepts any object as the tag
 * and replaces a null message with the text null. LOG_LEVEL is VERBOSE, the lowest level, so every
 * gate below passes and no call is dropped.
 */
package com.draratro.dtv.discovery.util;

import android.util.Log;

@SuppressWarnings("all")
public final class LogUtil {

    /**
     * Raising this to, for example, Log.WARN would make v, d and i return early while w and e
     * still log.
     */
    private static final int LOG_LEVEL = Log.VERBOSE;

    private LogUtil() {
        // do nothing
    }

    public static void v(Object tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(Object tag, String msg, Throwable tr) {
        if (LOG_LEVEL > Log.VERBOSE) {
            return;
        }

        // A String tag is used as is; any other object contributes its class's simple name, such
        // as LauncherActivity for an activity passed as this. An anonymous class yields an empty
        // tag.
        Log.v(tag == null ? "null" : tag instanceof String ? tag.toString() : tag.getClass()
                .getSimpleName(), msg == null ? "null" : msg, tr);
    }

    public static void d(Object tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(Object tag, String msg, Throwable tr) {
        if (LOG_LEVEL > Log.DEBUG) {
            return;
        }

        Log.d(tag == null ? "null" : tag instanceof String ? tag.toString() : tag.getClass()
                .getSimpleName(), msg == null ? "null" : msg, tr);
    }

    public static void i(Object tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(Object tag, String msg, Throwable tr) {
        if (LOG_LEVEL > Log.INFO) {
            return;
        }

        Log.i(tag == null ? "null" : tag instanceof String ? tag.toString() : tag.getClass()
                .getSimpleName(), msg == null ? "null" : msg, tr);
    }

    public static void w(Object tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(Object tag, String msg, Throwable tr) {
        if (LOG_LEVEL > Log.WARN) {
            return;
        }

        Log.w(tag == null ? "null" : tag instanceof String ? tag.toString() : tag.getClass()
                .getSimpleName(), msg == null ? "null" : msg, tr);
    }

    public static void e(Object tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(Object tag, String msg, Throwable tr) {
        if (LOG_LEVEL > Log.ERROR) {
            return;
        }

        Log.e(tag == null ? "null" : tag instanceof String ? tag.toString() : tag.getClass()
                .getSimpleName(), msg == null ? "null" : msg, tr);
    }

    /**
     * Prints to the standard error stream through printStackTrace rather than through Log, and a
     * null throwable prints nothing.
     */
    public static void e(Throwable tr) {
        if (LOG_LEVEL > Log.ERROR) {
            return;
        }

        if (tr != null) {
            tr.printStackTrace();
        }
    }

}
