/*
 * Response envelope for a launch payload: an id and title plus tracking, target and action
 * sub-objects, sizing data reused from ExtendedConfigResponse, and a free-form extras map. The
 * nested classes are static, so they can be created without a LaunchResponse. Tracking can also be
 * filled directly from a JSONObject through parseFrom.
 */
package app.api.model;

import java.util.Map;

import org.json.JSONObject;

import app.payload.Envelope;
import app.remote.model.ExtendedConfigResponse;
import app.serial.SerializedField;
import json.JsonUtils;
import strings.StringDecoder;

public class LaunchResponse extends Envelope<LaunchResponse.LaunchData> {

    public static class LaunchData {
        @SerializedField("")
        public long id;
        @SerializedField("")
        public String title;
        @SerializedField("")
        public Tracking tracking;
        @SerializedField("")
        public Target target;
        @SerializedField("")
        public Action action;
        @SerializedField("")
        public ExtendedConfigResponse.ConfigData sizing = null;
        @SerializedField("")
        public Map<String, Object> extras;
    }

    public static class Action {
        @SerializedField("")
        public String url;
        /**
         * Defaults of 1 for mode and 2 for version hold whenever nothing overwrites them.
         */
        @SerializedField("")
        public int mode = 1;
        @SerializedField("")
        public int version = 2;
        @SerializedField("")
        public String label;
    }

    public static class Target {
        @SerializedField("")
        public String name;
    }

    public static class Tracking {
        @SerializedField("")
        public boolean enabled = false;
        @SerializedField("")
        public String id;
        @SerializedField("")
        public String eventName;
        @SerializedField("")
        public String eventUrl;

        /**
         * Each read falls back to the field's current value, so a key missing from action keeps
         * the earlier value and a null action changes nothing. Any exception is printed and
         * swallowed, leaving whatever was assigned before it.
         */
        public void parseFrom(Tracking tracking, JSONObject action) {
            if (action != null) {
                try {
                    enabled = JsonUtils.getBoolean(action, StringDecoder.decode(new byte[]{}, ""), enabled);
                    eventName = JsonUtils.getString(action, StringDecoder.decode(new byte[]{}, ""), eventName);
                    eventUrl = JsonUtils.getString(action, StringDecoder.decode(new byte[]{}, ""), eventUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
