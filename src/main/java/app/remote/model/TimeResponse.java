/*
 * Maps an envelope whose data carries a single int time value.
 */
package app.remote.model;

import json.JsonField;
import app.payload.Envelope;

public class TimeResponse extends Envelope<TimeResponse.TimeData> {
    public static class TimeData {
        @JsonField("")
        public int time;
    }
}
