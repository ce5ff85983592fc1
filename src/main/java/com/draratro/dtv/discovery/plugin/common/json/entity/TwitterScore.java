/*
 * JSON wrapper listing per-id metrics, each holding an id string and a trending flag; a missing
 * list or field keeps its empty or false default.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class TwitterScore {

    private List<Metrics> items = Collections.emptyList();

    public TwitterScore() { }

    public List<Metrics> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Metrics {

        private String id = "";
        /**
         * Stays false unless the JSON sets it, so an entry without the key reads as not trending.
         */
        private boolean trending = false;

        public Metrics() { }

        public String getId() {
            return id;
        }

        public boolean isTrending() {
            return trending;
        }
    }
}
