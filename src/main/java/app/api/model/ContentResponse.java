/*
 * Response envelope for a content page: the Page payload holds two lists of id-and-label
 * references and a list of items. Each item nests tag entries, a status object and metrics taken
 * from other model classes. Media and Range are declared alongside, but no field in this class
 * refers to them.
 */
package app.api.model;

import java.util.List;

import app.payload.Envelope;
import app.remote.model.ExtendedConfigResponse;
import app.remote.model.GroupListResponse;
import app.serial.SerializedField;

public class ContentResponse extends Envelope<ContentResponse.Page> {

    public class Page {
        @SerializedField("")
        public List<Reference> primary;
        @SerializedField("")
        public List<Reference> secondary;
        @SerializedField("")
        public List<Item> items;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing ContentResponse;
     * FeedResponse reuses it as the type of its metric field.
     */
    public class Item {
        @SerializedField("")
        public int id;
        @SerializedField("")
        public String title;
        @SerializedField("")
        public int type;
        @SerializedField("")
        public float ratio;
        @SerializedField("")
        public List<GroupListResponse.NamedItem> tags;
        @SerializedField("")
        public ExtendedConfigResponse.DurationInfo status;
        @SerializedField("")
        public List<Metric> metrics;
    }

    public class Media {
        @SerializedField("")
        public String url;
        @SerializedField("")
        public String name;
        @SerializedField("")
        public String thumbnail;
    }

    public class Metric {
        @SerializedField("")
        public String type;
        @SerializedField("")
        public float ratio;
    }

    public class Label {
        @SerializedField("")
        public String text;

    }

    public class Reference {
        @SerializedField("")
        public long id;
        @SerializedField("")
        public Label label;
    }

    /**
     * start is an int while end is a long, so the two bounds do not share the same range.
     */
    public class Range {
        @SerializedField("")
        public int start;
        @SerializedField("")
        public long end;
    }

}
