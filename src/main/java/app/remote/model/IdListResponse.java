package app.remote.model;

import java.util.List;

import json.JsonField;
import net.Request;

public class IdListResponse extends Request<IdListResponse.IdList> {
    public static class IdList {
        @JsonField("")
        public List<IdItem> items;
    }

    public static class IdItem {
        @JsonField("")
        public int id;
        @JsonField("")
        public int rank;
    }
}
