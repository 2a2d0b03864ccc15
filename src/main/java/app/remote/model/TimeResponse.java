package app.remote.model;

import json.JsonField;
import net.Request;

public class TimeResponse extends Request<TimeResponse.TimeData> {
    public static class TimeData {
        @JsonField("")
        public int time;
    }
}
