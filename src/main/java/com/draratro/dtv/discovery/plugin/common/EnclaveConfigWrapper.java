/*
 * Reads the metafront URL and API key from the enclave config content provider on a background
 * thread. The result reaches onPostExecute as a map with the keys "metafrontUrl" and "apiKey". If
 * the query yields no cursor or no row, or throws, the map is empty rather than null. Each value
 * is read through CursorUtil with "" as its default.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.draratro.dtv.discovery.util.CursorUtil;
import com.draratro.dtv.discovery.util.LogUtil;
import com.draratro.dtv.enclave.config.EnclaveConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Acquire metafront url and ApiKey from enclave.
 */
public class EnclaveConfigWrapper extends AsyncTask<Void, Void, Map<String, String>> {

    private Context mContext;

    public EnclaveConfigWrapper(Context context) {
        mContext = context;
    }

    @Override
    protected final Map<String, String> doInBackground(Void... params) {
        // Naming the worker thread lets it be picked out in logs and thread dumps.
        Thread.currentThread().setName("[C]Default#EnclaveConfigWrapper");
        return queryMetafrontInfo();
    }

    private Map<String, String> queryMetafrontInfo() {
        LogUtil.d(this, "queryMetafrontInfo");
        Cursor cursor = null;
        Map<String, String> result = new HashMap<String, String>();
        try {
            // No projection or selection: all columns of CONTENT_URI.
            cursor = mContext.getContentResolver().query(EnclaveConfig.CONTENT_URI, null, null, null, null);

            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                result.put("metafrontUrl", CursorUtil.getString(cursor, "metafrontUrl", ""));
                result.put("apiKey", CursorUtil.getString(cursor, "apiKey", ""));
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
