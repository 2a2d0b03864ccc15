/*
 * Maps an envelope whose data carries a single message string.
 */
package app.remote.model;

import json.JsonField;
import app.payload.Envelope;

public class MessageResponse extends Envelope<MessageResponse.MessageData> {
    public static class MessageData {
        @JsonField("")
        public String message;
    }
}
