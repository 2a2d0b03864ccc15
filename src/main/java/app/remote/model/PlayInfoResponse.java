package app.remote.model;

import json.JsonField;
import net.Request;

public class PlayInfoResponse extends Request<PlayInfoResponse.PlayInfo> {

    public static class PlayInfo {
        @JsonField("")
        public int status;
        @JsonField("")
        public int count;
        @JsonField("")
        public String type;
        @JsonField("")
        public String token;

    }
}
