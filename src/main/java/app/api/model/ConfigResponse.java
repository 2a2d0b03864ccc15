/*
 * Response envelope whose payload, Timing, holds one serialized long field.
 */
package app.api.model;

import app.payload.Envelope;
import app.serial.SerializedField;

public class ConfigResponse extends Envelope<ConfigResponse.Timing> {

    public class Timing {
        @SerializedField("")
        public long durationMillis;
    }

}
