/*
 * Maps genre data from three sources to thumbnail resource names. ProgramCp takes TvContract
 * canonical genre strings or a channel id, RecCp takes ConstantData genre resource ids, and Csx
 * takes CSX genre id strings. Genres with several artworks pick one at random through the shared
 * sRandom, so the same input can give different names on repeated calls. Unknown input falls back
 * to a random default name in ProgramCp and to "default1" in RecCp and Csx, so every mapper
 * returns a non-null string.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.media.tv.TvContract;

import java.util.Random;

public final class GenreUtil {

    /**
     * One generator is shared by all nested classes; java.util.Random instances are thread-safe.
     */
    private static Random sRandom = new Random();

    /**
     * The channel-id mapper cycles through this array, and its length is the modulus there.
     */
    private static final String[] DEFAULT_THUMBNAILS = new String[] { "default1", "default2", "default3", "default4",
            "default5" };

    /**
     * @param resources ex. "first", "second"
     * @return ex. "first" or "second"
     */
    private static String randomGenre(String... resources) {
        // nextInt(n) returns 0 to n-1, so each name is equally likely; callers must pass at least
        // one name, since nextInt(0) throws IllegalArgumentException.
        return resources[sRandom.nextInt(resources.length)];
    }

    private static String randomGenreDefault() {
        // These names repeat DEFAULT_THUMBNAILS in a separate list, so adding default artwork
        // means changing both.
        return randomGenre("default1", "default2", "default3", "default4", "default5");
    }

    public static class ProgramCp {
        public static String convertGenreThumbnail(String canonicalGenres) {
            if (canonicalGenres == null || "".equals(canonicalGenres)) {
                return randomGenreDefault();
            }

            // decode splits the comma-separated canonical string into genre constants, so
            // "DRAMA,NEWS" gives ["DRAMA", "NEWS"] and only the first element is used below.
            String[] genres = TvContract.Programs.Genres.decode(canonicalGenres);
            if (genres.length == 0) {
                return randomGenreDefault();
            }

            String genre = genres[0];
            if (genre == null || "".equals(genre)) {
                return randomGenreDefault();
            }

            // Cases are TvContract genre constants. MOVIES, SPORTS and COMEDY map to one fixed
            // name each, and ANIMAL_WILDLIFE, GAMING, TRAVEL and EDUCATION share the topics set.
            // Any other genre, such as MUSIC, gets a random default.
            switch (genre) {
                case "MOVIES":
                    return "movies";
                case "DRAMA":
                    return randomGenre("drama1", "drama2", "drama3");
                case "SPORTS":
                    return "sports";
                case "NEWS":
                    return randomGenre("news1", "news2", "news3");
                case "ANIMAL_WILDLIFE":
                    return randomGenre("topics1", "topics2", "topics3");
                case "COMEDY":
                    return "entertainment";
                case "FAMILY_KIDS":
                    return randomGenre("kids1", "kids2", "kids3");
                case "GAMING":
                    return randomGenre("topics1", "topics2", "topics3");
                case "TRAVEL":
                    return randomGenre("topics1", "topics2", "topics3");
                case "EDUCATION":
                    return randomGenre("topics1", "topics2", "topics3");

                default:
                    return randomGenreDefault();
            }
        }

        /**
         * 1->"default1", 2->"default2", 3->"default3", 4->"default4", 5->"default5", 6->"default1",
         * 7->"default2", ...<br>
         * Values below 1 are treated as 1.
         *
         * @param channelId The id of the channel.
         * @return image resources for a program thumbnail. Never returns null.
         */
        public static String convertGenreThumbnail(long channelId) {
            // For example, channelId 7 gives (7 - 1) % 5 = 1, which is "default2". A channelId of
            // 0 or below is clamped to 1, giving "default1". The remainder is always 0 to 4, so
            // the int cast cannot lose data.
            long id = channelId < 1 ? 1 : channelId;
            return DEFAULT_THUMBNAILS[(int) ((id - 1) % DEFAULT_THUMBNAILS.length)];
        }
    }

    public static class RecCp {

        public static String convertGenreThumbnail(int genreId) {

            // Each id maps to one fixed name with no randomness. GENRE_RESOURCE_DEFAULT,
            // GENRE_RESOURCE_MANUAL and any unlisted id all fall to "default1".
            switch (genreId) {
                case ConstantData.GENRE_RESOURCE_DRAMA1:
                    return "drama1";
                case ConstantData.GENRE_RESOURCE_DRAMA2:
                    return "drama2";
                case ConstantData.GENRE_RESOURCE_DRAMA3:
                    return "drama3";
                case ConstantData.GENRE_RESOURCE_ENTERTAINMENT:
                    return "entertainment";
                case ConstantData.GENRE_RESOURCE_KIDS1:
                    return "kids1";
                case ConstantData.GENRE_RESOURCE_KIDS2:
                    return "kids2";
                case ConstantData.GENRE_RESOURCE_KIDS3:
                    return "kids3";
                case ConstantData.GENRE_RESOURCE_MOVIE:
                    return "movies";
                case ConstantData.GENRE_RESOURCE_MUSIC:
                    return "music";
                case ConstantData.GENRE_RESOURCE_NEWS1:
                    return "news1";
                case ConstantData.GENRE_RESOURCE_NEWS2:
                    return "news2";
                case ConstantData.GENRE_RESOURCE_NEWS3:
                    return "news3";
                case ConstantData.GENRE_RESOURCE_SPORTS:
                    return "sports";
                case ConstantData.GENRE_RESOURCE_TOPICS1:
                    return "topics1";
                case ConstantData.GENRE_RESOURCE_TOPICS2:
                    return "topics2";
                case ConstantData.GENRE_RESOURCE_TOPICS3:
                    return "topics3";
                default:
                    return "default1";
            }
        }
    }

    public static class Csx {

        /**
         * Links each CSX genre to its id string; lookups compare the strings exactly, so case and
         * hyphens must match.
         */
        private enum CsxGenre {
            MOVIE("09ad03a1-43d3-3ef6-a1db-78e237e16f70"), DRAMA("e5f3a892-db53-3dee-a3ca-d6862c077a5d"), SPORTS(
                    "a6a6b0db-cf9a-3fb9-bd8d-c51f6d79f335"), NEWS("16be1030-1ce3-32ae-993e-e2623842df82"), ENTERTAINMENT(
                    "f088ac1f-15ed-3e22-b23c-b77c670a00c5"), MUSIC("a47440ba-2f24-3d8f-bd83-93f29284c586"), KIDS(
                    "1ee644ad-49ba-36e2-b9d9-be327d978d0a"), TOPICS("b11ac69c-0aed-3ec4-be12-902dc068ff3c"), ANIME(
                    "25a81214-6d10-30a6-8b4f-1867cf0c0a7a");

            private final String mCsxId;

            private CsxGenre(String csxId) {
                mCsxId = csxId;
            }

            public String getCsxId() {
                return mCsxId;
            }

            /**
             * Linear scan over the constants that returns null when nothing matches, including for
             * a null csxId, since equals(null) is false.
             */
            public static CsxGenre getGenre(String csxId) {
                for (CsxGenre c : values()) {
                    if (c.getCsxId().equals(csxId)) {
                        return c;
                    }
                }
                return null;
            }
        }

        /**
         * @param csxId The id of genre in CSX.
         * @return The file name of the genre logo. Ex: "default1", "movies", "sports", ...
         */
        public static String convertGenreThumbnail(String csxId) {
            // A null or unknown csxId arrives at the private overload as null and yields
            // "default1".
            return convertGenreThumbnail(CsxGenre.getGenre(csxId));
        }

        private static String convertGenreThumbnail(CsxGenre csxId) {
            // This check must come before the switch, because switching on a null enum throws
            // NullPointerException.
            if (csxId == null) {
                return "default1";
            }

            // ANIME maps to "anime", a name that neither ProgramCp nor RecCp returns.
            switch (csxId) {
                case DRAMA:
                    return randomGenre("drama1", "drama2", "drama3");
                case NEWS:
                    return randomGenre("news1", "news2", "news3");
                case TOPICS:
                    return randomGenre("topics1", "topics2", "topics3");
                case KIDS:
                    return randomGenre("kids1", "kids2", "kids3");
                case ENTERTAINMENT:
                    return "entertainment";
                case ANIME:
                    return "anime";
                case MOVIE:
                    return "movies";
                case MUSIC:
                    return "music";
                case SPORTS:
                    return "sports";
                default:
                    return "default1";
            }
        }
    }

    private GenreUtil() {
        // util class should not be instantiated
    }
}
