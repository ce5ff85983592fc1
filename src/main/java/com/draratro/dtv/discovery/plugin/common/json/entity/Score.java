package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One program's score; every field starts empty, so a missing key leaves "" rather than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Score {

    /**
     * Getters return "" until a setter runs, and return null only if a setter was given null.
     */
    private String id = "";
    private String score = "";
    private String type = "";

    public Score() { }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
