/*
 * Response envelope whose payload type, Entry, declares no fields.
 */
package app.api.model;

import app.payload.Envelope;

public class ListResponse extends Envelope<ListResponse.Entry> {

    public class Entry {
    }

}
