package com.draratro.dtv.discovery.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Discovery {

    /**
     * <p><table border="1">
     * <tr><th>Group</th><th>Option</th></tr>
     * <tr><td>TOP_PICKS</td><td></td></tr>
     * <tr><td>BROADCAST</td><td>live <br />EXTRA_TEXT5=(channel_id:service_id)</td></tr>
     * <tr><td>FAVORITE</td><td></td></tr>
     * <tr><td>KEYWORD</td><td></td></tr>
     * <tr><td>RECORDED</td><td></td></tr>
     * <tr><td>LOCAL</td><td></td></tr>
     * <tr><td>MOVIE</td><td></td></tr>
     * <tr><td>MUSIC</td><td></td></tr>
     * <tr><td>PHOTO</td><td></td></tr>
     * <tr><td>MEDIA</td><td></td></tr>
     * <tr><td>SHOP</td><td></td></tr>
     * <tr><td>UTILITY</td><td></td></tr>
     * <tr><td>SETTING</td><td></td></tr>
     * </table>
     */
    public static enum CategoryGroup {
        TOP_PICKS("toppicks"),
        BROADCAST("broadcast"),
        FAVORITE("favorite"),
        KEYWORD("keyword"),
        RECORDED("recorded"),
        LOCAL("LOCAL"),
        MOVIE("movie"),
        MUSIC("music"),
        PHOTO("photo"),
        MEDIA("media"),
        SHOP("shop"),
        UTILITY("utility"),
        SETTING("settings");

        private final String mGroupName;

        private CategoryGroup(String groupName) {
            this.mGroupName = groupName;
        }

        public String getGroupName() {
            return mGroupName;
        }

        /**
         * Unknown or null input falls back to SETTING, never null. LOCAL must match the upper-case
         * "LOCAL" exactly.
         */
        public static CategoryGroup getCategoryGroup(String group) {
            for (CategoryGroup grp : CategoryGroup.values()) {
                if (grp.mGroupName.equals(group)) {
                    return grp;
                }
            }
            return CategoryGroup.SETTING;
        }
    }

    /**
     * <table border="1">
     * <tr><th>Group</th><th>Option</th></tr>
     * <tr><td>BROADCAST</td><td>Contents have same ServiceId.</td></tr>
     * <tr><td>RECORDED</td><td></td></tr>
     * <tr><td>NETWORK_INTRO</td><td></td></tr>
     * <tr><td>APPS_INTRO</td><td></td></tr>
     * <tr><td>BASIC</td><td></td></tr>
     * <tr><td>BASIC2</td><td></td></tr>
     * <tr><td>NETAD</td><td></td></tr>
     * <tr><td>LAUNCHER</td><td></td></tr>
     * </table>
     */
    public static enum ContentType {
        BROADCAST("broadcast"),
        RECORDED("recorded"),
        NETWORK_INTRO("network_intro"),
        APPS_INTRO("apps_intro"),
        BASIC("basic"),
        BASIC2("basic2"),
        NETAD("netad"),
        LAUNCHER("launcher");

        private final String mValue;

        private ContentType(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Unknown or null input falls back to BASIC. A new constant needs its own branch here,
         * because this does not loop over values().
         */
        public static ContentType getContentType(String type) {
            if (BROADCAST.getValue().equals(type)) {
                return BROADCAST;
            } else if (RECORDED.getValue().equals(type)) {
                return RECORDED;
            } else if (NETWORK_INTRO.getValue().equals(type)) {
                return NETWORK_INTRO;
            } else if (APPS_INTRO.getValue().equals(type)) {
                return APPS_INTRO;
            } else if (BASIC.getValue().equals(type)) {
                return BASIC;
            } else if (BASIC2.getValue().equals(type)) {
                return BASIC2;
            } else if (LAUNCHER.getValue().equals(type)) {
                return LAUNCHER;
            } else if (NETAD.getValue().equals(type)) {
                return NETAD;
            } else {
                return BASIC;
            }
        }

    }

    public static final class Key {

        public static final String INVITATION_ID = "invitation_id";

        public static final String META_PRIORITY = "com.draratro.dtv.discovery.meta.priority";

        public static final String META_CATEGORIES_URI = "com.draratro.dtv.discovery.meta.categories_uri";

        public static final String META_DISPLAY_IN_HOTEL = "com.draratro.dtv.discovery.meta.display_in_hotel";

        /**
         * This Intent is Factory settings only.
         */
        public static final String EXPOSED_ITEMS = "exposedItems";

        /**
         * Spelled "visiblity"; stored data and other apps match this exact string.
         */
        public static final String CATEGORY_VISIBILITY = "visiblity";

        public static final String OLD_VERSION_CODE = "old_version_code";

        public static final String VERSION_CODE = "version_code";
    }

    public static final class Action {

        public static final String ACTION_INVITATION = "com.draratro.dtv.discovery.intent.action.INVITATION";

        public static final String ACTION_READY = "com.draratro.dtv.discovery.intent.action.READY";

        public static final String ACTION_SELECTION = "com.draratro.dtv.discovery.intent.action.SELECTION";

        public static final String ACTION_SHOW_DUX = "com.draratro.dtv.discovery.intent.action.SHOW";

        public static final String ACTION_HIDE_DUX = "com.draratro.dtv.discovery.intent.action.HIDE";

        public static final String ACTION_SHOW_CATEGORY = "com.draratro.dtv.discovery.intent.action.SHOW_CATEGORY";

        public static final String ACTION_HIDE_CATEGORY = "com.draratro.dtv.discovery.intent.action.HIDE_CATEGORY";

        /**
         * Transmission trigger is Factory settings only.
         */
        public static final String ACTION_CHANGE_EXPOSED_ITEMS = "com.draratro.dtv.discovery.intent.action.CHANGE_EXPOSED_ITEMS";

        /** intent.setData(categories_uri) */
        public static final String ACTION_CATEGORY_SETTINGS_CHANGED = "com.draratro.dtv.discovery.intent.action.CATEGORY_SETTINGS_CHANGED";
    }

    public static class SettingsContract {
        public static final String AUTHORITY = "com.draratro.dtv.discovery.category";
        public static final String PATH = "settings";
        public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY
                + "/" + PATH);

        public static class SettingsColumns implements BaseColumns {
            public static final String CATEGORY_URI = "category_uri";
            /**
             * Same misspelt key as Key.CATEGORY_VISIBILITY; it must stay identical.
             */
            public static final String VISIBILITY = "visiblity";
        }
    }

    public static class CategoryColumns implements BaseColumns {

        /**
         *
         * <p><table border="1">
         * <tr><th>Group</th><th>Option</th></tr>
         * <tr><td>TOP_PICKS</td><td></td></tr>
         * <tr><td>BROADCAST</td><td>live config="preferred" <br />other=""</td></tr>
         * <tr><td>FAVORITE</td><td></td></tr>
         * <tr><td>KEYWORD</td><td></td></tr>
         * <tr><td>RECORDED</td><td>Must contain query for delete. The query is added id at the end.</td></tr>
         * <tr><td>MOVIE</td><td>movie=""</td></tr>
         * <tr><td>MUSIC</td><td></td></tr>
         * <tr><td>PHOTO</td><td></td></tr>
         * <tr><td>MEDIA</td><td></td></tr>
         * <tr><td>SHOP</td><td></td></tr>
         * <tr><td>UTILITY</td><td></td></tr>
         * <tr><td>SETTING</td><td>Intent URI is set by Application, Localize is done by Super. </td></tr>
         * </table>
         */
        public static final String CONTENTS_URI = "contents_uri";

        public static final String NAME = "name";

        /**
         *
         * <p><table border="1">
         * <tr><th>Group</th><th>Option</th></tr>
         * <tr><td>TOP_PICKS</td><td></td></tr>
         * <tr><td>BROADCAST</td><td>live config="preferred" <br />other=""</td></tr>
         * <tr><td>FAVORITE</td><td></td></tr>
         * <tr><td>KEYWORD</td><td></td></tr>
         * <tr><td>RECORDED</td><td>Must contain query for delete. The query is added id at the end.</td></tr>
         * <tr><td>MOVIE</td><td>movie=""</td></tr>
         * <tr><td>MUSIC</td><td></td></tr>
         * <tr><td>PHOTO</td><td></td></tr>
         * <tr><td>MEDIA</td><td></td></tr>
         * <tr><td>SHOP</td><td></td></tr>
         * <tr><td>UTILITY</td><td></td></tr>
         * <tr><td>SETTING</td><td>Intent URI is set by Application, Localize is done by Super. </td></tr>
         * </table>
         * @see Discovery.CategoryGroup
         */
        public static final String GROUP_TYPE = "group_type";

        public static final String PRIORITY_IN_GROUP = "priority_in_group";

        /** To be used by Factory settings only. */
        public static final String SELECTION_RECEIVER = "selection_receiver";

        /** To be used by Factory settings only.
         * @see Discovery.SettingsContract
         */
        public static final String DISPLAY_IN_SETTING = "display_in_setting";

        /** To be used by USE settings only. */
        public static final String CLEAR_SETTING_ON_DELETE = "clear_setting_on_delete";

        public static final String NEW_ARRIVAL_URI = "newarrival_uri";

        /**
         * FOCUS_HINT_NEWARRIVAL<br />
         * FOCUS_HINT_CONTINUE<br />
         * FOCUS_HINT_NEXTTOWATCH<br />
         * FOCUS_HINT_RESUME
         */
        public static final String FOCUS_HINT = "focus_hint";

        public static final String CHECKED_CONTENTS_SIZE = "checked_contents_size";
    }

    public static class ContentColumns implements BaseColumns {

        public static final String TYPE = "type";

        /** CategoryGroup name. */
        public static final String GROUP_NAME = "group_name";

        public static final String TITLE = "title";

        public static final String SUBTITLE = "subtitle";

        public static final String NUMBER = "number";

        public static final String WALLPAPER_URI = "wallpaper_uri";

        public static final String THUMBNAIL_URI = "thumbnail_uri";

        /**
         * This field is Integer.
         */
        public static final String THUMBNAIL_WIDTH = "thumbnail_width";

        /**
         * This field is Integer.
         */
        public static final String THUMBNAIL_HEIGHT = "thumbnail_height";

        public static final String ICON_URI = "icon_uri";

        /**
         * This field is Integer.
         */
        public static final String ICON_WIDTH = "icon_width";

        /**
         * This field is Integer.
         */
        public static final String ICON_HEIGHT = "icon_height";

        public static final String DESCRIPTION = "description";

        /**
         * GENRE
         * <tr><td>TOPICS1</td><td>New release</td></tr>
         * <tr><td>TOPICS2</td><td>Local</td></tr>
         * <tr><td>TOPICS3</td><td>Special feature</td></tr>
         * <tr><td>MOVIES</td><td></td></tr>
         * <tr><td>ENTERTAINMENT</td><td></td></tr>
         * <tr><td>NEWS1</td><td>Main</td></tr>
         * <tr><td>NEWS2</td><td>Weather</td></tr>
         * <tr><td>NEWS3</td><td>Information</td></tr>
         * <tr><td>SPORTS</td><td></td></tr>
         * <tr><td>FAMILY_KIDS1</td><td>Talent</td></tr>
         * <tr><td>FAMILY_KIDS2</td><td>Food</td></tr>
         * <tr><td>FAMILY_KIDS3</td><td>Movie</td></tr>
         * <tr><td>DRAMA1</td><td>Tokyo drama</td></tr>
         * <tr><td>DRAMA2</td><td>American drama</td></tr>
         * <tr><td>DRAMA3</td><td>Asian drama</td></tr>
         * <tr><td>MUSIC</td><td></td></tr>
         * <tr><td>ANIME</td><td></td></tr>
         * <tr><td>DEFAULT1</td><td>Main</td></tr>
         * <tr><td>DEFAULT2</td><td>Information Entertainment</td></tr>
         * <tr><td>DEFAULT3</td><td style="color:#ff595e">News</td></tr>
         * <tr><td>DEFAULT4</td><td></td></tr>
         * <tr><td>DEFAULT5</td><td></td></tr>
         * <table>
         * @see Discovery.Genre
         */
        public static final String GENRE = "genre";

        public static final String EXTRA_TEXT1 = "extra_text1";

        public static final String EXTRA_TEXT2 = "extra_text2";

        public static final String EXTRA_TEXT3 = "extra_text3";

        /** not specified contract. */
        public static final String EXTRA_TEXT4 = "extra_text4";

        /**
         * <p><table border="1">
         * <tr><th>Group</th><th>Option</th></tr>
         * <tr><td>TOP_PICKS</td><td></td></tr>
         * <tr><td>BROADCAST</td><td>live <br />EXTRA_TEXT5=(channel_id:service_id)</td></tr>
         * <tr><td>FAVORITE</td><td></td></tr>
         * <tr><td>KEYWORD</td><td></td></tr>
         * <tr><td>RECORDED</td><td>Must contain query for delete. The query is added id at the end.</td></tr>
         * <tr><td>LOCAL</td><td></td></tr>
         * <tr><td>MOVIE</td><td></td></tr>
         * <tr><td>MUSIC</td><td></td></tr>
         * <tr><td>PHOTO</td><td></td></tr>
         * <tr><td>MEDIA</td><td></td></tr>
         * <tr><td>SHOP</td><td></td></tr>
         * <tr><td>UTILITY</td><td></td></tr>
         * <tr><td>SETTING</td><td>Intent URI is set by Application, Localize is done by Super. </td></tr>
         * </table>
         */
        public static final String EXTRA_TEXT5 = "extra_text5";

        /**
         * The constant name is spelt TITEL, but the column is "title_color".
         */
        public static final String TITEL_COLOR = "title_color";
    }

    public static class Genre {

        public static final String TOPICS1 = "topics1";

        public static final String TOPICS2 = "topics2";

        public static final String TOPICS3 = "topics3";

        public static final String MOVIES = "movies";

        public static final String ENTERTAINMENT = "entertainment";

        public static final String NEWS1 = "news1";

        public static final String NEWS2 = "news2";

        public static final String NEWS3 = "news3";

        public static final String SPORTS = "sports";

        public static final String FAMILY_KIDS1 = "kids1";

        public static final String FAMILY_KIDS2 = "kids2";

        public static final String FAMILY_KIDS3 = "kids3";

        public static final String DRAMA1 = "drama1";

        public static final String DRAMA2 = "drama2";

        public static final String DRAMA3 = "drama3";

        public static final String MUSIC = "music";

        public static final String ANIME = "anime";

        public static final String DEFAULT1 = "default1";

        public static final String DEFAULT2 = "default2";

        public static final String DEFAULT3 = "default3";

        public static final String DEFAULT4 = "default4";

        public static final String DEFAULT5 = "default5";
    }
}
