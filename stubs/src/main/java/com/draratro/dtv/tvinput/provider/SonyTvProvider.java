/*
 * Stand-in for the TV input provider (a TV platform provider): in-memory SQLite tables channels
 * (content_id, csx_channel_id) and network (prog_list_type, is_valid, csx_channel_list_id) at
 * SonyTvContract's Uris, answering each query with the projection, selection and arguments it is
 * given.
 */
package com.draratro.dtv.tvinput.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SonyTvProvider extends ContentProvider {

    private static final String TABLE_CHANNELS = "channels";
    private static final String TABLE_NETWORK = "network";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for the life of the provider.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_CHANNELS
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER, csx_channel_id TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_NETWORK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " prog_list_type INTEGER, is_valid INTEGER, csx_channel_list_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(tableOf(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String tableOf(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLE_CHANNELS.equals(table) && !TABLE_NETWORK.equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }
}
