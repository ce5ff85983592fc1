/*
 * Sends the like-score request for a batch of program ids. On reply, it writes each returned score
 * onto every airing whose program id matches, changing in place the program map the task was built
 * with. A null or empty reply and cancellation each still end in one call to the callback, with
 * that map and the original request ids.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.draratro.dtv.discovery.plugin.common.json.entity.Airing;
import com.draratro.dtv.discovery.plugin.common.json.entity.LikeScore;
import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.plugin.common.json.entity.Score;
import com.draratro.dtv.discovery.util.LogUtil;
import com.draratro.dtv.discovery.util.UriUtil;

import java.util.Map;
import java.util.Set;

/**
 *
 *         CSXで使用する「ライクスコア」のリクエストを送信し、結果を番組情報にセットします。<br>
 * Applies like scores from the response to the airings in the shared program map, then always
 * hands the map on, scored or not.
 */
class LikeScoreTask extends AbstractCsxTask<LikeScore> {
    private static final String TAG = "LikeScoreTask";

    private static final String LIKE_SCORE_PATH = "v2/service/tv/program_like_score.json";

    /**
     * Receives the final map; when it is null, sendCallback drops every outcome without notice.
     */
    private ICallback mCallback;

    public LikeScoreTask(Context context, Map<String, ProgramMeta> programMetas, Set<String> requestIds, ICallback callback) {
        super(context, programMetas, requestIds);
        mCallback = callback;
    }

    /**
     * 受け取ったProgramMetaとRequestIdをコールバックに渡します。
     * @param programMetas
     * @param requestIds
     */
    private void sendCallback(Map<String, ProgramMeta> programMetas, Set<String> requestIds) {
        if(null != mCallback) {
            mCallback.response(programMetas, requestIds);
        }
    }

    @Override
    public void onExecute(LikeScore result) {
        LogUtil.d(this, "onPostExecute : " + result);
        if(null == result) {
            sendCallback(getProgramMetas(), getRequestIds());
            return;
        }
        if(null == result.getItems() || 0 == result.getItems().size()) {
            sendCallback(getProgramMetas(), getRequestIds());
            return;
        }

        // Matching is by program id across all channels, so a program aired on two channels, or
        // twice on one, gets the same Score instance on each airing; the work grows as scores
        // times airings.
        for(Score score : result.getItems()) {
            for(ProgramMeta meta : getProgramMetas().values()) {
                if(null == meta.getItems()) {
                    continue;
                }

                for(Airing airing : meta.getItems()) {
                    if(null != airing.getProgram() && airing.getProgram().getId().equals(score.getId())) {
                        airing.getProgram().setScore(score);
                    }
                }
            }
        }

        sendCallback(getProgramMetas(), getRequestIds());
    }

    @Override
    protected void onCancel() {
        sendCallback(getProgramMetas(), getRequestIds());
    }

    /**
     * Returns an empty Uri when there is nothing to ask for or building throws, but null when the
     * config has no metafrontUrl; ProgramTask treats both as no request.
     */
    static Uri createUriForLikeScore(Map<String, String> enclaveConfig, Set<String> csxProgramIds) {
        LogUtil.d(TAG, "createUriForLikeScore : " + enclaveConfig);
        if(null == enclaveConfig || null == csxProgramIds || 0 == csxProgramIds.size()) {
            return Uri.parse("");
        }

        try {
            LogUtil.d(TAG, "  base url : " + enclaveConfig.get("metafrontUrl"));
            if(TextUtils.isEmpty(enclaveConfig.get("metafrontUrl"))) {
                return null;
            }

            StringBuilder param = new StringBuilder();
            for(String id : csxProgramIds) {
                param.append(id + ",");
            }
            // Removes the trailing comma. The set is non-empty here, so there is always one to
            // remove: ids {"a","b"} give "a,b," then "a,b", in HashSet iteration order.
            param.deleteCharAt(param.length() - 1);

            Uri.Builder builder = UriUtil.appendPath(Uri.parse(enclaveConfig.get("metafrontUrl")), LIKE_SCORE_PATH).buildUpon();
            // encodedQuery keeps the joined ids as given, without further percent-encoding of the
            // ids or commas.
            builder.encodedQuery("program_ids=" + param.toString());
            LogUtil.d(TAG, "  build : " + builder.toString());
            return builder.build();
        } catch (Throwable t) {
            LogUtil.e(t);
            return Uri.parse("");
        }
    }
}
