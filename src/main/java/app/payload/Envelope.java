/*
 * Generic JSON wrapper holding a message, typed data and a timestamp.
 */
package app.payload;

import json.JsonField;

public class Envelope<T> {

    @JsonField("")
    public String message;
    @JsonField("")
    public T data;
    @JsonField("")
    public long timestamp;

}
