/*
 * Stand-in for the TV input provider's contract (a TV platform provider): only the content Uris
 * of the channel and network tables that SonyCpHelper queries.
 */
package com.draratro.dtv.tvinput.provider;

import android.net.Uri;

public final class SonyTvContract {

    public static final String AUTHORITY = "com.draratro.dtv.tvinput.provider";

    private SonyTvContract() {
    }

    /** Columns content_id and csx_channel_id. */
    public static final class Channels {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");

        private Channels() {
        }
    }

    /** Columns prog_list_type, is_valid and csx_channel_list_id. */
    public static final class Network {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/network");

        private Network() {
        }
    }
}
