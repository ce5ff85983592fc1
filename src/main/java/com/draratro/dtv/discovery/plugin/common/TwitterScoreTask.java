/*
 * Sends the Twitter-metrics request for a batch of program ids. On reply, each metric whose id
 * matches an airing's program becomes a Score set on that airing, in the program map the task was
 * built with. A null or empty reply and cancellation still hand the unscored map to the callback
 * once.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.draratro.dtv.discovery.plugin.common.json.entity.Airing;
import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;
import com.draratro.dtv.discovery.plugin.common.json.entity.Score;
import com.draratro.dtv.discovery.plugin.common.json.entity.TwitterScore;
import com.draratro.dtv.discovery.util.BroadcastContentColumns;
import com.draratro.dtv.discovery.util.LogUtil;
import com.draratro.dtv.discovery.util.UriUtil;

import java.util.Map;
import java.util.Set;

/**
 *
 * <p>
 * CSXで使用する「ツイッタースコア」のリクエストを送信し、結果を番組情報にセットします。<br>
 * </p>
 * Same flow as the like-score task, but converts Twitter metrics into Score objects.
 */
class TwitterScoreTask extends AbstractCsxTask<TwitterScore> {
    private static final String TAG = "TwitterScoreTask";

    private static final String TWITTER_SCORE_PATH = "v2/service/tv/program_twitter_metrics.json";

    /**
     * May be null; sendCallback then drops every outcome.
     */
    private ICallback mCallback;

    public TwitterScoreTask(Context context, Map<String, ProgramMeta> programMetas, Set<String> requestIds, ICallback callback) {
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
    public void onExecute(TwitterScore result) {
        LogUtil.d(this, "onPostExecute : " + result);
        if(null == result) {
            sendCallback(getProgramMetas(), getRequestIds());
            return;
        }
        if(null == result.getItems() || 0 == result.getItems().size()) {
            sendCallback(getProgramMetas(), getRequestIds());
            return;
        }

        // Every metric is checked against every airing of every channel, so the work grows as
        // metrics times airings.
        for(TwitterScore.Metrics metrics : result.getItems()) {
            for(ProgramMeta meta : getProgramMetas().values()) {
                if(null == meta.getItems()) {
                    continue;
                }

                for(Airing airing : meta.getItems()) {
                    if(null != airing.getProgram() && airing.getProgram().getId().equals(metrics.getId())) {
                        // ツイッタースコアは、ライクスコアと形式が異なるため、Score に変換する
                        Score score = new Score();
                        score.setId(metrics.getId());
                        // Trending maps to "1" and anything else to "0"; the type marks the score
                        // as Twitter-based.
                        score.setScore(metrics.isTrending() ? "1" : "0");
                        score.setType(BroadcastContentColumns.ScoreType.Twitter.getType());
                        airing.getProgram().setScore(score);
                    }
                }
            }
        }

        sendCallback(getProgramMetas(), getRequestIds());
    }

    @Override
    protected void onCancel() {
        // Cancellation reports the map as well, so every path ends in one callback.
        sendCallback(getProgramMetas(), getRequestIds());
    }

    /**
     * Builds the same kind of Uri as the like-score task, but with the Twitter metrics path. It
     * returns an empty Uri for no config, no ids or an exception, and null when metafrontUrl is
     * empty.
     */
    static Uri createUriForTwitterScore(Map<String, String> enclaveConfig, Set<String> csxProgramIds) {
        LogUtil.d(TAG, "createUriForTwitterScore : " + enclaveConfig);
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
            // The id set is non-empty here, so one trailing comma always exists to remove: {"p1"}
            // gives "p1," then "p1".
            param.deleteCharAt(param.length() - 1);

            Uri.Builder builder = UriUtil.appendPath(Uri.parse(enclaveConfig.get("metafrontUrl")), TWITTER_SCORE_PATH).buildUpon();
            // The joined ids go into the query without encoding.
            builder.encodedQuery("program_ids=" + param.toString());
            LogUtil.d(TAG, "  build : " + builder.toString());
            return builder.build();
        } catch (Throwable t) {
            LogUtil.e(t);
            return Uri.parse("");
        }
    }

}
