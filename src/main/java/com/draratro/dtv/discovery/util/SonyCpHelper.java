/*
 * Reads channel and network rows from the Sony TV content provider through the context given to
 * setContext(), which must be set before any query method runs. getCsxChannelIds() maps channel
 * content ids to CSX channel ids using chunked, quoted IN clauses. getChannelContentsIds() maps
 * CSX ids back to sets of content ids with bound arguments. Query failures are logged and whatever
 * was collected so far is returned. The class also lists network program list types and decodes
 * the shared-event flag from provider event data.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.draratro.dtv.tvinput.provider.SonyTvContract;
import com.draratro.dtv.tvinput.provider.TvProviderUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sony content provider用のユーティリティクラス
 */
public class SonyCpHelper {

    /**
     * Largest number of ids placed in one IN list; larger sets are split across several queries.
     */
    private static final int MAX_SQL_IN_OPERATOR = 999;

    private Context mContext;

    protected final void setContext(Context context) {
        mContext = context;
    }

    protected final Context getContext() {
        return mContext;
    }

    /**
     * content IDからCsx番組IDを取得する。
     * content IDのリストをinで指定してCsx channel IDを取得する。
     */
    public final Set<String> getCsxChannelIds(Set<String> channelContentIds) {

        // A set, so ids repeated across rows or chunks appear once.
        Set<String> csxIdList = new HashSet<String>();

        if (channelContentIds == null || channelContentIds.size() == 0) {
            return channelContentIds;
        }

        Cursor csxIdsCursor = null;

        try {
            /*
             * The IN operator is limited to 999 ( MAX_SQL_IN_OPERATOR ) entries,
             * so the where clause is split into chunks of at most that size.
             */
            List<String> where = createChannelContentWheres(channelContentIds);
            for (String in : where) {
                // Each chunk is queried separately and its results merged; for example 2000 ids
                // run as chunks of 999, 999 and 2.
                csxIdsCursor = getContext().getContentResolver().query(SonyTvContract.Channels.CONTENT_URI,
                        new String[] {"csx_channel_id"}, in, null, null, null);

                if (csxIdsCursor == null) {
                    continue;
                }

                final int columnId = csxIdsCursor.getColumnIndex("csx_channel_id");
                while (csxIdsCursor.moveToNext()) {
                    String csxId = CursorUtil.getString(csxIdsCursor, columnId, null);
                    if (csxId != null) {
                        csxIdList.add(csxId);
                    }
                }
                // Closed per chunk because the variable is reassigned on the next pass; the
                // finally block covers a cursor left open when an exception leaves the loop.
                csxIdsCursor.close();
            }
        } catch (SQLException e) {
            LogUtil.e(e);
        } finally {
            if (csxIdsCursor != null) {
                csxIdsCursor.close();
            }
        }

        return csxIdList;
    }

    private List<String> createChannelContentWheres(Set<String> channelContentIds) {
        List<String> wheres = new ArrayList<String>();
        int where_opt_cnt = 0;
        // Each id is written as a quoted literal followed by a comma; the trailing comma is
        // swapped for ")" when a chunk fills or the loop ends.
        StringBuilder sb = new StringBuilder("content_id IN (");
        for (String id : channelContentIds) {
            // escape quotes so an id cannot break out of the SQL literal
            sb.append("'" + String.valueOf(id).replace("'", "''") + "',");
            where_opt_cnt++;
            // On the 999th id the chunk is closed off and a fresh builder begins, keeping each
            // clause within the limit.
            if (where_opt_cnt == MAX_SQL_IN_OPERATOR) {
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
                wheres.add(sb.toString());
                sb = new StringBuilder("content_id IN (");
                where_opt_cnt = 0;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        wheres.add(sb.toString());
        return wheres;
    }

    /**
     * channel content IDを取得する。 CSXチャンネルIDのリストをinで指定してチャンネルのcontent IDを取得する。
     */
    public final Map<String, Set<Long>> getChannelContentsIds(Set<String> csxIdList) {

        Cursor c = null;
        Map<String, Set<Long>> channelIdMap = new HashMap<String, Set<Long>>();
        if (csxIdList == null || csxIdList.size() == 0) {
            return channelIdMap;
        }

        try {
            // The selection has one placeholder per CSX id and the ids are passed as arguments, so
            // they need no quoting here.
            c = mContext.getContentResolver().query(SonyTvContract.Channels.CONTENT_URI,
                    new String[] {"content_id", "csx_channel_id"}, getCsxIdsIN(csxIdList),
                    csxIdList.toArray(new String[csxIdList.size()]), null);

            if (c != null) {
                while (c.moveToNext()) {
                    String csxId = CursorUtil.getString(c, "csx_channel_id", "");
                    long channelContentId = CursorUtil.getLong(c, "content_id", -1L);
                    // The getString and getLong defaults mark rows with no CSX id or no content
                    // id, and those rows are skipped.
                    if (csxId.isEmpty() || channelContentId == -1) {
                        continue;
                    }
                    // One CSX id can map to several channel content ids, so values are grouped
                    // into sets; rows (A,1), (A,2), (B,3) give {A=[1,2], B=[3]}.
                    if (!channelIdMap.containsKey(csxId)) {
                        Set<Long> longSet = new HashSet<Long>();
                        longSet.add(channelContentId);
                        channelIdMap.put(csxId, longSet);
                    } else {
                        Set<Long> longSet = channelIdMap.get(csxId);
                        longSet.add(channelContentId);
                    }
                }
            }
        } catch (Throwable th) {
            LogUtil.e(th);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return channelIdMap;
    }

    protected final String getCsxIdsIN(Set<String> csxIds) {

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("csx_channel_id");
        selectionBuilder.append(" IN ( ");

        // One "?" per id, so three ids give "csx_channel_id IN ( ?,?,?)", matching the argument
        // array that getChannelContentsIds() builds from the same set.
        for (int i = 0; i < csxIds.size(); i++) {
            selectionBuilder.append("?,");
        }
        selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
        selectionBuilder.append(")");

        return selectionBuilder.toString();
    }

    /**
     * 共有番組か判定する。
     */
    public static boolean isSharedEvent(byte[] providerData) {
        boolean isShared = false;
        if (providerData != null) {
            TvProviderUtility.InternalProviderEventData data =
                    new TvProviderUtility.InternalProviderEventData(providerData);
            // -1 is the value taken to mean no shared event id.
            if (data.getSharedEventId() != -1) {
                isShared = true;
            }
        }
        return isShared;
    }

    /**
     * Values go in through toString() without quoting, in set iteration order, so column "x" with
     * {1, 2} gives "x IN ( 1,2)"; each value's text is used as SQL as is, as with numbers.
     */
    protected String createInClause(String columnName, Set<? extends Object> values) {

        StringBuilder builder = new StringBuilder();
        builder.append(columnName);
        builder.append(" IN ( ");

        for (Object val : values) {
            builder.append(val.toString() + ",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");

        return builder.toString();
    }

    protected Set<Integer> getProgListTypes(boolean isValid) {
        Set<Integer> progListTypes = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(SonyTvContract.Network.CONTENT_URI,
                    new String[] {"prog_list_type"}, "is_valid =? ", new String[] {isValid ? "1" : "0"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int progListType = CursorUtil.getInt(cursor, "prog_list_type", -1);
                    // Rows without a list type read as -1 and are left out.
                    if (progListType != -1) {
                        progListTypes.add(progListType);
                    }
                }
            }
        } catch (Throwable th) {
            LogUtil.e(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progListTypes;
    }

    public Map<Integer, NetworkTableModel.NetworkTableRow> getNetworkTable() {
        Map<Integer, NetworkTableModel.NetworkTableRow> networkTable = new HashMap<Integer, NetworkTableModel.NetworkTableRow>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    SonyTvContract.Network.CONTENT_URI,
                    new String[] {"prog_list_type", "is_valid",
                            "csx_channel_list_id"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Missing columns read as 0 or null; a later row with the same list type
                    // replaces the earlier one in the map.
                    int progListType = CursorUtil.getInt(cursor, "prog_list_type", 0);
                    int isValid = CursorUtil.getInt(cursor, "is_valid", 0);
                    String channelListId = CursorUtil.getString(cursor, "csx_channel_list_id", null);
                    networkTable.put(progListType, new NetworkTableModel.NetworkTableRow(isValid, channelListId));
                }
            }
        } catch (Throwable th) {
            LogUtil.e(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return networkTable;
    }
}
