/*
 * Top-level JSON wrapper whose items map string keys to ProgramMeta objects, each listing Airing
 * entries; when the key is absent the map stays an immutable empty map.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Grid {
    private Map<String, ProgramMeta> items = Collections.emptyMap();

    public Grid() { }

    public Map<String, ProgramMeta> getItems() {
        return items;
    }
}
