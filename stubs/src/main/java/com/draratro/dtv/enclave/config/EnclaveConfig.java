/*
 * Stand-in for the enclave config contract of the TV platform's config app (an outside app): only
 * the CONTENT_URI that EnclaveConfigWrapper queries.
 */
package com.draratro.dtv.enclave.config;

import android.net.Uri;

public final class EnclaveConfig {

    public static final String AUTHORITY = "com.draratro.dtv.enclave.config";

    /** One row with the metafrontUrl and apiKey columns. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/config");

    private EnclaveConfig() {
    }
}
