/*
 * Checks how VariationInfoHelper and ProductInfo read model variations stored as global settings
 * under ModelVariationUtil.KEY_PREFIX plus a numeric id. The helper keeps what it reads in static
 * fields, so those fields are cleared by reflection before each test and before each case of the
 * region loop; otherwise the first value read would stick for the rest of the process.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.draratro.dtv.discovery.util.VariationInfoHelper.Region;
import com.draratro.dtv.provider.modelvariation.util.ModelVariationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VariationInfoHelperTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Passing null, as one row of the region table does, stores no usable destination, and the
     * region then comes back as EU.
     */
    private void setVariation(int id, String value) {
        Settings.Global.putString(mApp.getContentResolver(), ModelVariationUtil.KEY_PREFIX + id, value);
    }

    /** Forgets the values cached for the process, as a new process would. */
    @Before
    public void forgetCachedValues() throws Exception {
        // Only fields named sIs…, sRegion, sPanelSize or sTunerEnabled are reset, so a cache field
        // under any other name would keep its value from one test to the next.
        for (Field field : VariationInfoHelper.class.getDeclaredFields()) {
            if (field.getName().startsWith("sIs") || field.getName().equals("sRegion")
                    || field.getName().equals("sPanelSize") || field.getName().equals("sTunerEnabled")) {
                field.setAccessible(true);
                // The null receiver works because these fields are static; setting null also needs
                // them to be of object type, since a primitive field would reject it.
                field.set(null, null);
            }
        }
    }

    @Test
    public void regionsFromDestinations() throws Exception {
        String[][] destinations = {
            {"DESTINATION_DVB_LTN", "COLOMBIA"}, {"DESTINATION_DVB_GA_T", "PAN_ASIA"},
            {"DESTINATION_ISDB_PH", "BRAZIL_ARGENTINA"}, {"DESTINATION_DVB_AEP_T2", "EU"},
            {"DESTINATION_UNKNOWN", "EU"}, {null, "EU"}, {"DESTINATION_DTMB_CN", "CHINA"},
        };
        for (String[] destination : destinations) {
            // Each destination is read fresh; the last one, DESTINATION_DTMB_CN, leaves China
            // cached for the country checks after the loop.
            forgetCachedValues();
            setVariation(39, destination[0]);
            assertEquals(destination[0], Region.valueOf(destination[1]), VariationInfoHelper.getRegion(mApp));
        }
        assertTrue(VariationInfoHelper.isCountryCn(mApp));
        assertFalse(VariationInfoHelper.isCountryJp(mApp));
    }

    @Test
    public void deviceVariations() {
        // These three values make isIRBSupported false, getPanelSize 55 and getTunerEnabled false.
        setVariation(15, "IR_BLASTER_NO_IRB");
        setVariation(48, "55");
        setVariation(21, "B2B_HOTEL_TUNER_DISABLE_DISABLE");
        assertFalse(VariationInfoHelper.isIRBSupported(mApp));
        assertEquals(55, (int) VariationInfoHelper.getPanelSize(mApp));
        assertFalse(VariationInfoHelper.getTunerEnabled(mApp));
    }

    @Test
    public void missingDeviceVariations() {
        // With none of these variations set, the defaults are: IR blaster supported, panel size
        // -1, and tuner enabled.
        assertTrue(VariationInfoHelper.isIRBSupported(mApp));
        assertEquals(-1, (int) VariationInfoHelper.getPanelSize(mApp));
        assertTrue(VariationInfoHelper.getTunerEnabled(mApp));
        // Without a destination the region is EU, which has the free service.
        assertTrue(VariationInfoHelper.isFreeServiceSupported(mApp));
    }

    @Test
    public void featuresOfAJapaneseModel() {
        // Only the destination is set, and the three features asserted true follow from it alone.
        setVariation(39, "DESTINATION_ISDB_JPN");
        assertTrue(ProductInfo.hasFeature(mApp, ProductInfo.Feature.Recomennd));
        assertTrue(ProductInfo.hasFeature(mApp, ProductInfo.Feature.SKPRating));
        assertTrue(ProductInfo.hasFeature(mApp, ProductInfo.Feature.DirectStartUp));
        // TwitterScore needs OTA3; this is OTA2.
        assertFalse(ProductInfo.hasFeature(mApp, ProductInfo.Feature.TwitterScore));
    }
}
