/*
 * Holds the content URI and column names of the recognition service's provider;
 * CameraRecognition.getImage queries GeneralTable's URI and reads its image column.
 */
package com.draratro.dtv.camerarecognition;

import android.net.Uri;

final class RecognitionProviderConst {

    public static final String AUTHORITY = "com.draratro.dtv.camerarecognitionservice.RecognitionProvider";

    private RecognitionProviderConst(){}

    public static final class GeneralTable {
        public static final String TABLE_NAME = "table_general";
        public static final String IMAGE = "image";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class PutImageTable {
        public static final String TABLE_NAME = "table_put_image";
        public static final String IMAGE = "image";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    }
}
