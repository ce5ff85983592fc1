/*
 * Base class for an HttpTask callback that hands a context, a program-metadata map and a
 * request-id set to subclasses, and stops the work when the Dux display is hidden. The subclass
 * must pass the running task to setTask before onPreExecute fires, or the hidden-display check
 * does nothing. onPostExecute forwards the result unchanged to onExecute.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.content.Context;

import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.util.DuxDisplayState;
import com.draratro.dtv.discovery.util.LogUtil;

import java.util.Map;
import java.util.Set;

abstract class AbstractCsxTask<T> implements HttpTask.HttpTaskCallback<T> {

    private DuxDisplayState mDuxState = DuxDisplayState.getInstance();

    private Context mContext;

    private HttpTask<?> mTask;

    private Map<String, ProgramMeta> mProgramMetas;

    private Set<String> mRequestIds;

    public AbstractCsxTask(Context context, Map<String, ProgramMeta> programMetas, Set<String> requestIds) {
        mContext = context;
        mProgramMetas = programMetas;
        mRequestIds = requestIds;
    }

    @Override
    public void onPreExecute() {
        // Cancel the task when Dux is not shown.
        if (!mDuxState.isShow() && mTask != null) {
            LogUtil.d(this, "cancel");
            mTask.cancel(true);
            // Subclasses get onCancel right after the cancel(true) request, on the thread that
            // called onPreExecute.
            onCancel();
        }
    }

    @Override
    public void onPostExecute(T values) {
        onExecute(values);
    }

    protected abstract void onExecute(T values);

    protected abstract void onCancel();

    protected HttpTask<?> getTask() {
        return mTask;
    }

    protected void setTask(HttpTask<?> task) {
        this.mTask = task;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Map<String, ProgramMeta> getProgramMetas() {
        return mProgramMetas;
    }

    protected Set<String> getRequestIds() {
        return mRequestIds;
    }

    protected boolean isDuxShow() {
        return mDuxState.isShow();
    }

}
