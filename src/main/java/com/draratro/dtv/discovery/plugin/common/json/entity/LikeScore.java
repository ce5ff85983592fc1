/*
 * JSON wrapper holding a list of Score items, which defaults to an immutable empty list when the
 * items key is missing.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class LikeScore {

    private List<Score> items = Collections.emptyList();

    public LikeScore() { }

    public List<Score> getItems() {
        return items;
    }
}
