/*
 * Stand-in for the recognition service app's image provider (an outside app): an in-memory SQLite
 * table table_general(_id, image) that the service fills and the library reads, answering each
 * query with the projection, selection and arguments it is given.
 */
package com.draratro.dtv.camerarecognitionservice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class RecognitionProvider extends ContentProvider {

    public static final String AUTHORITY = "com.draratro.dtv.camerarecognitionservice.RecognitionProvider";
    public static final String TABLE_GENERAL = "table_general";
    public static final String COLUMN_IMAGE = "image";
    public static final Uri GENERAL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENERAL);

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for the life of the provider.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_GENERAL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_IMAGE + " BLOB)");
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String tableOf(Uri uri) {
        if (!TABLE_GENERAL.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLE_GENERAL;
    }
}
