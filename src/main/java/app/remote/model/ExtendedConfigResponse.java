/*
 * Declares the field layout of a remote configuration response, mapped to JSON through JsonField
 * annotations. The envelope itself carries SettingsResponse.SettingsData. The nested types here
 * are reused elsewhere: ResourceListResponse uses ConfigData and GroupListResponse uses
 * DurationInfo. Fields without an initializer start as null or zero until something assigns them.
 */
package app.remote.model;

import java.util.List;
import java.util.Map;

import json.JsonField;
import app.payload.Envelope;

public class ExtendedConfigResponse extends Envelope<SettingsResponse.SettingsData> {

    /**
     * ConfigHolder is static and bundles config data with an error message and a payment model
     * from on.ConfigModels; all three stay null unless assigned.
     */
    public static class ConfigHolder {
        @JsonField("")
        public ConfigData data = null;
        @JsonField("")
        public String errorMessage = null;
        @JsonField("")
        public on.ConfigModels.Payment payment = null;
    }

    /**
     * ConfigData is a non-static inner class, so creating one in code needs an enclosing
     * ExtendedConfigResponse instance; the same holds for ChannelItem, TrackingItem, DurationInfo
     * and ScaleInfo.
     */
    public class ConfigData {
        @JsonField("")
        public Map<String, Object> counters = null;

        @JsonField("")
        public NameLists groups;

        @JsonField("")
        public Map<String, List<ChannelItem>> actions;

        @JsonField("")
        public Map<String, List<ChannelItem>> events;

        @JsonField("")
        public Map<String, Object> flags = null;

        @JsonField("")
        public Map<String, Object> overrides = null;

        @JsonField("")
        public Map<String, List<ChannelItem>> triggers;

        @JsonField("")
        public String version;

        @JsonField("")
        public Map<String, Object> extras;

        @JsonField("")
        public Map<String, Object> options = null;

        @JsonField("")
        public Map<String, List<TrackingItem>> errors;

        @JsonField("")
        public Map<String, DurationInfo> durations;

        @JsonField("")
        public Map<String, Map<String, String>> settings = null;

        @JsonField("")
        public ScaleInfo layout;
    }

    public static class NameLists {
        @JsonField("")
        public List<NamedValue> excludedNames;

        @JsonField("")
        public List<NamedValue> includedNames;
    }

    public static class NamedValue {
        @JsonField("")
        public String value;

        @JsonField("")
        public String name;
    }

    /**
     * Nothing here checks that startIndex is at most endIndex, or that either is non-negative.
     */
    public class ChannelItem {
        @JsonField("")
        public int startIndex;
        @JsonField("")
        public int endIndex;

        @JsonField("")
        public String key;
    }

    /**
     * Same three fields as ChannelItem, but a separate type, so their lists can't be swapped.
     */
    public class TrackingItem {
        @JsonField("")
        public int startIndex;
        @JsonField("")
        public int endIndex;

        @JsonField("")
        public String key;
    }

    public class DurationInfo {
        @JsonField("")
        public int seconds;

        /**
         * millis is a long, so it can hold spans past the int range that limits seconds.
         */
        @JsonField("")
        public long millis;
    }

    public class ScaleInfo {
        @JsonField("")
        public float scale = 0;
    }
}
