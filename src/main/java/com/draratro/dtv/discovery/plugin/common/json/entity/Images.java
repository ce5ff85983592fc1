/*
 * Holds up to four sized variants of an image decoded from JSON, each an Image with url, width and
 * height. getImage picks the first variant that has a usable url, which lets callers read a single
 * image without testing each size themselves.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Images {

    private Image large = new Image();
    private Image medium = new Image();
    private Image small = new Image();
    private Image thumbnail = new Image();

    public Images() { }

    public Image getLarge() {
        return large;
    }

    public Image getMedium() {
        return medium;
    }

    public Image getSmall() {
        return small;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    /**
     * Get appropriate image.
     *
     * This method get appropriate image as following priority.<br />
     * Medium > Large > Small > Thumbnail
     *
     * @return the first image with a url, or null if none has one
     */
    public Image getImage() {
        // Each branch checks for null because an explicit JSON null can replace a default Image;
        // TextUtils.isEmpty treats both null and "" as empty, so a default Image is skipped.
        // Example: medium url "" and large url "a.jpg" returns large.
        if (getMedium() != null && !TextUtils.isEmpty(getMedium().getUrl())) {
            return getMedium();
        } else if (getLarge() != null && !TextUtils.isEmpty(getLarge().getUrl())) {
            return getLarge();
        } else if (getSmall() != null && !TextUtils.isEmpty(getSmall().getUrl())) {
            return getSmall();
        } else if (getThumbnail() != null && !TextUtils.isEmpty(getThumbnail().getUrl())) {
            return getThumbnail();
        } else {
            return null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Image {

        /**
         * The empty-string default makes an Image with no url count as absent in getImage; width
         * and height stay 0 when not given.
         */
        private String url = "";
        private int width = 0;
        private int height = 0;

        public Image() { }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
