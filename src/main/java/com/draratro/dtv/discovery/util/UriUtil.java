/*
 * Builds and trims URIs with path segments and with query parameters named by ParameterKey, and
 * maps parameter strings back to QueryType and ChangeType values.
 */
package com.draratro.dtv.discovery.util;

import android.net.Uri;

public final class UriUtil {

    public static class ParameterValue {
        public enum QueryType {
            CONTENT, CONTENTS, LAUNCHER;
            /**
             * Returns null for an unknown or null name, where valueOf would throw; getChangeType
             * works the same way.
             */
            public static QueryType getQueryType(String name) {
                if (CONTENT.name().equals(name)) {
                    return CONTENT;
                } else if (CONTENTS.name().equals(name)) {
                    return CONTENTS;
                } else if (LAUNCHER.name().equals(name)) {
                    return LAUNCHER;
                } else {
                    return null;
                }
            }
        }

        public enum ChangeType {
            REFRESH, UPDATE, INSERT, DELETE;
            public static ChangeType getChangeType(String name) {
                if (REFRESH.name().equals(name)) {
                    return REFRESH;
                } else if (UPDATE.name().equals(name)) {
                    return UPDATE;
                } else if (INSERT.name().equals(name)) {
                    return INSERT;
                } else if (DELETE.name().equals(name)) {
                    return DELETE;
                } else {
                    return null;
                }
            }
        }
    }

    public enum ParameterKey {
        QUERY_TYPE, CHANGE_TYPE, ID, URI
    }

    private UriUtil() {
        // no-op
    }

    public static Uri appendPath(Uri uri, String... paths) {
        if (uri == null || paths == null) {
            return uri;
        }

        Uri.Builder builder = uri.buildUpon();
        for (String path : paths) {
            // Each argument may hold several segments: "a/b" adds "a" and "b", each encoded
            // separately by the builder, rather than one segment with an encoded slash.
            String[] splittedPaths = path.split("/");
            for (String splittedPath : splittedPaths) {
                builder.appendPath(splittedPath);
            }
        }
        return builder.build();
    }

    public static Uri appendQueryParameter(Uri uri, ParameterKey key, String value) {
        if (uri == null || key == null || value == null) {
            return uri;
        }

        // The enum name is the key, so ID with "5" appends "ID=5".
        return uri.buildUpon().appendQueryParameter(key.name(), value).build();
    }

    public static String getExceptQueryParameter(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] splitted = uri.toString().split("\\?|#");
        return splitted[0];
    }
}
