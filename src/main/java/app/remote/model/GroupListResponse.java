/*
 * Maps a list of groups plus an int status. Each group has an int id, a list of entries carrying
 * name, icon URL and link URL strings, and timing info.
 */
package app.remote.model;

import java.util.List;

import json.JsonField;
import app.payload.Envelope;

public class GroupListResponse extends Envelope<GroupListResponse.GroupList> {
    public static class GroupList {
        @JsonField("")
        public List<GroupItem> groups;
        @JsonField("")
        public int status;
    }

    public static class GroupItem {
        @JsonField("")
        public List<NamedItem> entries;
        @JsonField("")
        public int id;

        /**
         * Reuses ExtendedConfigResponse.DurationInfo, an inner class holding int seconds and long
         * millis.
         */
        @JsonField("")
        public ExtendedConfigResponse.DurationInfo info;
    }

    public static class NamedItem {
        @JsonField("")
        public String iconUrl;
        @JsonField("")
        public String linkUrl;
        @JsonField("")
        public String name;
    }
}
