/*
 * Response envelope whose payload type, Suggestion, declares no fields.
 */
package app.api.model;

import app.payload.Envelope;

public class SearchResponse extends Envelope<SearchResponse.Suggestion> {

    public class Suggestion {
    }
}
