/*
 * Shared coordinator that collects channel ids while the display is shown. One second after the
 * first id of a batch arrives, it sends the batch as one request on the handler's thread. The
 * handler loads the enclave config first, then starts a ProgramTask for the grid, which chains to
 * a score task. The final map returns through response to every registered callback. A batch waits
 * while the previous HttpTask is unfinished, and hiding the display drops pending ids and the
 * queued message.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draratro.dtv.discovery.plugin.common.json.entity.Grid;
import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.util.DuxDisplayState;
import com.draratro.dtv.discovery.util.IStateChangeListener;
import com.draratro.dtv.discovery.util.LogUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * <p>
 * CSXの番組情報リクエストを制御します。
 * </p>
 *
 * <ul>
 * <li>「表示」状態の場合のみリクエストを実行します。「非表示」になった場合はIDリストを破棄します。
 * <li>前回のリクエストが完了していない場合は、完了するまでリクエストを遅延させます。
 * <li>追加されたIDは一定時間まとめてからリクエストします。
 * </ul>
 * Singleton that batches channel ids for one second, then fetches the enclave config, the grid and
 * the scores, fanning results out to all registered callbacks.
 */
public final class ProgramMetaTask implements ICallback {
    private static final String TAG = "ProgramMetaTask";

    /** リクエストをまとめて行う制御時間：ミリ秒 */
    private static final int REQUEST_DELAY = 1000;
    /** リクエストを実行 */
    private static final int MESSAGE_CODE_EXECUTE = 10;


    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static final class Holder {
        private static final ProgramMetaTask INSTANCE = new ProgramMetaTask();
    }
    /**
     * Overwritten on every getInstance call, so later requests use the context of the most recent
     * caller.
     */
    private Context mContext;
    /**
     * Ids waiting for the next request, guarded by this instance's lock; the set is swapped for a
     * new one rather than cleared.
     */
    private Set<String> mIds = new HashSet<String>();
    /**
     * Last grid request started; the handler reads its status to keep grid requests from
     * overlapping.
     */
    private HttpTask<Grid> mHttpTask;
    private Set<ICallback> mCallbacks = new HashSet<ICallback>();
    private DuxDisplayState mDuxState = DuxDisplayState.getInstance();
    private IStateChangeListener mChangeListener = new IStateChangeListener() {
        @Override
        public void onChangeDisplayState(boolean isShow) {
            LogUtil.d(TAG, "onChangeDisplayState : " + isShow);
            if(!isShow) {
                synchronized (ProgramMetaTask.this) {
                    mIds = new HashSet<String>();
                }
                mHandler.removeMessages(MESSAGE_CODE_EXECUTE);
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(null == msg) {
                return;
            }

            LogUtil.d(this, "handleMessage : " + msg.what);
            switch (msg.what) {
            case MESSAGE_CODE_EXECUTE:
                // While the previous grid request is still running, the handler retries every
                // second. Ids added meanwhile join the same batch, because add schedules only when
                // the set becomes non-empty.
                if(null != mHttpTask) {
                    if(AsyncTask.Status.FINISHED != mHttpTask.getStatus()) {
                        LogUtil.d(this, "not finish. post delayed.");
                        mHandler.sendEmptyMessageDelayed(MESSAGE_CODE_EXECUTE, REQUEST_DELAY);
                        return;
                    }
                }

                final Set<String> ids;
                synchronized (ProgramMetaTask.this) {
                    // The batch is taken and a fresh set started before the visibility check, so a
                    // batch found while hidden is discarded, not kept.
                    ids = new HashSet<String>(mIds);
                    mIds = new HashSet<String>();
                }

                if(!mDuxState.isShow()) {
                    return;
                }
                // enclave設定を取得してからグリッド情報をリクエスト
                EnclaveConfigWrapper configWrapper = new EnclaveConfigWrapper(getContext()) {
                    @Override
                    protected void onPostExecute(Map<String, String> result) {
                        super.onPostExecute(result);
                        LogUtil.d(ProgramMetaTask.TAG, "onPostExecute : " + result);
                        // With no config the batch ends here, and no callback is told about these
                        // ids.
                        if(null == result || 0 == result.size()) {
                            return;
                        }

                        // ProgramMetaTask itself is the callback, so grid and score results come
                        // back through response and fan out to all callbacks.
                        AbstractCsxTask<Grid> programTask = new ProgramTask(ProgramMetaTask.this.getContext(), result, ids, ProgramMetaTask.this);
                        mHttpTask = new HttpTask<Grid>(Grid.class, result, programTask);
                        programTask.setTask(mHttpTask);
                        // The serial executor runs HttpTasks one at a time, in submission order.
                        mHttpTask.executeOnExecutor(HttpTask.SERIAL_EXECUTOR, ProgramTask.createUriForProgramMeta(result, ids));
                    }
                };
                configWrapper.execute();
                break;
            default:
                break;
            }
        }
    };

    private ProgramMetaTask() {
    }

    /**
     * シングルトンのインスタンスを取得し、コンテキストを設定する。
     *
     * @param context
     *            コンテキスト
     * @return ProgramMetaTask。singleton
     */
    public synchronized static ProgramMetaTask getInstance(Context context) {
        Holder.INSTANCE.setContext(context);
        return Holder.INSTANCE;
    }

    private Context getContext() {
        return mContext;
    }
    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * コールバックを登録する。最初の登録時に表示状態のリスナーを登録する。
     *
     * @param callback
     */
    public synchronized void registerCallback(ICallback callback) {
        if(null != callback) {
            mCallbacks.add(callback);
        }

        // １つ目の場合はリスナーの登録を行う。
        if(1 == mCallbacks.size()) {
            // Registers the listener when the set holds exactly one callback after this call; a
            // null callback leaves the count unchanged.
            mDuxState.registerListener(mChangeListener);
        }
    }

    /**
     * コールバックを削除する。全て削除されたときは、表示状態のリスナーも登録解除する。
     *
     * @param callback
     */
    public synchronized void unregisterCallback(ICallback callback) {
        if(null != callback) {
            mCallbacks.remove(callback);
        }

        // すべてのコールバックが解除された場合、表示状態のリスナーも解除する。
        if(0 == mCallbacks.size()) {
            // Once unregistered, hide events no longer clear pending ids.
            mDuxState.unregisterListener(mChangeListener);
        }
    }

    /**
     * ID（チャンネル）を追加する。
     *
     * @param id
     *            csxチャンネルID
     */
    public void add(String id) {
        LogUtil.d(this, "add : " + id);
        // Ids offered while hidden are ignored, not kept for later.
        if(!mDuxState.isShow() || TextUtils.isEmpty(id)) {
            return;
        }

        // ID セット追加
        synchronized (ProgramMetaTask.this) {
            if(!mIds.contains(id)) {
                mIds.add(id);
                // 最初に追加されたときのみ、連続リクエストを発生させないようにする。
                if(1 == mIds.size()) {
                    LogUtil.d(this, "sendEmptyMessageDelayed");
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CODE_EXECUTE, REQUEST_DELAY);
                }
            }
        }
    }

    @Override
    public void response(Map<String, ProgramMeta> programMetas, Set<String> requestIds) {
        // Callbacks run while the instance lock is held, so add and register calls on other
        // threads wait until every callback returns.
        synchronized (ProgramMetaTask.this) {
            for(ICallback callback : mCallbacks) {
                callback.response(programMetas, requestIds);
            }
        }
    }

}
