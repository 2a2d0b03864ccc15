package app.remote.model;

import json.JsonField;
import net.Request;

public class StatusResponse extends Request<StatusResponse.StatusData> {
    public static class StatusData {
        @JsonField("")
        public int status;

        @JsonField("")
        public SettingsResponse.CacheEntry payload;
    }
}
