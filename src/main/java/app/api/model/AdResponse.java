/*
 * Response envelope whose payload type, Extras, declares no fields.
 */
package app.api.model;

import app.payload.Envelope;

public class AdResponse extends Envelope<AdResponse.Extras> {

    public class Extras {
    }
}
