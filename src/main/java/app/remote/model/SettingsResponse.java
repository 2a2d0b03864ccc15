/*
 * Maps ad settings. SettingsData holds one AdConfig, which holds CacheEntry items. CacheEntry
 * checks expiry against NewSdkTime's server time and compares by id alone. AdConfig.merge overlays
 * another config onto this one, skipping any field still at its unset value.
 */
package app.remote.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonField;
import app.payload.Envelope;
import app.billing2.NewSdkTime;
import strings.StringDecoder;

public class SettingsResponse extends Envelope<SettingsResponse.SettingsData> {

    public static class CacheEntry {
        @JsonField("")
        public String id;
        @JsonField("")
        public String name;
        @JsonField("")
        public int ttlSeconds;

        @JsonField("")
        public int count;
        @JsonField("")
        public String label;

        // A ttl of zero never expires; otherwise it is compared in milliseconds with the server time.
        public boolean isValid() {
            if (ttlSeconds == 0) return true;
            // The cast to long comes before the multiply, so 3,000,000 seconds gives 3,000,000,000
            // rather than overflowing int. ttlSeconds acts as an absolute instant, valid while
            // server time stays below it.
            return ((long) ttlSeconds * 1000) > NewSdkTime.getInstance().getServerTime();
        }

        /**
         * Equality and hash use only id, so entries differing in name, ttl or count still match;
         * two null ids count as equal under TextUtils.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheEntry that = (CacheEntry) o;
            return TextUtils.equals(that.id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public static class AdConfig {
        @JsonField("")
        public boolean enabled;
        /**
         * MIN_VALUE for priority, -1 for threshold and 0 for ratio mark unset values, so merge
         * won't copy them.
         */
        @JsonField("")
        public int priority = Integer.MIN_VALUE;
        @JsonField("")
        public List<CacheEntry> items;
        @JsonField("")
        public String label;
        @JsonField("")
        public float threshold = -1;
        @JsonField("")
        public float ratio = 0f;

        /**
         * other must be non-null. An explicit ratio of 0 or priority of MIN_VALUE in other can't
         * overwrite this config's values.
         */
        public void merge(AdConfig other, JSONObject rawJson) {
            if (other.items != null) items = other.items;
            if (other.priority != Integer.MIN_VALUE) priority = other.priority;
            if (other.ratio != 0f) ratio = other.ratio;

            if (rawJson != null) {
                try {
                    // With raw JSON, the flag read from it replaces enabled in either direction;
                    // if the key is missing the exception is printed and enabled stays as it was.
                    boolean rawEnabled = rawJson.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                    if (rawEnabled != enabled) {
                        enabled = rawEnabled;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (enabled != other.enabled && !enabled) {
                enabled = other.enabled;
            }

            // NaN fails this test, so only zero or positive thresholds are copied.
            if (other.threshold >= 0) {
                threshold = other.threshold;
            }
        }
    }

    public static class SettingsData {
        @JsonField("")
        public AdConfig config;
    }
}
