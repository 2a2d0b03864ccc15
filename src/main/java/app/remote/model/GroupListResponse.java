package app.remote.model;

import java.util.List;

import json.JsonField;
import net.Request;

public class GroupListResponse extends Request<GroupListResponse.GroupList> {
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
