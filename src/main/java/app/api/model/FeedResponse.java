/*
 * Response envelope whose payload is a list of feed entries, each with an id, ratio, status,
 * title, link and a nested ContentResponse.Item. Two string constants are also built by
 * StringDecoder when the class loads.
 */
package app.api.model;

import java.util.List;

import app.payload.Envelope;
import app.serial.SerializedField;
import strings.StringDecoder;

public class FeedResponse extends Envelope<List<FeedResponse.FeedEntry>> {
    public static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String DEFAULT_SECRET = StringDecoder.decode(new byte[]{}, "");

    public class FeedEntry {
        @SerializedField("")
        public int id;
        @SerializedField("")
        public ContentResponse.Item metric;
        @SerializedField("")
        public float ratio;
        @SerializedField("")
        public int status;
        @SerializedField("")
        public String title;
        @SerializedField("")
        public Link link;
    }

    public class Link {
        @SerializedField("")
        public String name;
        /**
         * Unlike name, iconUrl carries no SerializedField annotation.
         */
        public String iconUrl;
    }
}
