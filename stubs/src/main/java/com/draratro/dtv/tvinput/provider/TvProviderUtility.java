/*
 * Stand-in for the TV input provider's utility (a TV platform library): only the reader of a
 * program's internal provider data. Here that data starts with the shared event id as an 8-byte
 * big-endian number; shorter data holds none.
 */
package com.draratro.dtv.tvinput.provider;

import java.nio.ByteBuffer;

public final class TvProviderUtility {

    private TvProviderUtility() {
    }

    public static final class InternalProviderEventData {

        private final long mSharedEventId;

        public InternalProviderEventData(byte[] providerData) {
            if (providerData == null || providerData.length < Long.BYTES) {
                mSharedEventId = -1;
            } else {
                mSharedEventId = ByteBuffer.wrap(providerData).getLong();
            }
        }

        /** @return the shared event id, or -1 when the data holds none. */
        public long getSharedEventId() {
            return mSharedEventId;
        }
    }
}
