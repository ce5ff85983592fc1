/*
 * Answers whether a product feature is switched on, based on a fixed development stage and, for
 * some features, the region or country reported by VariationInfoHelper and Country. Each Feature
 * constant computes its answer on the first isEnabled call and caches it in its own field for the
 * rest of the process. Only TwitterScore clears its cache, which happens when the country-change
 * listener registered in the static block fires. Callers go through hasFeature, which delegates to
 * the constant.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;

import com.draratro.dtv.discovery.util.Country.ICountryChangeListener;
import com.draratro.dtv.discovery.util.VariationInfoHelper.Region;

public final class ProductInfo {

    /**
     * Stages compare by declaration order, from DV2 lowest to OTA3 highest, so compareTo(DV3) >= 0
     * means DV3 or later.
     */
    private enum DevState {
        DV2,
        DV3,
        OTA1,
        OTA2,
        OTA3,
    }

    public enum Feature {
        MostView(){
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    // CURRENT_STATE is OTA2, which comes after DV3, so this is true; the same
                    // holds for every DV3 test below.
                    isEnable = (CURRENT_STATE.compareTo(DevState.DV3) >= 0);
                }
                return isEnable;
            }
        },

        Recomennd() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    if(CURRENT_STATE.compareTo(DevState.DV3) >= 0) {
                        // The stage test passes at OTA2, so the result depends on region alone:
                        // false for EU and true elsewhere. The region is read only once.
                        if(VariationInfoHelper.getRegion(context) == Region.EU) {
                            isEnable = false;
                        } else {
                            isEnable = true;
                        }
                    } else {
                        isEnable =  false;
                    }
                }
                return isEnable;
            }
        },

        ProgramMeta() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    if(CURRENT_STATE.compareTo(DevState.DV3) >= 0) {
                        isEnable = true;
                    } else {
                        isEnable =  false;
                    }
                }
                return isEnable;
            }
        },

        STB() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    if(CURRENT_STATE.compareTo(DevState.DV3) >= 0) {
                        isEnable = true;
                    } else {
                        isEnable =  false;
                    }
                }
                return isEnable;
            }
        },

        NetIntro() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    isEnable =  CURRENT_STATE.compareTo(DevState.DV3) >= 0;
                }
                return isEnable;
            }
        },

        NetEPG() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if (isEnable == null) {
                    isEnable = CURRENT_STATE.compareTo(DevState.DV3) >= 0;
                }
                return isEnable;
            }
        },

        KeywordIntro() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    // OTA2 is later than DV2, so this branch is not taken at the current stage and
                    // the feature is enabled without reading the region.
                    if(CURRENT_STATE.compareTo(DevState.DV2) <= 0) {
                        final Region region = VariationInfoHelper.getRegion(context);
                        isEnable = (region != Region.ATSC__LTN) && (region != Region.US_CANADA);
                    } else {
                        isEnable = true;
                    }
                }
                return isEnable;
            }
        },

        IptvSaerch() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    isEnable =  CURRENT_STATE.compareTo(DevState.DV3) >= 0;

                }
                return isEnable;
            }
        },

        GracenoteLogo() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    isEnable =  CURRENT_STATE.compareTo(DevState.DV3) >= 0;
                }
                return isEnable;
            }
        },

        TwitterScore() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    // OTA2 comes before OTA3, so this is false, and the && stops before
                    // Country.isCountryUs is called.
                    isEnable =  (CURRENT_STATE.compareTo(DevState.OTA3) >= 0)
                            && Country.isCountryUs(context);
                }
                return isEnable;
            }

            @Override
            void onChange() {
                super.onChange();
                // Clearing the cache makes the next isEnabled call recompute with the new country.
                isEnable = null;
            };

        },

        AnalyticsLog() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    // OTA2 is later than OTA1, so this evaluates to true.
                    isEnable =  CURRENT_STATE.compareTo(DevState.OTA1) >= 0;
                }
                return isEnable;
            }
        },

        SKPRating() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                if(isEnable == null) {
                    // Depends only on the country check, not on the stage, and is cached after the
                    // first call.
                    isEnable = VariationInfoHelper.isCountryJp(context);
                }
                return isEnable;
            }
        },

        DirectStartUp() {
            private Boolean isEnable = null;
            @Override
            boolean isEnabled(Context context) {
                // Equal stages compare as 0, so OTA2 itself passes.
                if (isEnable == null) {
                    //OTA2 support
                    isEnable = CURRENT_STATE.compareTo(DevState.OTA2) >= 0;
                }
                return isEnable;
            }
        },
        ;

        abstract boolean isEnabled(Context context);
        void onChange() {
            // nothing to do
        }
    };

    /**
     * State of Dev process
     */
    private static final DevState CURRENT_STATE = DevState.OTA2;

    /**
     * Kept in a static field and registered when ProductInfo is initialized. Evaluating
     * TwitterScore reads CURRENT_STATE, which initializes ProductInfo, so the listener is in place
     * before that cached value exists.
     */
    private static ICountryChangeListener sCountryChangeListener = new ICountryChangeListener() {

        @Override
        public void onChange() {
            Feature.TwitterScore.onChange();
        }};

    static {
        Country.registerListener(sCountryChangeListener);
    }

    /**
     * The context is read only by features that consult region or country, and a null feature
     * throws NullPointerException.
     */
    public static boolean hasFeature(Context context, Feature feature) {
        // Get value with each enum
        return feature.isEnabled(context);
    }

    private ProductInfo() {
        // do nothing
    }
}
