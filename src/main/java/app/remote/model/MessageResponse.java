package app.remote.model;

import json.JsonField;
import net.Request;

public class MessageResponse extends Request<MessageResponse.MessageData> {
    public static class MessageData {
        @JsonField("")
        public String message;
    }
}
