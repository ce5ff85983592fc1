/*
 * Stand-in for the TV platform's model variation reader (a device setting): the value for a
 * variation id is read through the resolver from Settings.Global, under "model_variation_" and
 * the id, so that a test can set it.
 */
package com.draratro.dtv.provider.modelvariation.util;

import android.content.ContentResolver;
import android.provider.Settings;

public final class ModelVariationUtil {

    public static final String KEY_PREFIX = "model_variation_";

    private ModelVariationUtil() {
    }

    /** @return the value, or null when none is set. */
    public static String get(ContentResolver resolver, int id) {
        return Settings.Global.getString(resolver, KEY_PREFIX + id);
    }
}
