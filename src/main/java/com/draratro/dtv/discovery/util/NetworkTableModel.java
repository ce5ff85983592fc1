/*
 * Keeps the last seen network table for each of four consumers, keyed by program-list type, with
 * each row holding a VALID value and a CSXCHANNELLISTID value. A caller compares a freshly read
 * table against its constant's stored copy with isNetworkTableUpdated. Storing the new table is
 * left to setTable, since the check itself never changes the stored map. Each constant is a
 * process-wide singleton, so its map is shared by every caller of that constant.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/*
 * Discoveryホーム、TopPicksのキャッシュのIP再生用 NETWORK_TABLE.VALID、NETWORK_TABLE.CSXCHANNELLISTIDが値変更有無、表のすべてのレコードが更新されたかを確認するためのEnum
 */
public enum NetworkTableModel {
    /**
     * HomeのIP再生用 NETWORK_TABLE.VALID、NETWORK_TABLE.CSXCHANNELLISTIDが値変更有無 同上
     */
    BROADCAST /** Broadcastのトリガー */
    (new HashMap<Integer, NetworkTableRow>()),

    FAVORITE /** お気に入りエリアのトリガー */
    (new HashMap<Integer, NetworkTableRow>()),

    KEYWORD /** キーワード・登録プログラムエリアのトリガー */
    (new HashMap<Integer, NetworkTableRow>()),

    TOPPICKS /** トップピックのトリガー */
    (new HashMap<Integer, NetworkTableRow>());

    /**
     * "PROGLISTTYPE"をKey, "VALID",
     * "CSXCHANNELLISTID"をNetworkTableRowに格納してValueに保存する世の表
     */
    private Map<Integer, NetworkTableRow> mNetworkTable;

    private NetworkTableModel(Map<Integer, NetworkTableRow> table) {
        mNetworkTable = table;
    }

    public void setTable(Map<Integer, NetworkTableRow> table) {
        // Copies the given map, so later changes to the caller's map do not alter the stored
        // table; the row objects themselves are shared.
        mNetworkTable = new HashMap<>(table);
    }

    public Map<Integer, NetworkTableRow> getNetworkTable() {
        // Returns the live stored map, not a copy.
        return mNetworkTable;
    }

    /**
     * 一列だけすべてのレコードが更新されたかを確認するためのtrigger
     * あるレコードの VALID とCSXCHANNELLISTIDが前回と変化してるかを確認 更新してる（変わている） ならtrueを返す
     */
    public boolean isNetworkTableRowUpdateCheck(int proglistType,
                                                NetworkTableRow currentRow) {
        // A missing key counts as a change. An existing key counts as changed when VALID differs
        // or the IDs differ, with TextUtils.equals treating two null IDs as equal. Stored (1, "A")
        // against current (1, "B") gives true.
        if (mNetworkTable.containsKey(proglistType)) {
            // same PROGLISTTYPE record
            NetworkTableRow nrow = mNetworkTable.get(proglistType);
            // 一列だけすべてのレコードが更新されたかを確認するためのtrigger
            if (nrow.getValid() != currentRow.getValid() || !TextUtils.equals(nrow.getCsxChannelListId(), currentRow.getCsxChannelListId())) {
                return true;
            }
        } else {
            // なければ追加した一列だけあれば更新したを思われる
            return true;
        }
        // 変わっていない
        return false;
    }

    /**
     * すべてのレコードが更新されたかを確認するためのtrigger
     */
    public boolean isNetworkTableUpdated(Context context,
                                         Map<Integer, NetworkTableRow> table) {
        // IP再生用Tableの更新有無
        boolean isVailbleUpdated = false;

        // 表の中、VALID、ChannellistIDの値変更を確認 変化してるなら表がupdateされると判定
        for (Entry<Integer, NetworkTableRow> entries : table.entrySet()) {
            // 現在の表レコードを取得
            NetworkTableRow tableRow = entries.getValue();
            // 現在の表レコードのKeyを取得
            int proglistType = entries.getKey();
            // 表の中、VALID、ChannellistIDの値変更を確認
            if (this.isNetworkTableRowUpdateCheck(proglistType, tableRow)) {
                // The first changed or added row settles the answer, so the loop stops there.
                isVailbleUpdated = true;
                break;
            }
        }

        // 1.レコードが削除されたかを確認
        // the original table record
        Map<Integer, NetworkTableRow> networkTable = this.getNetworkTable();
        // 元の表をKeyを検索して、今の表にもKeyが存在するかを確認
        for (Entry<Integer, NetworkTableRow> entries : networkTable.entrySet()) {
            // 現在の表レコードのKeyを取得
            int networkTableKey = entries.getKey().intValue();
            // 元の表を検索して、今の表にも存在するかを確認
            if (!table.containsKey(networkTableKey)) {
                // 元の表のkeyが今の表にはないなら、レコードが削除されたことを思われる
                isVailbleUpdated = true;
                // A stored key absent from the new table counts as a deletion. For example, stored
                // keys {1, 2} against new keys {1}, with row 1 unchanged, gives true from this
                // loop alone; an empty stored map adds nothing here.
                break;
            }
        }

        return isVailbleUpdated;
    }

    /*
     * Row-KEY, VALID, CSXCHANNELLISTIDを抽象的にする
     */
    public static final class NetworkTableRow {
        private int mValid;
        private String mCsxChannelListId;

        public NetworkTableRow(int valid, String csxChannelListId) {
            this.mValid = valid;
            this.mCsxChannelListId = csxChannelListId;

        }

        public int getValid() {
            return this.mValid;
        }

        public String getCsxChannelListId() {
            return this.mCsxChannelListId;
        }

    }
}
