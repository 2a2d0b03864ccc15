/*
 * Maps playback info: an int status and count plus type and token strings, all left at null or
 * zero until assigned.
 */
package app.remote.model;

import json.JsonField;
import app.payload.Envelope;

public class PlayInfoResponse extends Envelope<PlayInfoResponse.PlayInfo> {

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
