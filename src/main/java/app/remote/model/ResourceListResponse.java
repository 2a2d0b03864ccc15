/*
 * Maps a single resource descriptor, despite the list in the class name, since the envelope data
 * is one ResourceItem. The item combines identity and text strings, layout numbers, file metadata
 * in FileInfo and an offset range in ExtraInfo. It also nests a config and an ad config borrowed
 * from the other response models.
 */
package app.remote.model;

import java.util.Map;

import json.JsonField;
import app.payload.Envelope;

public class ResourceListResponse extends Envelope<ResourceListResponse.ResourceItem> {

    public static class ResourceItem {
        @JsonField("")
        public String requestId;

        @JsonField("")
        public FileInfo file;

        @JsonField("")
        public ExtraInfo extra;

        /**
         * payload, userData and extraData are typed Object, so they hold whatever value the mapper
         * produces, and readers must cast.
         */
        @JsonField("")
        public Object payload;

        @JsonField("")
        public Map<String, Object> attributes;

        @JsonField("")
        public Object userData;

        @JsonField("")
        public Object extraData;

        @JsonField("")
        public String zone;

        @JsonField("")
        public String category;

        @JsonField("")
        public String tag;

        @JsonField("")
        public String pageName;

        @JsonField("")
        public int width;

        @JsonField("")
        public int height;

        @JsonField("")
        public float ratio;

        /**
         * Edge values are plain ints with no unit or range checks here; ratio is separate from
         * width and height and isn't derived from them.
         */
        @JsonField("")
        public int top;
        @JsonField("")
        public int bottom;
        @JsonField("")
        public int left;
        @JsonField("")
        public int right;
        @JsonField("")
        public int index;

        @JsonField("")
        public String title;

        @JsonField("")
        public String subtitle;

        @JsonField("")
        public String link;

        @JsonField("")
        public String folder;

        @JsonField("")
        public String path;

        @JsonField("")
        public String source = null;

        @JsonField("")
        public boolean visible;

        /**
         * cover is an inner-class ExtendedConfigResponse.ConfigData. parent starts null; if set,
         * it uses AdConfig's sentinel defaults.
         */
        @JsonField("")
        public ExtendedConfigResponse.ConfigData cover;

        @JsonField("")
        public SettingsResponse.AdConfig parent = null;
    }

    public static class FileInfo {
        @JsonField("")
        public String modifiedTime;

        /**
         * Both time fields are strings, so numeric comparison needs parsing first.
         */
        @JsonField("")
        public String modifiedSeconds;

        @JsonField("")
        public String md5;

        @JsonField("")
        public boolean compressed;

        @JsonField("")
        public boolean encrypted;

        @JsonField("")
        public String cipherName;

        @JsonField("")
        public boolean preload;

        @JsonField("")
        public String url;
    }

    public static class ExtraInfo {
        @JsonField("")
        public String label;

        /**
         * The offset pair is independent ints; nothing enforces startOffset ≤ endOffset.
         */
        @JsonField("")
        public int endOffset;

        @JsonField("")
        public String description;

        @JsonField("")
        public int startOffset;
    }
}
