/*
 * Stand-in for the enclave config provider of the TV platform's config app (an outside app): one
 * row with the metafrontUrl and apiKey columns, which a test or example sets through insert or
 * update. It holds no row until then.
 */
package com.draratro.dtv.enclave.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class EnclaveConfigProvider extends ContentProvider {

    private static final String[] COLUMNS = new String[] {"metafrontUrl", "apiKey"};

    private ContentValues mRow;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (mRow != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = mRow.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mRow = new ContentValues(values);
        return uri;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mRow == null) {
            return 0;
        }
        mRow.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mRow == null ? 0 : 1;
        mRow = null;
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
