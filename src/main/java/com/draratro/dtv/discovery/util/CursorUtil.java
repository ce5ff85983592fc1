/*
 * Reads int, long, string and blob values from a Cursor by column index or name, returning the
 * caller's default instead of failing when the column is invalid. The name overloads resolve the
 * index with getColumnIndex and delegate to the index overloads, which check the index against the
 * column count. Each rejected request logs a debug message with a short slice of the call stack,
 * showing where the bad column came from.
 */
package com.draratro.dtv.discovery.util;

import android.database.Cursor;

public final class CursorUtil {

    private static final String TAG = CursorUtil.class.getSimpleName();

    /**
     * Together with TRACE_END_INDEX this prints frames 2 through 3, skipping the two innermost;
     * when getInt(cursor, "x", 0) misses, frames 0 and 1 are the two getInt overloads, so the
     * lines shown are the caller and its caller.
     */
    private static final int TRACE_BEGIN_INDEX = 2;

    private static final int TRACE_END_INDEX = 3;

    public static int getInt(Cursor cursor, int columnIndex, int defValue) {

        int ret = defValue;

        // getColumnIndex returns -1 for an unknown name, so a failed name lookup ends here and
        // yields the default.
        if (columnIndex < 0) {
            writeDebugLog("getInt Error columnIndex < 0", new Throwable().getStackTrace());
            ret = defValue;
        } else if (columnIndex < cursor.getColumnCount()) {
            ret = cursor.getInt(columnIndex);
        } else {
            writeDebugLog("getInt Error out of column count", new Throwable().getStackTrace());
            ret = defValue;
        }
        return ret;
    }

    public static int getInt(Cursor cursor, String columnName, int defValue) {

        int ret = defValue;

        if (columnName == null) {
            writeDebugLog("getInt Error columnName == null", new Throwable().getStackTrace());
            ret = defValue;
        } else {
            // The cursor is needed to resolve the name, so only a null name is rejected before it
            // is used.
            ret = getInt(cursor, cursor.getColumnIndex(columnName), defValue);
        }
        return ret;
    }

    public static long getLong(Cursor cursor, int columnIndex, long defValue) {

        long ret = defValue;

        if (columnIndex < 0) {
            writeDebugLog("getLong Error columnIndex < 0", new Throwable().getStackTrace());
            ret = defValue;
        } else if (columnIndex < cursor.getColumnCount()) {
            ret = cursor.getLong(columnIndex);
        } else {
            writeDebugLog("getLong Error out of column count", new Throwable().getStackTrace());
            ret = defValue;
        }
        return ret;
    }

    public static long getLong(Cursor cursor, String columnName, long defValue) {

        long ret = defValue;

        if (columnName == null) {
            writeDebugLog("getLong Error columnName == null", new Throwable().getStackTrace());
            ret = defValue;
        } else {
            // Same delegation as getInt: an unknown name becomes index -1 and returns defValue
            // after logging.
            ret = getLong(cursor, cursor.getColumnIndex(columnName), defValue);
        }
        return ret;
    }

    public static String getString(Cursor cursor, int columnIndex, String defValue) {

        String ret = defValue;

        if (columnIndex < 0) {
            writeDebugLog("getString Error columnIndex < 0", new Throwable().getStackTrace());
            ret = defValue;
        } else if (columnIndex < cursor.getColumnCount()) {
            ret = cursor.getString(columnIndex);
        } else {
            writeDebugLog("getString Error out of column count", new Throwable().getStackTrace());
            ret = defValue;
        }
        return ret;
    }

    public static String getString(Cursor cursor, String columnName, String defValue) {

        String ret = defValue;

        if (columnName == null) {
            writeDebugLog("getString Error columnName == null", new Throwable().getStackTrace());
            ret = defValue;
        } else {
            // The default is returned only for a null name or a missing column; an existing column
            // is returned as the cursor gives it.
            ret = getString(cursor, cursor.getColumnIndex(columnName), defValue);
        }
        return ret;
    }

    public static byte[] getBlob(Cursor cursor, int columnIndex, byte[] defValues) {

        byte[] ret = defValues;

        if (columnIndex < 0) {
            writeDebugLog("getBlob Error columnIndex < 0", new Throwable().getStackTrace());
            ret = defValues;
        } else if (columnIndex < cursor.getColumnCount()) {
            ret = cursor.getBlob(columnIndex);
        } else {
            writeDebugLog("getBlob Error out of column count", new Throwable().getStackTrace());
            ret = defValues;
        }
        return ret;
    }

    public static byte[] getBlob(Cursor cursor, String columnName, byte[] defValues) {

        byte[] ret = defValues;

        if (columnName == null) {
            writeDebugLog("getBlob Error columnName == null", new Throwable().getStackTrace());
            ret = defValues;
        } else {
            // Returns the default array itself for a bad column; the cursor's blob is returned for
            // a valid one.
            ret = getBlob(cursor, cursor.getColumnIndex(columnName), defValues);
        }
        return ret;
    }

    private static void writeDebugLog(String msg, StackTraceElement[] stackTrace) {

        StringBuffer sb = null;
        // A trace with three or fewer frames has nothing past the skipped ones, so only "NoTrace"
        // is appended.
        if (stackTrace == null || stackTrace.length <= TRACE_BEGIN_INDEX) {
            sb = new StringBuffer(" : " + "NoTrace");
        } else {
            sb = new StringBuffer();

            int traceIndex;
            // Clamps the last printed frame to the array end; with four frames indexes 2 and 3
            // print, with three frames only index 2 would.
            if (TRACE_END_INDEX <= stackTrace.length - 1) {
                traceIndex = TRACE_END_INDEX;
            } else {
                traceIndex = stackTrace.length - 1;
            }

            for (int i = TRACE_BEGIN_INDEX; i <= traceIndex; i++) {
                sb.append("\n");
                sb.append("\t");
                sb.append(stackTrace[i].toString());
            }
        }

        if (msg == null) {
            msg = "null";
        }

        // Logs under the simple class name, joining the message with one tab-indented line per
        // frame.
        LogUtil.d(TAG, msg + sb.toString());
    }

    /**
     * constructor.
     */
    private CursorUtil() {
    }
}
