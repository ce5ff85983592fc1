package com.draratro.dtv.discovery.plugin.common;

import android.net.Uri;
import android.os.AsyncTask;

import com.draratro.dtv.discovery.util.LogUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GETs the Uri it is executed with, sending the enclave config's apiKey, and parses a 200 body into
 * T; any failure or other status gives null. Both hooks are passed on to the callback.
 */
public class HttpTask<T> extends AsyncTask<Uri, Void, T> {

    /**
     * Callback of the task; onPreExecute runs on the calling thread before the request and
     * onPostExecute on the main thread with the parsed result or null.
     */
    public interface HttpTaskCallback<T> {
        void onPreExecute();
        void onPostExecute(T values);
    }

    private static final String HEADER_API_KEY = "X-Api-Key";
    /**
     * Milliseconds, applied to connecting and to each read separately.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Jackson's ObjectMapper is thread-safe once configured, so one instance serves every task.
     */
    private static final ObjectMapper sMapper = new ObjectMapper();

    private Class<T> mClass;
    private Map<String, String> mEnclaveConfig;
    private HttpTaskCallback<T> mCallback;

    public HttpTask(Class<T> cls, Map<String, String> enclaveConfig, HttpTaskCallback<T> callback) {
        mClass = cls;
        mEnclaveConfig = enclaveConfig;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected T doInBackground(Uri... uris) {
        // Only the first Uri is fetched; any further ones are ignored.
        if (uris == null || uris.length == 0 || uris[0] == null) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            LogUtil.d(this, "GET " + uris[0]);
            connection = (HttpURLConnection) new URL(uris[0].toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without an apiKey entry the request is still sent, just without the header.
            if (mEnclaveConfig != null && mEnclaveConfig.get("apiKey") != null) {
                connection.setRequestProperty(HEADER_API_KEY, mEnclaveConfig.get("apiKey"));
            }

            int status = connection.getResponseCode();
            // Any other status, including other 2xx codes, gives null without reading the body.
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtil.w(this, "status : " + status);
                return null;
            }

            InputStream in = connection.getInputStream();
            try {
                return sMapper.readValue(in, mClass);
            } finally {
                in.close();
            }
        } catch (Throwable t) {
            // Malformed URLs, I/O errors and JSON mapping errors all end here and give null.
            LogUtil.e(t);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }
}
