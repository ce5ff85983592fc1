/*
 * JSON wrapper listing the Airing entries stored under one key of a Grid; the list defaults to an
 * immutable empty list.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ProgramMeta {

    private List<Airing> items = Collections.emptyList();

    public ProgramMeta() { }

    public List<Airing> getItems() {
        return items;
    }
}
