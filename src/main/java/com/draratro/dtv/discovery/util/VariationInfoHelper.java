/*
 * Reads device model-variation values through ModelVariationUtil using the context's content
 * resolver, and keeps each answer in a static field so later calls skip the lookup. getRegion maps
 * the broadcasting-destination string to a Region, falling back to EU on a null value, an unlisted
 * value or any thrown error. isCountryJp, isCountryCn and isFreeServiceSupported build on that
 * region. Only the free-service flag is ever reset: a country-change listener registered in the
 * static initializer clears it, while the region and the other cached values last for the life of
 * the class.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;

import com.draratro.dtv.provider.modelvariation.util.ModelVariationUtil;

public final class VariationInfoHelper {

    /**
     * Result space of getRegion, chosen from the broadcasting-destination variation string.
     */
    public enum Region {
        ATSC__LTN,
        US_CANADA,
        CHINA,
        HONG_KONG,
        EU,
        PAN_ASIA,
        COLOMBIA,
        TAIWAN,
        JAPAN,
        BRAZIL_ARGENTINA,
        NONE,
    }

    /**
     * Null means not yet resolved; getRegion sets it once and never clears it, so the first
     * lookup, or its EU fallback, is kept.
     */
    private static Region sRegion = null;
    private static Boolean sIsJp = null;
    private static Boolean sIsCn = null;

    private static Boolean sIsIRBSupported = null;
    private static Integer sPanelSize = null;
    private static Boolean sTunerEnabled = null;

    /**
     * The listener below resets this to null on a country change, so the next
     * isFreeServiceSupported call recomputes it against the new country code.
     */
    private static Boolean sFreeServiceSupported = null;
    private static Country.ICountryChangeListener sCountryChangeListener = new Country.ICountryChangeListener() {
        @Override
        public void onChange() {
            sFreeServiceSupported = null;
        }
    };

    static {
        // Runs once, when the class is initialized, so the reset is wired up before any lookup can
        // cache the flag.
        Country.registerListener(sCountryChangeListener);
    }

    private VariationInfoHelper() {
    }

    /**
     * Also caches the answer separately, so it keeps the value from the first region lookup even
     * if that used the cached EU fallback. The EU answer for a null context, which getRegion does
     * not cache, is not cached here either.
     */
    public static boolean isCountryJp(Context context) {
        if (sIsJp == null) {
            Region region = getRegion(context);
            if (sRegion == null) {
                return Region.JAPAN == region;
            }
            sIsJp = (Region.JAPAN == region);
        }

        return sIsJp;
    }

    /**
     * Same caching as isCountryJp, tested against CHINA instead of JAPAN.
     */
    public static boolean isCountryCn(Context context) {
        if (sIsCn == null) {
            Region region = getRegion(context);
            if (sRegion == null) {
                return Region.CHINA == region;
            }
            sIsCn = (Region.CHINA == region);
        }

        return sIsCn;
    }

    public static Region getRegion(Context context) {
        if (sRegion != null) {
            return sRegion;
        }

        // A null context yields EU without caching it, so a later call with a real context can
        // still resolve the actual region.
        if (context == null) {
            return Region.EU;
        }

        String destination = null;
        try {
            // Variation id 39: broadcasting destination
            destination = ModelVariationUtil.get(context.getContentResolver(), 39);
            // A missing variation value is cached as EU, unlike the null-context case.
            if (destination == null) {
                sRegion = Region.EU;
                return sRegion;
            }
            // Several destinations share a region: both DESTINATION_DVB_GA_T2 and
            // DESTINATION_DVB_GA_T give PAN_ASIA, and DESTINATION_ISDB_PH gives BRAZIL_ARGENTINA.
            // The listed AEP values and any unlisted string all end in EU.
            switch (destination) {
                case "DESTINATION_DVB_LTN":
                    sRegion = Region.COLOMBIA;
                    break;
                case "DESTINATION_ATSC_LTN":
                    sRegion = Region.ATSC__LTN;
                    break;
                case "DESTINATION_DTMB_HN":
                    sRegion = Region.HONG_KONG;
                    break;
                case "DESTINATION_DVB_GA_T2":
                case "DESTINATION_DVB_GA_T":
                    sRegion = Region.PAN_ASIA;
                    break;
                case "DESTINATION_ATSC_UC":
                    sRegion = Region.US_CANADA;
                    break;
                case "DESTINATION_DTMB_CN":
                    sRegion = Region.CHINA;
                    break;
                case "DESTINATION_ISDB_JPN":
                    sRegion = Region.JAPAN;
                    break;
                case "DESTINATION_DVB_TW":
                    sRegion = Region.TAIWAN;
                    break;
                case "DESTINATION_ISDB_LTN":
                case "DESTINATION_ISDB_PH":
                    sRegion = Region.BRAZIL_ARGENTINA;
                    break;
                case "DESTINATION_DVB_AEP_S2":
                case "DESTINATION_DVB_AEP_T2S2":
                case "DESTINATION_DVB_AEP_STD":
                case "DESTINATION_DVB_AEP_T2":
                    sRegion = Region.EU;
                    break;
                default:
                    sRegion = Region.EU;
                    break;
            }
        } catch (Throwable e) {
            // A failed lookup is also cached as EU, so it is not retried.
            LogUtil.e(e);
            sRegion = Region.EU;
        }

        return sRegion;
    }

    public static boolean isIRBSupported(Context context) {
        if (sIsIRBSupported != null) {
            return sIsIRBSupported;
        }

        try {
            String result = ModelVariationUtil.get(
                    context.getContentResolver(),
                    15);
            // Only the exact string IR_BLASTER_NO_IRB means unsupported; a null or any other value
            // counts as supported.
            if ("IR_BLASTER_NO_IRB".equals(result)) {
                sIsIRBSupported = false;
            } else {
                sIsIRBSupported = true;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
            // Errors, including a null context, are cached as unsupported.
            sIsIRBSupported = false;
        }

        return sIsIRBSupported;
    }

    public static Integer getPanelSize(Context context) {
        if (sPanelSize != null) {
            return sPanelSize;
        }

        try {
            String panelSize = ModelVariationUtil.get(
                    context.getContentResolver(),
                    48
            );
            // A null or non-numeric value makes parseInt throw, which is caught below; for example
            // "55" gives 55, while "55.0" gives -1.
            sPanelSize = Integer.parseInt(panelSize);
        } catch (Throwable e) {
            LogUtil.e(e);
            // -1 is cached as the marker for an unknown size, so the lookup is not repeated.
            sPanelSize = -1;
        }

        return sPanelSize;
    }

    public static Boolean getTunerEnabled(Context context) {
        if (sTunerEnabled != null) {
            return sTunerEnabled;
        }

        try {
            String result = ModelVariationUtil.get(
                    context.getContentResolver(),
                    21);
            // Only the exact disable string turns the tuner off; a null value, any other value,
            // and any error below leave it enabled. This is the opposite default from
            // isIRBSupported.
            if ("B2B_HOTEL_TUNER_DISABLE_DISABLE".equals(result)) {
                sTunerEnabled = false;
            } else {
                sTunerEnabled = true;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
            sTunerEnabled = true;
        }

        return sTunerEnabled;
    }

    public static boolean isFreeServiceSupported(Context context) {
        if (sFreeServiceSupported == null) {
            // Starts false and becomes true if the country code is NZ or ID, or if the region is
            // EU. For example, a JAPAN region with country NZ gives true.
            sFreeServiceSupported = false;
            String countryCode = Country.getCountryCodeAlpha2(context);
            if ("NZ".equals(countryCode)                                                            //NZ
                    || "ID".equals(countryCode)) {                                                  //ID
                sFreeServiceSupported = true;
            }
            // getRegion returns its cached value here, so after a country change only the
            // country-code test can change the result.
            Region region = getRegion(context);
            if (region == Region.EU) {
                sFreeServiceSupported = true;
            }
        }
        return sFreeServiceSupported;
    }
}
