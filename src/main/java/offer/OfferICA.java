package offer;

import org.json.JSONObject;

import db.annotation.Column;
import db.annotation.Entity;

/** A cached ICA offer; invalid_time (ms) is when it may be removed, 0 for never. */
@Entity(tableName = "rx_offer_ica")
public class OfferICA extends OfferBase {

    /**
     * Milliseconds. 0 means never; it is both the default and what a missing or non-numeric
     * invalid_time parses to.
     */
    @Column(name = "invalid_time")
    private long invalidTime = 0L;

    @Override
    public void parseJson(JSONObject json) {
        invalidTime = json.optLong("invalid_time");
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }
}
