/*
 * Stand-in for the ARIB stack's broadcast settings (a device service): the current parental rate
 * is the one a test sets, 0 (none) until then.
 */
package com.draratro.dtv.arib.setting;

public class AribTvBroadcastSetting {

    private static int sCurrentParentalRateSkp = 0;

    public AribTvBroadcastSetting() {
    }

    public static synchronized void setCurrentParentalRateSkp(int rate) {
        sCurrentParentalRateSkp = rate;
    }

    public int getCurrentParentalRateSkp() {
        synchronized (AribTvBroadcastSetting.class) {
            return sCurrentParentalRateSkp;
        }
    }
}
