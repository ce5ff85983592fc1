package com.draratro.dtv.discovery.plugin.common;

import com.draratro.dtv.discovery.plugin.common.json.entity.ProgramMeta;

import java.util.Map;
import java.util.Set;

/**
 * Callback interface for returning response from CSX
 */
public interface ICallback {

    /**
     * result is keyed by channel id; requestIds holds the channel ids that were asked for, with or
     * without program metadata.
     */
    void response(Map<String, ProgramMeta> result, Set<String> requestIds);

}
