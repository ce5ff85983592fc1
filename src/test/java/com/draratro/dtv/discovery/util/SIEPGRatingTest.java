/*
 * Tests how SIEPGRating notices changes in the parental rate held by the broadcast settings,
 * separately for each type, and how it pulls an ISDB age out of a TV rating string.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draratro.dtv.arib.setting.AribTvBroadcastSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SIEPGRatingTest {

    @Test
    public void rateChangesAreSeenPerType() {
        Application app = RuntimeEnvironment.getApplication();
        SIEPGRating broadcast = new SIEPGRating(SIEPGRating.Type.Broadcast);
        AribTvBroadcastSetting.setCurrentParentalRateSkp(12);
        // The first read only records the rate.
        assertFalse(broadcast.isCurrentParentalRateSkpChanged(app));
        assertFalse(broadcast.isCurrentParentalRateSkpChanged(app));

        // After the rate moves to 16, no change is reported until init runs. After init, the
        // Broadcast instance reports the change, a fresh Record instance does not, and the static
        // getter returns 16.
        AribTvBroadcastSetting.setCurrentParentalRateSkp(16);
        assertFalse(broadcast.isCurrentParentalRateSkpChanged(app));
        SIEPGRating.init();
        assertTrue(broadcast.isCurrentParentalRateSkpChanged(app));
        assertFalse(new SIEPGRating(SIEPGRating.Type.Record).isCurrentParentalRateSkpChanged(app));
        assertEquals(16, SIEPGRating.getCurrentParentalRateSkp());
    }

    @Test
    public void parseISDBRating() {
        // The ISDB entry is found among the comma-separated ratings and its age, 12, is returned;
        // a string with no ISDB entry, null, or text that is not a rating gives 0.
        assertEquals(12, SIEPGRating.parseISDBRating("com.android.tv/US_TV/US_TV_PG, com.android.tv/ISDB/ISDB_12"));
        assertEquals(0, SIEPGRating.parseISDBRating("com.android.tv/US_TV/US_TV_PG"));
        assertEquals(0, SIEPGRating.parseISDBRating(null));
        assertEquals(0, SIEPGRating.parseISDBRating("not a rating"));
    }
}
