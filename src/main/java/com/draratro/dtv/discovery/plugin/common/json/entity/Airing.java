/*
 * Models one channel airing decoded from JSON by Jackson: channel id and name, start and end
 * strings, and a nested Program carrying an id, name, genre list, images and a score. Each level
 * ignores unknown JSON properties. Every field starts with a non-null default (an empty string, an
 * empty list or a fresh nested object), so a key absent from the JSON leaves a usable empty value
 * rather than null.
 */
package com.draratro.dtv.discovery.plugin.common.json.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Airing {

    private String channelId = "";
    private Program program = new Program();
    /**
     * Start and end stay as the raw JSON strings; nothing here parses them into times.
     */
    private String start = "";
    private String end = "";
    private String channelName = "";

    public Airing() { }

    public String getChannelId() {
        return channelId;
    }

    public Program getProgram() {
        return program;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getChannelName() {
        return channelName;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Program {
        private String id = "";
        private String name = "";
        /**
         * Collections.emptyList() is immutable, so adding to the list from getGenres() throws
         * unless the JSON supplied a genre array.
         */
        private List<Genre> genres = Collections.emptyList();
        private Images images = new Images();
        private Score score = new Score();

        public Program() { }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Genre> getGenres() {
            return genres;
        }

        public Images getImages() {
            return images;
        }

        public Score getScore() {
            return score;
        }

        /**
         * setScore is the only setter in these entities, so a Score can be attached after parsing;
         * passing null makes getScore return null.
         */
        public void setScore(Score s) {
            score = s;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Genre {

        private String id = "";

        public Genre() { }

        public String getId() {
            return id;
        }
    }
}
