/*
 * Maps a status code together with a CacheEntry payload, whose equality depends only on its id.
 */
package app.remote.model;

import json.JsonField;
import app.payload.Envelope;

public class StatusResponse extends Envelope<StatusResponse.StatusData> {
    public static class StatusData {
        @JsonField("")
        public int status;

        @JsonField("")
        public SettingsResponse.CacheEntry payload;
    }
}
