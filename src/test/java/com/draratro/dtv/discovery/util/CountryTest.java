/*
 * Checks Country's alpha-2 and alpha-3 lookups and VariationInfoHelper's free-service check. The
 * country first comes from the persist.svp.country system property, then from
 * CountryChangeReceiver broadcasts, which win once received.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.draratro.dtv.provider.modelvariation.util.ModelVariationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The extra is omitted for null, and idling runs the receiver before the test reads the
     * country.
     */
    private void receiveCountry(String code) {
        Intent intent = new Intent().setClass(mApp, CountryChangeReceiver.class);
        if (code != null) {
            intent.putExtra("com.draratro.dtv.intent.extra.COUNTRY", code);
        }
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countryFromPropertyThenFromReceiver() {
        // Robolectric's system property override supplies the starting country.
        ShadowSystemProperties.override("persist.svp.country", "FR");
        // A US destination keeps the free service to the countries that have it.
        Settings.Global.putString(mApp.getContentResolver(), ModelVariationUtil.KEY_PREFIX + 39, "DESTINATION_ATSC_UC");
        assertEquals("FR", Country.getCountryCodeAlpha2(mApp));
        assertEquals("FRA", Country.getCountryCodeAlpha3(mApp));
        assertFalse(Country.isCountryUs(mApp));
        assertFalse(VariationInfoHelper.isFreeServiceSupported(mApp));

        // After the receiver sets NZ, the free service is reported as supported.
        receiveCountry("NZ");
        assertEquals("NZL", Country.getCountryCodeAlpha3(mApp));
        assertTrue(VariationInfoHelper.isFreeServiceSupported(mApp));
        // Index 0 is the test's own broadcast to the receiver; index 1 is the receiver's change
        // notice.
        assertEquals(InternalAction.ACTION_CHANGED_COUNTRY,
                shadowOf(mApp).getBroadcastIntents().get(1).getAction());

        receiveCountry("US");
        assertEquals("US", Country.getCountryCodeAlpha2(mApp));
        assertEquals("USA", Country.getCountryCodeAlpha3(mApp));
        assertTrue(Country.isCountryUs(mApp));

        // A broadcast without the country extra gives GB, neither the property's FR nor the
        // previous US.
        receiveCountry(null);
        assertEquals("GB", Country.getCountryCodeAlpha2(mApp));
        assertEquals("GBR", Country.getCountryCodeAlpha3(mApp));
        assertFalse(Country.isCountryUs(mApp));
    }
}
