/*
 * Maps an envelope whose data is a list of items, each pairing an int id with an int rank; the
 * list is null until assigned.
 */
package app.remote.model;

import java.util.List;

import json.JsonField;
import app.payload.Envelope;

public class IdListResponse extends Envelope<IdListResponse.IdList> {
    public static class IdList {
        @JsonField("")
        public List<IdItem> items;
    }

    public static class IdItem {
        @JsonField("")
        public int id;
        @JsonField("")
        public int rank;
    }
}
