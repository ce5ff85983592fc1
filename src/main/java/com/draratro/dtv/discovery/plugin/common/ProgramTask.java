/*
 * Handles the grid reply. It takes the channel-to-ProgramMeta map, gathers the distinct program
 * ids of its airings, and starts either a Twitter-score or a like-score request from the same
 * enclave config. The score task receives the outer callback, so the scored map goes straight
 * there without passing back through this task. Null or empty grids and cancellation reply at
 * once, with an empty map or the grid already held.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.draratro.dtv.discovery.plugin.common.json.entity.Airing;
import com.draratro.dtv.discovery.plugin.common.json.entity.Grid;
import com.draratro.dtv.discovery.plugin.common.json.entity.LikeScore;
import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.plugin.common.json.entity.TwitterScore;
import com.draratro.dtv.discovery.util.LogUtil;
import com.draratro.dtv.discovery.util.TwitterUtil;
import com.draratro.dtv.discovery.util.UriUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * CSXで使用する「テレビ番組情報」のリクエストを送信し、結果をライクスコアまたはツイッタースコアに渡し呼び出します。
 * </pre>
 * Fetches the channel grid, collects the program ids in it, then asks for Twitter or like scores
 * and forwards the grid either way.
 */
class ProgramTask extends AbstractCsxTask<Grid> {
    private static final String TAG = "ProgramTask";

    private static final String GRID_PATH = "v2/service/tv/grid.json";

    private Map<String, String> mEnclaveConfig;
    private Map<String, ProgramMeta> mProgramMetas;
    /**
     * Called without a null check in every path here, unlike in the score tasks, so it must be
     * non-null.
     */
    private ICallback mCallback;

    public ProgramTask(Context context, Map<String, String> enclaveConfig, Set<String> requestIds, ICallback callback) {
        // No program map yet; the grid reply supplies mProgramMetas, which onCancel also reads.
        super(context, null, requestIds);
        mEnclaveConfig = enclaveConfig;
        mCallback = callback;
    }

    @Override
    public void onExecute(Grid result) {
        LogUtil.d(this, "onPostExecute : " + result);
        if(null == result) {
            // A failed grid replies with a new empty map rather than null.
            mCallback.response(new HashMap<String, ProgramMeta>(), getRequestIds());
            return;
        }

        mProgramMetas = result.getItems();
        if(null == mProgramMetas || 0 == mProgramMetas.size()) {
            mCallback.response(new HashMap<String, ProgramMeta>(), getRequestIds());
            return;
        }

        // スコアリクエスト用 の program_id を抜き出し用意する
        Set<String> programIds = new HashSet<String>();
        // The HashSet removes repeats, so a program aired on several channels is asked for once;
        // airings without a program or without an id are skipped.
        for(ProgramMeta meta : mProgramMetas.values()) {

            if(null == meta.getItems()) {
                continue;
            }

            for(Airing airing : meta.getItems()) {
                if(null != airing.getProgram() && !TextUtils.isEmpty(airing.getProgram().getId())) {
                    programIds.add(airing.getProgram().getId());
                }
            }
        }

        // ツイッターが有効な場合はツイッタースコア、それ以外はライクスコアを取得する
        Uri uri;
        HttpTask<?> task;
        // The choice is made on each reply, from whether the Twitter helper reports itself valid
        // at that moment.
        if(TwitterUtil.getInstance(getContext()).isValid()) {
            uri = TwitterScoreTask.createUriForTwitterScore(mEnclaveConfig, programIds);
            // The score task shares mProgramMetas and sets scores into it in place.
            TwitterScoreTask csxTask = new TwitterScoreTask(getContext(), mProgramMetas, getRequestIds(), mCallback);
            HttpTask<TwitterScore> twitterTask = new HttpTask<TwitterScore>(TwitterScore.class, mEnclaveConfig, csxTask);
            csxTask.setTask(twitterTask);
            task = twitterTask;
        }
        else {
            uri = LikeScoreTask.createUriForLikeScore(mEnclaveConfig, programIds);
            LikeScoreTask csxTask = new LikeScoreTask(getContext(), mProgramMetas, getRequestIds(), mCallback);
            HttpTask<LikeScore> likeTask = new HttpTask<LikeScore>(LikeScore.class, mEnclaveConfig, csxTask);
            csxTask.setTask(likeTask);
            task = likeTask;
        }

        // Null or empty Uri means there is nothing to score, and the reply is the grid just
        // fetched, without scores.
        if(null == uri || TextUtils.isEmpty(uri.toString())) {
            mCallback.response(mProgramMetas, getRequestIds());
        }
        else {
            // Queued on the same serial executor as the grid request.
            task.executeOnExecutor(HttpTask.SERIAL_EXECUTOR, uri);
        }
    }

    @Override
    protected void onCancel() {
        // ProgramMeta が存在しなければ空データを、存在すれば、ProgramMeta を返す。
        if(null == mProgramMetas) {
            mCallback.response(new HashMap<String, ProgramMeta>(), getRequestIds());
        } else {
            mCallback.response(mProgramMetas, getRequestIds());
        }
    }

    static Uri createUriForProgramMeta(Map<String, String> enclaveConfig, Set<String> csxChannelIds) {
        LogUtil.d(TAG, "createUriForProgramMeta : " + enclaveConfig);
        // Returns an empty Uri for no config or no channels, null for a missing metafrontUrl, and
        // an empty Uri again if building throws.
        if(null == enclaveConfig || null == csxChannelIds || 0 == csxChannelIds.size()) {
            return Uri.parse("");
        }

        try {
            LogUtil.d(TAG, "  base url : " + enclaveConfig.get("metafrontUrl"));
            if(TextUtils.isEmpty(enclaveConfig.get("metafrontUrl"))) {
                return null;
            }

            StringBuilder param = new StringBuilder();
            for(String id : csxChannelIds) {
                param.append(id + ",");
            }
            // Removes the trailing comma: channels {"10","20"} give "10,20," then "10,20", in
            // HashSet iteration order.
            param.deleteCharAt(param.length() - 1);

            Uri.Builder builder = UriUtil.appendPath(Uri.parse(enclaveConfig.get("metafrontUrl")), GRID_PATH).buildUpon();
            // starttime is the current time with seconds zeroed and minutes rounded down to a
            // multiple of five, formatted in UTC; for example minute 27 at 43 s gives minute 25 at
            // 0 s. duration is fixed at 3600, and the channel ids go in unencoded.
            builder.encodedQuery("starttime=" + Time.getCurrentTimeForCsxGrid() + "&duration=3600" + "&channels=" + param.toString());
            LogUtil.d(TAG, "  build : " + builder.toString());
            return builder.build();
        } catch (Throwable t) {
            LogUtil.e(t);
            return Uri.parse("");
        }
    }
}
